/*
 * Plain holder for one cart row: its own id, the catalogue nodes, names and product it belongs to,
 * the part's number and description, quantities, shipment days, price, status, and a flag for
 * moving it to the wishlist.
 */
package com.lormerix.library.bean;

/**
 * One cart entry. Price holds the line total as text.
 */
public class MyCartBean {

	/**
	 * Id of the cart row itself, apart from partId and productId.
	 */
	private int cartId;
	/**
	 * mainNodeId and subNodeId are plain ids with their names alongside, not references to
	 * Category objects.
	 */
	private int mainNodeId;
	private int subNodeId;
	private int productId;
	private String mainCategoryName;
	private String subCategoryName;
	private int partId;
	private String partNumber;
	private String materialDescription;
	/**
	 * maxQty and shipmentDays are text while desiredQty is an int, so comparing them needs a parse
	 * first, e.g. Integer.parseInt(maxQty).
	 */
	private String maxQty;
	private String shipmentDays;
	private int desiredQty;
	/**
	 * Nothing here ties price to desiredQty: setDesiredQty leaves this total unchanged.
	 */
	private String price;
	private String status;
	/**
	 * False until setMovetowishList is called, as for any Java boolean field.
	 */
	private boolean movetowishList;

	public int getCartId() {
		return cartId;
	}
	public void setCartId(int cartId) {
		this.cartId = cartId;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isMovetowishList() {
		return movetowishList;
	}
	public void setMovetowishList(boolean movetowishList) {
		this.movetowishList = movetowishList;
	}
}
