/*
 * Root element of the XML basket for the e-shop, carrying an xsi-prefixed schemaLocation attribute
 * and the list of CatalogItem elements, both filled through the setters before writing.
 */
package com.bosch.gotoapp.eshoppojo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Basket handed to the e-shop: one CatalogItem per cart part.
 */
@Root(name = "CatalogItems")
public class CatalogItems {

	@Attribute(name = "schemaLocation")
	@Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance")
	private String schemaLocation;

	/**
	 * inline = true writes each CatalogItem straight under the root, with no wrapping list element
	 * around them.
	 */
	@ElementList(inline = true)
	private List<CatalogItem> catalogItem;

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public void setCatalogItem(List<CatalogItem> catalogItem) {
		this.catalogItem = catalogItem;
	}
}
