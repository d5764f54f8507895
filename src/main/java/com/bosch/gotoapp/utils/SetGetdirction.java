/*
 * Background task that runs Utils.getFromLocation on locationUtils. If locationUtils then holds a
 * formatted address, it opens BrowserActivity with a maps directions address running from that
 * address to the address in locations. onPreExecute shows a blocking progress dialog, and
 * doInBackground does the lookup. onPostExecute dismisses the dialog, builds the address and
 * starts the activity.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.bosch.gotoapp.BrowserActivity;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Utils;
import com.lormerix.library.dealerlocator.bean.Locations;

public class SetGetdirction extends AsyncTask<Void, Void, Void> {
	Activity context;
	ProgressDialog pdgGetDirection = null;
	LocationUtils locationUtils;
	Locations locations;

	public SetGetdirction(Activity context, LocationUtils locationUtils,
			Locations locations) {
		this.context = context;
		this.locationUtils = locationUtils;
		this.locations = locations;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Not cancelable, so the user waits until onPostExecute dismisses it.
		pdgGetDirection = ProgressDialog.show(context, "", "Loading...", true,
				false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Errors are only logged, and onPostExecute then runs with whatever address
			// locationUtils already holds.
			Utils.getFromLocation(1, locationUtils);

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("File Download", "File==" + e.toString());
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {

		if (pdgGetDirection != null && pdgGetDirection.isShowing()) {
			pdgGetDirection.dismiss();
		}

		// With no formatted address, no browser opens and nothing follows the closing of the
		// progress dialog.
		if (locationUtils != null
				&& locationUtils.getFormattedAddress() != null) {

			try {
				// Parts are joined with spaces, null parts are skipped, and each address is
				// URL-encoded except for its spaces and commas.
				String uri = "http://maps.google.com/maps?saddr="
						+ Uri.encode(locationUtils.getFormattedAddress(), " ,") + "&daddr="
						+ Uri.encode(joinParts(locations.Address, locations.City,
								locations.State, locations.PostalCode), " ,");

				AndroidLog.e("Uri", uri);

				Intent showUriIntent = new Intent(context, BrowserActivity.class);
				showUriIntent.putExtra("about_link", uri);
				context.startActivity(showUriIntent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Example: ("A", null, "B", 5) gives "A B 5". Null parts add no separator, but an empty string
	 * still does, so ("A", "", "B") gives "A  B" with two spaces.
	 */
	public static String joinParts(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			if (part != null) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
