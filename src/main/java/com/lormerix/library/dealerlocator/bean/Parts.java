/*
 * Gson-mapped part with a name and a category, listed under each dealer location.
 */
package com.lormerix.library.dealerlocator.bean;

import com.google.gson.annotations.SerializedName;

public class Parts {

	@SerializedName("Name")
	public String Name;

	@SerializedName("Category")
	public String Category;
}
