/*
 * Mutable holder for one side-menu entry: node and parent node ids plus three text fields for a
 * product id, a result and its type.
 */
package com.lormerix.library.bean;

public class SidemenuProductParts {
	
	private int nodeId;
	private int parentNodeid;
	/**
	 * The capitalized fields ProductID, Result and ResultType let their setters assign without
	 * this., since each parameter differs only in case.
	 */
	private String ProductID;
	private String Result;
	private String ResultType;
	
	
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public int getParentNodeid() {
		return parentNodeid;
	}
	public void setParentNodeid(int parentNodeid) {
		this.parentNodeid = parentNodeid;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getResultType() {
		return ResultType;
	}
	public void setResultType(String resultType) {
		ResultType = resultType;
	}
	

}
