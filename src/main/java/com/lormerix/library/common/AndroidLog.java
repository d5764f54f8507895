package com.lormerix.library.common;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class AndroidLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void printStackTrace(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
