package com.lormerix.library.webserviceBean;

import java.util.List;

/**
 * Holds the Category list, bound from the JSON key "Category".
 */
public class Value {
	public List<Category> Category;

}
