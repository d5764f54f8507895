/*
 * A single callback method that takes no arguments and returns nothing.
 */
package com.bosch.gotoapp.utils;

public interface OnSearchListener {
	void OnSearchCompleteListener();
}
