package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android Player API's YouTubeIntents (not served by any registry): the
 * intent that opens a channel in the YouTube app.
 */
public class YouTubeIntents {
	private static final String APP_PACKAGE = "com.google.android.youtube";

	/** Whether an installed YouTube app opens a channel intent. */
	public static boolean canResolveUserIntent(Context context) {
		return !context.getPackageManager()
				.queryIntentActivities(createUserIntent(context, "user"), 0).isEmpty();
	}

	public static Intent createUserIntent(Context context, String userName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/"
				+ userName)).setPackage(APP_PACKAGE);
	}
}
