package com.lormerix.library.webserviceBean;

import java.util.List;

/**
 * Holds the Product list, bound from the JSON key "Product".
 */
public class ValueProduct {
	public List<Product> Product;

}
