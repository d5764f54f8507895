package com.bosch.gotoapp.treeview;

import android.view.View;

/**
 * Tag of a row's indicator image: the node id and the row's child view.
 */
public class TreeViewIndicatorBean {

	private Long id;
	private View childView;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public View getChildView() {
		return childView;
	}

	public void setChildView(final View childView) {
		this.childView = childView;
	}
}
