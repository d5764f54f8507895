/*
 * Holds the fixed display state of one tree node: its id, depth, whether it has children,
 * visibility, expansion, folder flag, view type and parent id. All fields are final and set once
 * by the constructor. The constructor, getTreeId and isWithChildren are package-private, so only
 * classes in this package can build instances or read those two values. The adapter reads them
 * when binding a row.
 */
package com.bosch.gotoapp.treeview;

public class TreeNodeInfo<T> {

	/**
	 * Debug text; viewType and parentId are not included.
	 */
	@Override
	public String toString() {
		return "TreeNodeInfo [treeId=" + treeId + ", treeLevel=" + treeLevel
				+ ", withChildren=" + withChildren + ", isVisible=" + isVisible
				+ ", isExpanded=" + isExpanded + ", isFolder=" + isFolder
				+ "]";
	}

	private final T treeId;

	/**
	 * Depth of the node; the adapter writes it into each row's level view.
	 */
	private final int treeLevel;

	private final boolean withChildren;

	private final boolean isVisible;

	private final boolean isExpanded;

	private final boolean isFolder;
	private final String viewType;
	private final int parentId;

	TreeNodeInfo(T treeId,int treeLevel, boolean withChildren,
                 boolean isVisible, boolean isExpanded, boolean isFolder, String viewType,int parentId) {
		super();
		this.treeId = treeId;
		this.treeLevel = treeLevel;
		this.withChildren = withChildren;
		this.isVisible = isVisible;
		this.isExpanded = isExpanded;
		this.isFolder = isFolder;
		this.viewType = viewType;
		this.parentId = parentId;
	}

	T getTreeId() {
		return treeId;
	}

	boolean isWithChildren() {
		return withChildren;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public int getTreeLevel() {
		return treeLevel;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public String getViewType() {
		return viewType;
	}

	public int getParentId() {
		return parentId;
	}
}
