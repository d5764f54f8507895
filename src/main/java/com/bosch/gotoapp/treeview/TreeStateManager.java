package com.bosch.gotoapp.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Structure and expanded state of a tree whose nodes are known by id. The visible list holds the
 * nodes whose ancestors are all expanded, in tree order. Every change is announced to the
 * registered observers.
 */
public interface TreeStateManager<T> {

	/**
	 * Adds newChild under parent (null for the top level), after afterChild or, when that is
	 * null, as the last child.
	 */
	void addAfterChild(T parent, T newChild, T afterChild, boolean isFolder, String viewType, int parentId);

	/**
	 * Removes the node with everything below it, and their rows.
	 */
	void removeNodeRecursively(Object id);

	/**
	 * Removes the node and its own row only.
	 */
	void removeSingleNode(T id);

	void expandDirectChildren(T id);

	void expandEverythingBelow(T id);

	void collapseChildren(T id);

	TreeNodeInfo<T> getNodeInfo(T id);

	List<T> getVisibleList();

	int getVisibleCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	void refresh();
}
