package com.britevio.easyfacebookconnect;

import com.facebook.FacebookRequestError;
import com.facebook.Response;

/**
 * Callbacks of one Facebook action: start, success or error, then finish.
 */
public interface EasyActionFacebookListener {

	void onStart();

	void onSuccess(Response response);

	void onError(FacebookRequestError error, Exception exception);

	void onFinish();
}
