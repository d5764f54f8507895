/*
 * Holds image data for one node: two string lists, node and parent ids, a description, a category
 * name, a vertical screen position and an indicator position stored as text.
 */
package com.lormerix.library.bean;

import java.util.ArrayList;

public class ProductImagesBean {

	/**
	 * Both lists start empty rather than null, so their getters return a usable list until a
	 * setter replaces it. The setters store the given reference as is, including null.
	 */
	private ArrayList<String> productImages = new ArrayList<String>();
	private ArrayList<String> productImagesLink = new ArrayList<String>();
	private int nodeid;
	private int parentNodeId;
	/**
	 * descrptions starts as an empty string and yPositionofScreen as 0, while categroyname and
	 * selectedIndicatorPos start null.
	 */
	private String descrptions="";
	private String categroyname;
	private int yPositionofScreen=0;
	private String selectedIndicatorPos;

	/**
	 * Returns the internal list itself, so a caller that adds to or clears it changes this bean's
	 * state.
	 */
	public ArrayList<String> getProductImages() {
		return productImages;
	}
	public void setProductImages(ArrayList<String> productImages) {
		this.productImages = productImages;
	}
	public int getNodeid() {
		return nodeid;
	}
	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}
	public int getParentNodeId() {
		return parentNodeId;
	}
	public void setParentNodeId(int parentNodeId) {
		this.parentNodeId = parentNodeId;
	}
	public String getDescrptions() {
		return descrptions;
	}
	public void setDescrptions(String descrptions) {
		this.descrptions = descrptions;
	}
	public String getCategroyname() {
		return categroyname;
	}
	public void setCategroyname(String categroyname) {
		this.categroyname = categroyname;
	}
	public int getyPositionofScreen() {
		return yPositionofScreen;
	}
	public void setyPositionofScreen(int yPositionofScreen) {
		this.yPositionofScreen = yPositionofScreen;
	}
	public String getSelectedIndicatorPos() {
		return selectedIndicatorPos;
	}
	public void setSelectedIndicatorPos(String selectedIndicatorPos) {
		this.selectedIndicatorPos = selectedIndicatorPos;
	}
	/**
	 * Nothing in this class keeps productImagesLink the same length as productImages.
	 */
	public ArrayList<String> getProductImagesLink() {
		return productImagesLink;
	}
	public void setProductImagesLink(ArrayList<String> productImagesLink) {
		this.productImagesLink = productImagesLink;
	}
	
}
