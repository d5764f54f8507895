/*
 * Simple XML mapping of one basket line: a CatalogItem element holding one Quantity child and one
 * Configuration child, both filled through the setters before writing.
 */
package com.bosch.gotoapp.eshoppojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CatalogItem")
public class CatalogItem {

	@Element(name = "Quantity")
	private Quantity quantity;

	@Element(name = "Configuration")
	private Configuration configuration;

	public void setQuantity(Quantity quantity) {
		this.quantity = quantity;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
