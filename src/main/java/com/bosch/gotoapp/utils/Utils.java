/*
 * Static helpers for screens: closekeypad and checkInternetConnection only forward to
 * ConstantsValues and the library Utils, and noInternetDialog builds its alert through MyDialog
 * with a single Ok label.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class Utils {

	public static void closekeypad(View view, Context context) {
		ConstantsValues.closekeypad(view, context);
	}

	public static boolean checkInternetConnection(Context context) {
		return com.lormerix.library.common.Utils.isNetworkAvailable(context);
	}

	/**
	 * The page cannot go on without the connection, so Ok closes the activity.
	 */
	public static void noInternetDialog(final Activity activity, String title, String message) {
		MyDialog.displayAlertDialog(activity, title, message, "Ok", null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		}, null);
	}
}
