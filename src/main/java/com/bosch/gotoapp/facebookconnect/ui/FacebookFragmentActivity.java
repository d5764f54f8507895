/*
 * Base screen that holds the Facebook SDK's active Session and drives login and wall posts through
 * it. onCreate makes sure a session exists, onActivityResult passes the login screen's result back
 * to that session, and connect opens it for publishing. Once the session reaches OPENED, a request
 * for the current user reports to the LoginListener; the post methods build an SDK Request on the
 * active session and report to an ActionListener. On each outcome the code handles, listeners get
 * onStart first and onFinish last.
 */
package com.bosch.gotoapp.facebookconnect.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bosch.gotoapp.facebookconnect.ActionListener;
import com.bosch.gotoapp.facebookconnect.LoginListener;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * Screen that logs in to Facebook and posts to the user's wall through the SDK's Session. The
 * manifest names the app id (meta-data com.facebook.sdk.ApplicationId) and com.facebook.LoginActivity.
 */
public abstract class FacebookFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses ask isConnected() at once, so there is always an active session.
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session opened in connect learns the outcome of the login screen only through this
		// call, so its status callback depends on it.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	public abstract boolean isConnected();

	public abstract void disconnect();

	/**
	 * Logs in with the permission to post. Once the session is open, the user is requested and
	 * the response goes to onSuccess or onError.
	 */
	public void connect(final LoginListener listener) {
		Session session = Session.getActiveSession();
		// A closed session cannot be opened again, so a fresh one replaces it as the active
		// session.
		if (session.isClosed()) {
			session = new Session(this);
			Session.setActiveSession(session);
		}
		listener.onStart();
		// Reports the state before opening starts, with no exception.
		listener.onCreated(session, session.getState(), null);
		// The callback can run once per state change; only OPENED, CLOSED_LOGIN_FAILED and CLOSED
		// lead to listener calls, other states pass silently.
		session.openForPublish(new Session.OpenRequest(this).setPermissions("publish_actions")
				.setCallback(new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// OPENED starts a second, asynchronous request for the user, so onFinish
						// comes when that request completes, not when the session opens.
						if (state == SessionState.OPENED) {
							Request.newMeRequest(session, new Request.GraphUserCallback() {

								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (response.getError() != null) {
										listener.onError(response.getError());
									} else {
										listener.onSuccess(response);
									}
									listener.onFinish();
								}
							}).executeAsync();
						} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
							listener.onClosedLoginFailed(session, state, exception);
							listener.onFinish();
						} else if (state == SessionState.CLOSED) {
							listener.onClosed(session, state, exception);
							listener.onFinish();
						}
					}
				}));
	}

	public void postStatusToWall(String message, ActionListener listener) {
		post(Request.newStatusUpdateRequest(Session.getActiveSession(), message, null), listener);
	}

	public void postPhotoToWall(Bitmap bitmap, String message, ActionListener listener) {
		Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), bitmap, null);
		// The caption travels as the message parameter of the upload request.
		request.getParameters().putString("message", message);
		post(request, listener);
	}

	/**
	 * Shared by both post methods: onStart before sending, then onError with the request error and
	 * its exception, or onSuccess, and onFinish after either.
	 */
	private void post(Request request, final ActionListener listener) {
		listener.onStart();
		request.setCallback(new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					listener.onError(error, error.getException());
				} else {
					listener.onSuccess(response);
				}
				listener.onFinish();
			}
		});
		request.executeAsync();
	}
}
