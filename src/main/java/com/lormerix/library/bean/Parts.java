/*
 * Serializable data holder for one part: an id and node ids, text fields for price, links and
 * descriptions, a nullable maxQty, and boolean flags for alert, favorite and checked states. Some
 * fields are declared after the accessors that use them, which Java allows. Every accessor only
 * stores or returns a field.
 */
package com.lormerix.library.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * fields can stop earlier serialized instances from being read back.
 */
public class Parts implements Serializable{
	
	private int id;
	private int categoryNodeId;
	private int nodeId;
	private String moreInfo;
	private String listPrice;
	/**
	 * isAmazon is a String, not a boolean, so its accessors are getIsAmazon and setIsAmazon rather
	 * than an is-style getter.
	 */
	private String isAmazon;
	private String webText;
	private String weblink;
	private String videoUrl;
	private String moreinfourl;
	
	private String partNumber;
	public String getPartNumber() {
		return partNumber;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getMaterialDescription() {
		return materialDescription;
	}
	public void setMaterialDescription(String materialDescription) {
		this.materialDescription = materialDescription;
	}
	/**
	 * Returns the boxed Integer, so a part whose quantity was never set yields null; unboxing that
	 * result into an int throws NullPointerException.
	 */
	public Integer getMaxQty() {
		return maxQty;
	}
	public void setMaxQty(Integer maxQty) {
		this.maxQty = maxQty;
	}
	public String getShipmentDays() {
		return shipmentDays;
	}
	public void setShipmentDays(String shipmentDays) {
		this.shipmentDays = shipmentDays;
	}
	private String materialDescription;
	private Integer maxQty;
	private String shipmentDays;
	/**
	 * Because the field is named isAlert, the JavaBeans property is alert, which gives the
	 * accessor names isAlert and setAlert.
	 */
	private boolean isAlert;
	private boolean addedToFav;
	public boolean isAlert() {
		return isAlert;
	}
	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}
	public boolean isAddedToFav() {
		return addedToFav;
	}
	public void setAddedToFav(boolean addedToFav) {
		this.addedToFav = addedToFav;
	}
	
	/**
	 * checked starts false, and setChecked is the only method that changes it.
	 */
	private boolean checked;
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public int getCategoryNodeId() {
		return categoryNodeId;
	}
	public void setCategoryNodeId(int categoryNodeId) {
		this.categoryNodeId = categoryNodeId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getMoreInfo() {
		return moreInfo;
	}
	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}
	public String getListPrice() {
		return listPrice;
	}
	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}
	public String getIsAmazon() {
		return isAmazon;
	}
	public void setIsAmazon(String isAmazon) {
		this.isAmazon = isAmazon;
	}
	public String getWeblink() {
		return weblink;
	}
	public void setWeblink(String weblink) {
		this.weblink = weblink;
	}
	public String getWebText() {
		return webText;
	}
	public void setWebText(String webText) {
		this.webText = webText;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getMoreinfourl() {
		return moreinfourl;
	}
	public void setMoreinfourl(String moreinfourl) {
		this.moreinfourl = moreinfourl;
	}

}
