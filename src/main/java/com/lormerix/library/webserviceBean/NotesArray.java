/*
 * Name/value pair read from "Name" and "Value"; used for Notes lists.
 */
package com.lormerix.library.webserviceBean;

import com.google.gson.annotations.SerializedName;

public class NotesArray {
	@SerializedName("Name")
	public String name;

	@SerializedName("Value")
	public String value;
}
