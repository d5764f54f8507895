/*
 * Plain holder of one type and value pair tied to a product by productId, all set through setters.
 */
package com.lormerix.library.bean;

/**
 * One attribute (type and value) of a product.
 */
public class ProductAttributes {

	private int productId;
	private String type;
	private String value;

	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
