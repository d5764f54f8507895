package com.bosch.gotoapp.treeview;

/**
 * Adds rows to a tree one by one. A parent id of 0 puts the node on the top level; any other
 * parent must already be in the tree, so parents come before their children.
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;

	public TreeBuilder(final TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * The level follows from the parent. Ids are node ids as Long.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void sequentiallyAddNextNode(final T id, final int level, final boolean isFolder,
			final String viewType, final int parentId) {
		manager.addAfterChild(parentId == 0 ? null : (T) Long.valueOf(parentId), id, null, isFolder, viewType,
				parentId);
	}
}
