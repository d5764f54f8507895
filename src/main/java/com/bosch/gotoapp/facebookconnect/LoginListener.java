package com.bosch.gotoapp.facebookconnect;

import com.britevio.easyfacebookconnect.EasyActionListener;
import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Callbacks of a login: start, the session's state, then success or error of the request for the
 * user once the session is open, and finish. Every callback does nothing here.
 */
public class LoginListener extends EasyActionListener {

	public void onError(FacebookRequestError error) {
	}

	public void onCreated(Session session, SessionState state, Exception exception) {
	}

	public void onClosed(Session session, SessionState state, Exception exception) {
	}

	public void onClosedLoginFailed(Session session, SessionState state, Exception exception) {
	}
}
