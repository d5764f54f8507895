/*
 * Throwable carrying a message plus the error code and failing URL passed to its constructor; the
 * accessors are package-private, so only code in this package can read them.
 */
package com.lormerix.library.facebook;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;
	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	int getErrorCode() {
		return mErrorCode;
	}

	String getFailingUrl() {
		return mFailingUrl;
	}
}
