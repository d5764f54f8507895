package com.bosch.gotoapp.eshoppojo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The amount is the element's text, its unit an attribute.
 */
@Root(name = "Quantity")
public class Quantity {

	@Attribute(name = "UoM")
	private String uoM;

	@Text
	private String value;

	public void setUoM(String uoM) {
		this.uoM = uoM;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
