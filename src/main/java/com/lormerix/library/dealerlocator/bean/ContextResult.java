/*
 * Gson-mapped key/value pair attached to a dealer location.
 */
package com.lormerix.library.dealerlocator.bean;

import com.google.gson.annotations.SerializedName;

public class ContextResult {

	@SerializedName("Key")
	public String Key;

	@SerializedName("Value")
	public String Value;

}
