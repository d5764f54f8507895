/*
 * Unchecked exception thrown when a tree list is given an adapter of the wrong type.
 */
package com.bosch.gotoapp.treeview;

public class TreeConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TreeConfigurationException(String message) {
		super(message);
	}
}
