/*
 * Name/value pair Gson fills from "Name" and "Value"; absent keys leave null.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

public class AttributtesArray {
	@SerializedName("Name")
	public String name = null;

	@SerializedName("Value")
	public String value = null;
}
