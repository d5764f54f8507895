/*
 * Name/value pair read from "Name" and "Value"; Category.Description holds these.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

public class DescriptionArray {
	@SerializedName("Name")
	public String name;

	@SerializedName("Value")
	public String value;
	
}
