/*
 * A plain holder for one row of the saved-resources tree: its own id, a node id and parent id, its
 * depth, a folder flag, category names, file names and a view type, each read and written through
 * a matching getter and setter. All its fields are ints or Strings, so the whole object can go
 * into an intent or bundle as a Serializable.
 */
package com.lormerix.library.bean;

import java.io.Serializable;

/**
 * One node of the saved-resources tree (a ResourcesPopup row). Serializable, as it travels in intents.
 */
public class ResourceTreeBean implements Serializable {

	private int id;
	/**
	 * Utils.NodeIdComparator sorts rows by this value, smallest first.
	 */
	private int nodeId;
	private int parentId;
	private String name;
	private int level;
	/**
	 * An int flag rather than a boolean, and the class itself checks no range on it.
	 */
	private int isFolder;
	private String catName;
	private String orgFileName;
	private String displayFileName;
	private String viewType;
	private String productParentCatName;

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
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getIsFolder() {
		return isFolder;
	}
	public void setIsFolder(int isFolder) {
		this.isFolder = isFolder;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public String getOrgFileName() {
		return orgFileName;
	}
	public void setOrgFileName(String orgFileName) {
		this.orgFileName = orgFileName;
	}
	public String getDisplayFileName() {
		return displayFileName;
	}
	public void setDisplayFileName(String displayFileName) {
		this.displayFileName = displayFileName;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getProductParentCatName() {
		return productParentCatName;
	}
	public void setProductParentCatName(String productParentCatName) {
		this.productParentCatName = productParentCatName;
	}
}
