/*
 * Holds one search hit: its node and parent node ids, a product id, the text shown for it, its
 * result type and a result string. Callers fill these fields through the setters and read them
 * back through the getters, and the class does no checking or conversion of its own.
 */
package com.lormerix.library.bean;

/**
 * One search hit: a category overview, a feature or a part.
 */
public class SearchResult {

	private int nodeId;
	private int parentNodeId;
	private int productId;
	private String displayValue;
	private String resultType;
	private String result;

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
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	public String getResultType() {
		return resultType;
	}
	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
