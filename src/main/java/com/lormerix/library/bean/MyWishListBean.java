/*
 * Mutable data holder for one wish-list row, combining category names and node ids, part details,
 * quantities, price text, two boolean flags and list identifiers. Accessors only store and return
 * values, with no parsing, validation or conversion between fields.
 */
package com.lormerix.library.bean;

public class MyWishListBean {

	private String mainCategoryName;
	private String subCategoryName;
	private int partId;
	private String partNumber;
	private String materialDescription;
	/**
	 * maxQty is kept as a String while desiredQty is an int, so any comparison between them needs
	 * the caller to parse this value first.
	 */
	private String maxQty;
	private String shipmentDays;
	private int desiredQty;
	/**
	 * The price is stored as text; this class does no numeric handling or formatting of it.
	 */
	private String price;
	private int mainNodeId;
	private int subNodeId;
	private int productId;
	/**
	 * Both boolean fields default to false until their setters are called.
	 */
	private boolean openKeyboardfalg;
	private boolean isMovetocart;
	/**
	 * myWishListName, myWishListNameID and myWishListId are separate values; nothing here keeps a
	 * name and its ids in step.
	 */
	private String myWishListName;
	private int myWishListNameID;
	private int myWishListId;
	/**
	 * The field name Status starts with a capital letter, so setStatus can assign it without
	 * this., because its parameter differs only in case.
	 */
	private String Status;
	
	
	public String getMainCategoryName() {
		return mainCategoryName;
	}
	public void setMainCategoryName(String mainCategoryName) {
		this.mainCategoryName = mainCategoryName;
	}
	public String getSubCategoryName() {
		return subCategoryName;
	}
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	public int getPartId() {
		return partId;
	}
	public void setPartId(int partId) {
		this.partId = partId;
	}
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
	public String getMaxQty() {
		return maxQty;
	}
	public void setMaxQty(String maxQty) {
		this.maxQty = maxQty;
	}
	public String getShipmentDays() {
		return shipmentDays;
	}
	public void setShipmentDays(String shipmentDays) {
		this.shipmentDays = shipmentDays;
	}
	public int getDesiredQty() {
		return desiredQty;
	}
	public void setDesiredQty(int desiredQty) {
		this.desiredQty = desiredQty;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getMainNodeId() {
		return mainNodeId;
	}
	public void setMainNodeId(int mainNodeId) {
		this.mainNodeId = mainNodeId;
	}
	public int getSubNodeId() {
		return subNodeId;
	}
	public void setSubNodeId(int subNodeId) {
		this.subNodeId = subNodeId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public boolean isOpenKeyboardfalg() {
		return openKeyboardfalg;
	}
	public void setOpenKeyboardfalg(boolean openKeyboardfalg) {
		this.openKeyboardfalg = openKeyboardfalg;
	}
	/**
	 * The boolean field isMovetocart gets the accessor pair isMovetocart/setMovetocart, following
	 * the JavaBeans convention that drops the is prefix from the property name.
	 */
	public boolean isMovetocart() {
		return isMovetocart;
	}
	public void setMovetocart(boolean isMovetocart) {
		this.isMovetocart = isMovetocart;
	}
	public String getMyWishListName() {
		return myWishListName;
	}
	public void setMyWishListName(String myWishListName) {
		this.myWishListName = myWishListName;
	}
	public int getMyWishListNameID() {
		return myWishListNameID;
	}
	public void setMyWishListNameID(int myWishListNameID) {
		this.myWishListNameID = myWishListNameID;
	}
	public int getMyWishListId() {
		return myWishListId;
	}
	public void setMyWishListId(int myWishListId) {
		this.myWishListId = myWishListId;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	
	
	
}
