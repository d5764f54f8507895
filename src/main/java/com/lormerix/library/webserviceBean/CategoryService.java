/*
 * Top-level wrapper; its "Value" object carries the Category list.
 */
package com.lormerix.library.webserviceBean;

public class CategoryService {

	public Value Value;
}
