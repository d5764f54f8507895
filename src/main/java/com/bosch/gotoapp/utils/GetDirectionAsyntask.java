/*
 * Reverse-geocodes the given coordinates to fill in a formatted address, then opens a maps
 * directions URL from that address to the selected dealer's address. doInBackground builds the
 * request URL itself and lets GeocodeParser write into the shared locationUtils. onPostExecute
 * then reads that address on the UI thread. The task's DealerLocation result is always null.
 */
package com.bosch.gotoapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.WebServiceCall;
import com.lormerix.library.dealerlocator.bean.DealerLocation;
import com.lormerix.library.dealerlocator.bean.Locations;

import java.util.Locale;

public class GetDirectionAsyntask extends
		AsyncTask<Void, Void, DealerLocation> {
	private static final String TAG = "APIRequest";
	LocationUtils locationUtils = null;
	Context context;
	Locations locations;
	DelerLocatorWebCallingComplete callback;
	APIRequest apirquest;
	private ProgressDialog progressDialog = null;
	private boolean isShowingProgress = true;
	String zipCode, parts, types;
	String latitude = null;
	String longtude = null;

	public GetDirectionAsyntask(Context context,
			LocationUtils locationutils, Locations locations) {
		this.context = context;
		this.locations = locations;
		this.locationUtils = locationutils;
		progressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("Loading....");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected DealerLocation doInBackground(Void... params) {
		Locale locale = Locale.US;
		// The coordinates pass through Double.parseDouble, so a null or non-numeric value throws
		// here; "41.80" and "-87.6" become latlng=41.8,-87.6. Locale.US supplies region=US and
		// language=en.
		String url = new StringBuffer()
				.append("https://maps.googleapis.com/maps/api/geocode/json")
				.append("?latlng="
						+ Double.parseDouble(locationUtils
								.getLatitude())
						+ ","
						+ Double.parseDouble(locationUtils
								.getLongitude()))
				.append("&region=" + locale.getCountry())
				.append("&language=" + locale.getLanguage())
				.append("&sensor=true").toString();
		String data = WebServiceCall.executeHttpGetForCheckUpdate(url);
		if (data != null) {
			// When the body is null nothing is parsed, and the formatted address keeps its
			// previous value.
			GeocodeParser.parse(data, 1, locationUtils);
		} else {
			AndroidLog.e("Location url=====", "null===");
		}

		return null;
	}

	@Override
	protected void onPostExecute(DealerLocation result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="
						+ Uri.encode(String.valueOf(locationUtils.getFormattedAddress()))
						+ "&daddr="
						+ Uri.encode(String.valueOf(locations.Address))));

		// The directions view opens even when the geocoding request returned no data.
		context.startActivity(intent);

	}

}
