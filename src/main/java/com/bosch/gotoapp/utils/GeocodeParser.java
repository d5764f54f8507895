/*
 * Copies fields from a geocoding JSON response into a LocationUtils: the formatted address, the
 * province long and short names from the administrative_area_level_1 component, and the country
 * long name. Each JSON step is guarded separately, so a missing or malformed piece is logged and
 * skipped while the rest still fills in. A body that is not JSON, or a status other than OK,
 * leaves location untouched.
 */
package com.bosch.gotoapp.utils;

import android.location.Address;

import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser {
	private static List<Address> listAddresses = null;

	private static final String TAG = "GeocodeParser";

	/**
	 * Only the first entry of results is read.
	 */
	public static void parse(String data, int mMaxResults, LocationUtils location) {
		listAddresses = null;
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			AndroidLog.printStackTrace(TAG, e);
		}

		if (json != null) {
			try {
				// Logs the whole response, indented by 3 spaces per level.
				AndroidLog.i(TAG, json.toString(3));
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
			// status defaults to "", so a missing field compares unequal to "ok" instead of
			// throwing.
			String status = "";
			try {
				status = json.getString("status");
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}

			if (status.equalsIgnoreCase("ok")) {
				JSONArray results = null;
				try {
					results = json.getJSONArray("results");
				} catch (JSONException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
				if (results != null
						&& results.length() > 0) {
					int items = Math.min(results.length(), mMaxResults);

					for (int i = 0; i <1; i++) {

						JSONObject item = null;
						try {
							item = results.getJSONObject(0);
						} catch (JSONException e) {
							AndroidLog.printStackTrace(TAG, e);
						}
						if (item != null) {
							try {
								// Each setter runs only after its getString succeeds, so a field
								// absent from the JSON leaves the earlier value in location.
								location.setFormattedAddress(item.getString("formatted_address"));

								AndroidLog.i(TAG, "Formatted address = "
										+ location.getFormattedAddress());
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}

							// parsing array of address_components
							JSONArray address_components = null;
							try {
								address_components = item
										.getJSONArray("address_components");
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}
							if (address_components != null) {
								for (int i2 = 0; i2 < address_components.length(); i2++) {
									JSONObject element = null;
									try {
										element = address_components
												.getJSONObject(i2);
									} catch (JSONException e) {
										AndroidLog.printStackTrace(TAG, e);
									}
									if (element != null) {
										JSONArray types = null;
										try {
											types = element.getJSONArray("types");
										} catch (JSONException e) {
											AndroidLog.printStackTrace(TAG, e);
										}
										if (types != null) {
											for (int i3 = 0; i3 < types.length(); i3++) {
												String type = null;
												try {
													type = types.getString(i3);
												} catch (JSONException e) {
													AndroidLog.printStackTrace(
															TAG, e);
												}
												if (type != null) {

													// A component matches through any of its types. For
													// example,
													// {"long_name":"Illinois","short_name":"IL","types":["administrative_area_level_1","political"]}
													// sets province Illinois and abbreviation IL. When
													// several components match, the last one wins.
													if (type.equalsIgnoreCase(
															"administrative_area_level_1")) {
														try {

															location
																	.setProvince(
																			element.getString(
																					"long_name"));
															// If short_name is missing, the province has already
															// been set from long_name before the exception.
															location
																	.setProvinceAbbreviation(
																			element.getString(
																					"short_name"));
														} catch (JSONException e) {
															AndroidLog
																	.printStackTrace(
																			TAG,
																			e);
														}
													} else if (type.equalsIgnoreCase(
															"country")) {
														try {
															location.setCountry(
																	element.getString("long_name"));
														} catch (JSONException e) {
															AndroidLog
																	.printStackTrace(
																			TAG,
																			e);
														}
													}
												}
											}
										}
									}

								}
							}
						}
					}
				}
			}
		}
	}
}
