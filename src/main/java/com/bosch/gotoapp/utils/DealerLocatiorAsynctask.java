/*
 * Runs a dealer search off the UI thread and hands the parsed result to a callback. When given a
 * location with both coordinates, it queries the dealer service with them directly. Otherwise it
 * first geocodes the zip code, then queries the dealer service with the coordinates it found, or
 * with 0/0 when geocoding returns a status other than OK. A progress dialog is shown before the
 * work starts and dismissed just before the callback runs; the callback receives null when no
 * dealer response was obtained.
 */
package com.bosch.gotoapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.WebServiceCall;
import com.lormerix.library.dealerlocator.bean.DealerLocation;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerLocatiorAsynctask extends
		AsyncTask<Void, Void, DealerLocation> {
	private static final String TAG = "APIRequest";
	LocationUtils locationUtils = null;
	Context context;
	DelerLocatorWebCallingComplete callback;
	APIRequest apirquest;
	private ProgressDialog progressDialog = null;
	private boolean isShowingProgress = true;
	String zipCode, parts, types;
	String latitude = null;
	String longtude = null;

	/**
	 * This zip-code constructor leaves locationUtils null, so doInBackground takes the geocoding
	 * branch.
	 */
	public DealerLocatiorAsynctask(Context context, String zipCode,
			DelerLocatorWebCallingComplete callBack, String parts, String types) {
		this.context = context;
		this.zipCode = zipCode;
		this.callback = callBack;
		this.parts = parts;
		this.types = types;

		progressDialog = new ProgressDialog(context);
	}

	/**
	 * zipCode stays null here; the direct query is used only when the given location has both
	 * coordinates.
	 */
	public DealerLocatiorAsynctask(Context context,
			LocationUtils locationutils,
			DelerLocatorWebCallingComplete callBack, String parts, String types) {
		this.context = context;

		this.callback = callBack;
		this.parts = parts;
		this.types = types;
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
		// Both coordinates must be non-null for the direct query; a location with only one of them
		// falls through to the geocoding branch.
		if (locationUtils != null && locationUtils.getLatitude() != null
				&& locationUtils.getLongitude() != null) {
			apirquest = getDelerLocatorFromLatlong(locationUtils);
			AndroidLog.e("Location url==", apirquest.getUrl());
			JSONObject jsonObject = WebServiceCall.executeHttpGetJson(apirquest
					.getUrl());
			return getDelerlocator(jsonObject);

		} else {
			apirquest = getLatlongfromzipcode();
			String data = WebServiceCall
					.executeHttpGetForCheckUpdate(apirquest.getUrl());
			if (data != null) {
				locationUtils = locationParsing(data);
				// Any status other than OK, including the empty status set when parsing failed,
				// still searches for dealers, but at coordinates 0/0.
				if (!locationUtils.getStatus().equalsIgnoreCase("ok")) {
					AndroidLog.e("Null", locationUtils.getStatus());

					apirquest = getDelerLocatorFromLatlongzero(locationUtils);
					AndroidLog.e("Location url=====", apirquest.getUrl());
					JSONObject jsonObject = WebServiceCall
							.executeHttpGetJson(apirquest.getUrl());
					return getDelerlocator(jsonObject);
				} else if (locationUtils.getStatus().equalsIgnoreCase("ok")) {
					// An OK status with no results leaves the coordinates null, so this check
					// fails and the method returns null without querying dealers.
					if (locationUtils.getLatitude() != null
							&& locationUtils.getLongitude() != null) {
						apirquest = getDelerLocatorFromLatlong(locationUtils);
						AndroidLog.e("Location url=====", apirquest.getUrl());
						JSONObject jsonObject = WebServiceCall
								.executeHttpGetJson(apirquest.getUrl());
						return getDelerlocator(jsonObject);

					}
				}
			} else {
				AndroidLog.e("Location url=====", "null===");
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(DealerLocation result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Runs on the UI thread even when result is null, so the callback must handle null.
		callback.onSyncComplete(result);

	}

	/**
	 * Converts the dealer locator JSON response into a DealerLocation.
	 * 
	 * @param jsonObject
	 * @return the parsed location, or null when there is no response
	 */

	private DealerLocation getDelerlocator(JSONObject jsonObject) {
		Gson gson = new Gson();
		DealerLocation locater = null;
		if (jsonObject != null) {
			// The object is converted back to a string because Gson parses JSON text into
			// DealerLocation.
			locater = gson.fromJson(jsonObject.toString(),
					DealerLocation.class);
			AndroidLog.e("Response", "data==" + locater.HasLocations);
		} else {
			AndroidLog.e("Response", "data==null");

		}
		return locater;
	}

	private APIRequest getDelerLocatorFromLatlong(
			LocationUtils locationutils2) {
		// The stored latitude and longitude strings go into the path as they are; "41.8" and
		// "-87.6" give a path ending in /92/41.8/-87.6, followed by ?parts=... from APIRequest.
		APIRequest httpGet = new APIRequest(
				"http://api.dealers.example/RB/NA/ZIPSEARCH/SERVICE/ZipSearchRest.svc/json/92/"
						+ locationutils2.getLatitude() + "/"
						+ locationutils2.getLongitude());

		httpGet.addParam("parts", parts);
		// parts is always sent, even when empty, while types is sent only when non-empty; types
		// must not be null because its length is read.
		if (types.length() != 0) {
			httpGet.addParam("types", types);
		}
		return httpGet;

	}

	private APIRequest getDelerLocatorFromLatlongzero(
			LocationUtils locationutils2) {
		APIRequest httpGet = new APIRequest(
				"http://api.dealers.example/RB/NA/ZIPSEARCH/SERVICE/ZipSearchRest.svc/json/92/"
						+ 0 + "/" + 0);

		httpGet.addParam("parts", parts);
		if (types.length() != 0) {
			httpGet.addParam("types", types);
		}
		return httpGet;

	}

	private APIRequest getLatlongfromzipcode() {

		// The geocoding endpoint can be overridden through the geocode.url system property.
		APIRequest httpGet = new APIRequest(
				System.getProperty("geocode.url", "https://maps.googleapis.com/maps/api/geocode/json"));
		httpGet.addParam("sensor", "false");
		httpGet.addParam("address", String.valueOf(zipCode));
		AndroidLog.e("Api request", httpGet.getUrl());
		return httpGet;

	}

	private LocationUtils locationParsing(String data) {
		LocationUtils locutil = new LocationUtils();
		try {
			JSONObject jsonObj = new JSONObject(data);
			String status = jsonObj.getString("status");
			locutil.setStatus(status);
			// Status is stored before anything else is parsed, so a later failure keeps it. Only
			// the first result's geometry.location is used, read as strings so the values can go
			// straight into the dealer URL.
			if (status.equalsIgnoreCase("OK")) {
				JSONArray results = jsonObj.getJSONArray("results");
				if (results.length() > 0) {
					JSONObject firstresults = results.getJSONObject(0);
					JSONObject geometry = firstresults.getJSONObject("geometry");
					JSONObject location = geometry.getJSONObject("location");
					locutil.setLatitude(location.getString("lat"));
					locutil.setLongitude(location.getString("lng"));

				}
			}

		} catch (Exception e) {
			// If the body is not JSON or has no status, status becomes "" so the caller's status
			// comparison does not hit null; a failure after status was read keeps that status.
			if (locutil.getStatus() == null) {
				locutil.setStatus("");
			}
		}
		return locutil;
	}

}
