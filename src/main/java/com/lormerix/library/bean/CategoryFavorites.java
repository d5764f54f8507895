/*
 * Mutable holder for one category entry: a display name, its own and its parent's integer node
 * ids, and a hierarchy string. Each value is stored and returned as given, with no checks or
 * derived values.
 */
package com.lormerix.library.bean;

public class CategoryFavorites {
	
	private String categoryName;
	/**
	 * Both int ids default to 0 until their setters are called.
	 */
	private int parentNodeId;
	private int nodeID;
	private String nodeHierarchy;
	
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getParentNodeId() {
		return parentNodeId;
	}
	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}
	public int getNodeID() {
		return nodeID;
	}
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}
	public String getNodeHierarchy() {
		return nodeHierarchy;
	}
	public void setNodeHierarchy(String nodeHierarchy) {
		this.nodeHierarchy = nodeHierarchy;
	}
	
	

}
