/*
 * XML Configuration element of one basket line: the CONSISTENT and complete attributes as plain
 * strings, and one Item child that names the part.
 */
package com.bosch.gotoapp.eshoppojo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Configuration")
public class Configuration {

	@Attribute(name = "CONSISTENT")
	private String CONSISTENT;

	@Attribute(name = "complete")
	private String complete;

	@Element(name = "Item")
	private Item item;

	public void setCONSISTENT(String CONSISTENT) {
		this.CONSISTENT = CONSISTENT;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public void setItem(Item item) {
		this.item = item;
	}
}
