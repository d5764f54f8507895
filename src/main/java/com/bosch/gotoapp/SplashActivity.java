/*
 * Shows a blank white full-screen layout, makes sure the required runtime permissions are granted
 * on API 23 and above, and then opens the next activity once any remaining minimum display time
 * has passed. onCreate records the start time. On older APIs it calls startNextActivity directly.
 * On newer ones checkPermissions requests whatever is still missing and runs again from
 * onRequestPermissionsResult until nothing is missing. The delay, the next class and the
 * permission list all come from the public getters.
 */
package com.bosch.gotoapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SplashActivity extends Activity {
	private int timeoutMillis = 0; // could be overridden in concrete class
	/**
	 * Set in onCreate; startNextActivity subtracts the time elapsed since then from the timeout.
	 */
	private long startTimeMillis = 0;

	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	public Class getNextActivityClass() {
		return GoogleExpnasionDownloaderActivity.class;
	}

	public String[] getRequiredPermissions() {
		return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}; // may be
															// overridden
	}
	
	/**
	 * Matched in onRequestPermissionsResult; a result carrying any other request code is ignored.
	 */
	private static final int PERMISSIONS_REQUEST = 203;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);

        setContentView(layout);
        startTimeMillis = System.currentTimeMillis();

		if (Build.VERSION.SDK_INT >= 23) {
			checkPermissions();
		} else {
			startNextActivity();
		}
    }

	@TargetApi(23)
	@Override 
	public void onRequestPermissionsResult(final int requestCode, String[] permissions,
			int[] grantResults) {
		// grantResults is not read and the whole set is re-checked, so a denied permission is
		// simply requested again; the next activity starts only once every required permission is
		// granted.
		if (requestCode == PERMISSIONS_REQUEST)
			checkPermissions();
	}

	private void startNextActivity() {
		// Example: a 2000 ms timeout with 500 ms spent on permission dialogs leaves 1500 ms. With
		// the default of 0 the value is negative and is clamped to 0, so the runnable runs as soon
		// as the looper reaches it.
		long delayTime = getTimeoutMillis() - (System.currentTimeMillis() - startTimeMillis);
		if (delayTime < 0)
			delayTime = 0;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Start the next activity
				Intent intent = new Intent(SplashActivity.this, getNextActivityClass());
				startActivity(intent);
				finish();
			}
		}, delayTime);
	}

	@TargetApi(23)
	private void checkPermissions() {
		String[] permissionsNeeded = requiredPermissionsStillNeeded();
		if (permissionsNeeded.length == 0) {
			startNextActivity();
			finish();
		} else
			requestPermissions(permissionsNeeded, PERMISSIONS_REQUEST);
	}

	@TargetApi(23)
	private String[] requiredPermissionsStillNeeded() {
		// The HashSet drops duplicate names, so each permission is requested at most once.
		Set<String> permissions = new HashSet<String>();
		for (String permission : getRequiredPermissions())
			permissions.add(permission);
		// Entries are removed through the iterator because removing from the set inside a for-each
		// loop would throw ConcurrentModificationException.
		for (Iterator<String> i = permissions.iterator(); i.hasNext();) {
			String permission = i.next();
			if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				i.remove();
			}
		}
		return permissions.toArray(new String[permissions.size()]);
	}

}
