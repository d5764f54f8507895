/*
 * Callbacks through which the tree reports a file being picked, deleted or moved, and the selected
 * wishlist file being deleted.
 */
package com.bosch.gotoapp.treeview;

import com.lormerix.library.bean.ResourceTreeBean;

public abstract class TreeItemSelectListener {
	public abstract void onFileSelected(ResourceTreeBean file);
	public abstract void onFileDelete(ResourceTreeBean file);
	public abstract void onFileMove(ResourceTreeBean file);
	public abstract void onSelectedWishlistFileDeleted();
}
