package com.bosch.gotoapp.facebookconnect;

/**
 * Post waiting for the login to finish.
 */
public enum PendingAction {
	NONE
}
