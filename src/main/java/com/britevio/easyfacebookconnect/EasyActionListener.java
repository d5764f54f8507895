/*
 * Gives empty bodies for the error, success, start and finish callbacks of
 * EasyActionFacebookListener, so a subclass overrides only those it needs.
 */
package com.britevio.easyfacebookconnect;

import com.facebook.FacebookRequestError;
import com.facebook.Response;

public class EasyActionListener implements EasyActionFacebookListener{

	@Override
	public void onError(FacebookRequestError error, Exception exception) {		
	}

	@Override
	public void onSuccess(Response response) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

}
