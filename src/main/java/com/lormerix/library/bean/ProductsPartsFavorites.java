/*
 * Mutable holder for one favorite part entry: the part id, node and parent node ids, a hierarchy
 * string, and the part's number and description text. All of these are exposed through plain
 * accessors.
 */
package com.lormerix.library.bean;

public class ProductsPartsFavorites {
	
	/**
	 * The int ids default to 0 before their setters run, so a stored 0 cannot be told apart from
	 * an unset value.
	 */
	private int partsId;
	private int nodeId;
	private int parentNodeId;
	private String nodeHierarchy;
	private String partsNumber;
	private String partsDescrption;
	
	
	public String getPartsNumber() {
		return partsNumber;
	}
	public void setPartsNumber(String partsNumber) {
		this.partsNumber = partsNumber;
	}
	public String getPartsDescrption() {
		return partsDescrption;
	}
	public void setPartsDescrption(String partsDescrption) {
		this.partsDescrption = partsDescrption;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public int getParentNodeId() {
		return parentNodeId;
	}
	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}
	public int getPartsId() {
		return partsId;
	}
	public void setPartsId(int partsId) {
		this.partsId = partsId;
	}
	public String getNodeHierarchy() {
		return nodeHierarchy;
	}
	public void setNodeHierarchy(String nodeHierarchy) {
		this.nodeHierarchy = nodeHierarchy;
	}

}
