/*
 * Maps the Item element inside a Configuration; OBJ_KEY is its only attribute.
 */
package com.bosch.gotoapp.eshoppojo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * OBJ_KEY holds the part number.
 */
@Root(name = "Item")
public class Item {

	@Attribute(name = "OBJ_KEY")
	private String OBJ_KEY;

	public void setOBJ_KEY(String OBJ_KEY) {
		this.OBJ_KEY = OBJ_KEY;
	}
}
