/*
 * Plain holder for one catalogue node: its id, its parent's id, name, description, type, and three
 * images each kept as a name plus a link, all with getters and setters.
 */
package com.lormerix.library.bean;

import java.io.Serializable;

/**
 * One catalogue node. Serializable, as the home screen stores the category lists in files.
 */
public class Category implements Serializable {

	/**
	 * With no declared serialVersionUID, Java derives one from the class structure, so adding,
	 * removing or retyping a field makes objects written earlier fail to read back.
	 */
	private int nodeId;
	/**
	 * With nodeId, this links the flat rows into the catalogue tree.
	 */
	private int parentNodeId;
	private String name;
	private String description;
	/**
	 * Kind of node as free text; nothing here limits its values.
	 */
	private String type;
	/**
	 * Each image comes as a name and a separate link, set independently, so one can be present
	 * without the other.
	 */
	private String navigationImage;
	private String navigationImagesLink;
	private String productImage;
	private String productImageLink;
	private String techDataImage;
	private String techDataImageLink;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNavigationImage() {
		return navigationImage;
	}
	public void setNavigationImage(String navigationImage) {
		this.navigationImage = navigationImage;
	}
	public String getNavigationImagesLink() {
		return navigationImagesLink;
	}
	public void setNavigationImagesLink(String navigationImagesLink) {
		this.navigationImagesLink = navigationImagesLink;
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public String getProductImageLink() {
		return productImageLink;
	}
	public void setProductImageLink(String productImageLink) {
		this.productImageLink = productImageLink;
	}
	public String getTechDataImage() {
		return techDataImage;
	}
	public void setTechDataImage(String techDataImage) {
		this.techDataImage = techDataImage;
	}
	public String getTechDataImageLink() {
		return techDataImageLink;
	}
	public void setTechDataImageLink(String techDataImageLink) {
		this.techDataImageLink = techDataImageLink;
	}
}
