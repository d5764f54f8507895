/*
 * Parses a geocoding response given as a JSON string and copies the formatted address, the
 * province long and short names and the country of the first result into the supplied
 * LocationUtils. Each JSON lookup sits in its own try block, so a missing or mistyped field is
 * logged and skipped while the remaining fields are still read. Nothing is set unless the
 * top-level status equals "ok" ignoring case. The method returns nothing, and its output reaches
 * the caller only through the LocationUtils setters.
 */
package com.lormerix.library.common;

import android.location.Address;

import com.lormerix.library.bean.LocationUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser
{
	private static final String TAG = "GeocodeParser";
	private static List<Address> listAddresses = null;

	public static void parse(String str, int maxResults, LocationUtils location)
	{
		listAddresses = null;

		JSONObject jsonObject = null;

		// Starting from an empty string rather than null makes the status check below fail quietly
		// when the status field is missing, instead of throwing.
		String status = "";
		JSONArray results = null;
		String formatted_address = "";
		JSONObject address_component = null;
		JSONArray types = null;

		try
		{
			jsonObject = new JSONObject(str);
		}
		catch (JSONException e)
		{
			AndroidLog.printStackTrace(TAG, e);
		}

		if (jsonObject != null)
		{
			try
			{
				// Pretty-prints the whole response with an indent of three spaces for the log.
				String strLog = jsonObject.toString(3);
				AndroidLog.i(TAG, strLog);
			}
			catch (JSONException e)
			{
				AndroidLog.printStackTrace(TAG, e);
			}

			try
			{
				status = jsonObject.getString("status");
			}
			catch (JSONException e)
			{
				AndroidLog.printStackTrace(TAG, e);
			}

			if (status.equalsIgnoreCase("ok"))
			{
				try
				{
					results = jsonObject.getJSONArray("results");
				}
				catch (JSONException e)
				{
					AndroidLog.printStackTrace(TAG, e);
				}

				if (results != null)
				{
					int resultLength = results.length();
					if (resultLength > 0)
					{
						resultLength = Math.min(resultLength, maxResults);

						// Runs exactly once and always reads index 0, so only the first result is
						// parsed.
						for (int i = 0; i < 1; i++)
						{
							JSONObject r = null;
							try
							{
								r = results.getJSONObject(0);
							}
							catch (JSONException e)
							{
								AndroidLog.printStackTrace(TAG, e);
							}

							if (r != null)
							{
								try
								{
									formatted_address = r.getString("formatted_address");
									location.setFormattedAddress(formatted_address);
									
									AndroidLog.i(TAG,"Formatted address = "+location.getFormattedAddress() );
								}
								catch (JSONException e)
								{
									AndroidLog.printStackTrace(TAG, e);
								}

								JSONArray address_components = null;

								try
								{
									address_components = r.getJSONArray("address_components");
								}
								catch (JSONException e)
								{
									AndroidLog.printStackTrace(TAG, e);
								}

								if (address_components != null)
								{
									// Components are matched by their types array, and a component
									// listing several types is checked against each of them.
									for (int j = 0; j < address_components.length(); j++)
									{
										address_component = null;

										try
										{
											address_component = address_components.getJSONObject(j);
										}
										catch (JSONException e)
										{
											AndroidLog.printStackTrace(TAG, e);
										}

										if (address_component == null)
											continue;

										types = null;

										try
										{
											types = address_component.getJSONArray("types");
										}
										catch (JSONException e)
										{
											AndroidLog.printStackTrace(TAG, e);
										}

										if (types != null)
										{
											for (int k = 0; k < types.length(); k++)
											{
												String type = null;
												try
												{
													type = types.getString(k);
												}
												catch (JSONException e)
												{
													AndroidLog.printStackTrace(TAG, e);
												}

												if (type != null)
												{
													// Example: a component with long_name "Ontario",
													// short_name "ON" and types
													// ["administrative_area_level_1","political"] sets
													// province "Ontario" and abbreviation "ON", while
													// "political" matches no branch. A later matching
													// component overwrites these values.
													if (type.equalsIgnoreCase("administrative_area_level_1"))
													{
														try
														{
															// setProvince runs first, so if short_name is
															// missing the long name is still kept before the
															// exception is caught.
															location.setProvince(address_component.getString("long_name"));
															location.setProvinceAbbreviation(address_component.getString("short_name"));
														}
														catch (JSONException e)
														{
															AndroidLog.printStackTrace(TAG, e);
														}
													}
													else if (type.equalsIgnoreCase("country"))
													{
														try
														{
															// Only long_name is taken for the country.
															location.setCountry(address_component.getString("long_name"));
														}
														catch (JSONException e)
														{
															AndroidLog.printStackTrace(TAG, e);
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
