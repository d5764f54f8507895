package com.lormerix.library.webserviceBean;

/**
 * Top-level wrapper; its "Value" object carries the Product list.
 */
public class ProductService {
	public ValueProduct Value = null;

}
