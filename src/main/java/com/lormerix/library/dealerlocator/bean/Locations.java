/*
 * One dealer entry as Gson reads it: each string field is bound by @SerializedName to the JSON key
 * of the same name. The ContextResult and Parts lists carry no annotation, so Gson matches them by
 * field name. DealerLocation holds a list of these entries.
 */
package com.lormerix.library.dealerlocator.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Locations {

	@SerializedName("Name")
	public String Name;

	@SerializedName("Address")
	public String Address;

	@SerializedName("Fax")
	public String Fax;

	@SerializedName("Url")
	public String Url;

	@SerializedName("City")
	public String City;

	@SerializedName("State")
	public String State;

	@SerializedName("Distance")
	public String Distance;

	@SerializedName("Description")
	public String Description;

	@SerializedName("PostalCode")
	public String PostalCode;

	@SerializedName("Phone")
	public String Phone;

	@SerializedName("Longitude")
	public String Longitude;

	@SerializedName("Latitude")
	public String Latitude;

	@SerializedName("Manager")
	public String Manager;

	public List<ContextResult> ContextResult;

	public List<Parts> Parts;
}
