/*
 * Holds the name, node id and parent node id of one alphabetical listing entry, each filled in
 * through its own setter.
 */
package com.lormerix.library.bean;

/**
 * One entry of the alphabetical product listing.
 */
public class ProductListingCategor {

	private String name;
	private int nodeId;
	private int parentNodeId;

	public void setName(String name) {
		this.name = name;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}
}
