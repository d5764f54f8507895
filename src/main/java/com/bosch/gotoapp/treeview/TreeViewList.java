/*
 * A ListView that only accepts an AbstractTreeViewAdapter. At construction it reads the
 * TreeViewList styled attributes once into drawables, an indent width, an indicator gravity and a
 * collapsible flag. setAdapter copies all of them into the adapter through syncAdapter before
 * passing it to ListView, so the adapter has its drawables before any row is built. setCollapsible
 * changes the flag, pushes every value again and refreshes the adapter. Because treeAdapter starts
 * null, setAdapter must be called before setCollapsible.
 */
package com.bosch.gotoapp.treeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.bosch.gotoapp.R;

public class TreeViewList extends ListView {

	/**
	 * Indicator gravity used when the layout gives no indicator_gravity.
	 */
	private static final int GRAVITY = Gravity.START | Gravity.CENTER_VERTICAL;

	/**
	 * Indent width in pixels used when the layout gives no indent_width.
	 */
	private static final int INDENT = 0;

	private static final int FOLDER_ICON = R.drawable.ic_folder_empty;
	private static final int FILE_ICON = R.drawable.ic_wishlist;
	private static final int FILE_IMAGE_ICON = R.drawable.ic_image_file;
	private static final int FILE_VIDEO_ICON = R.drawable.ic_video_file;
	private static final int FILE_LINK_ICON = R.drawable.ic_link_file;
	private static final int COLLAPSED_RESOURCE = R.drawable.collapsed;
	private static final int EXPANDED_RESOURCE = R.drawable.expanded;

	private boolean isCollapsible;

	private Drawable folderDrawable;
	private Drawable fileDrawable;
	private Drawable drawableFileImage;
	private Drawable drawableFileVideo;
	private Drawable drawableFileLink;
	private Drawable drawableExpanded;
	private Drawable drawableCollapsed;
	private Drawable drawableRowBackground;
	private Drawable drawableIndicatorBackground;

	private int indentWidthValue = INDENT;
	/**
	 * Stays 0 only until initAttributes replaces it during construction.
	 */
	private int indicatorGravity = 0;
	private AbstractTreeViewAdapter<?> treeAdapter;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * Both readers must run before recycle returns the TypedArray, which must not be used
	 * afterwards.
	 */
	private void parseAttributes(Context context, AttributeSet attrSet) {
		TypedArray a = context.obtainStyledAttributes(attrSet,
				R.styleable.TreeViewList);
		initDrawables(context, a);
		initAttributes(a);
		a.recycle();
	}

	/**
	 * Gravity defaults to start plus center-vertical.
	 */
	private void initAttributes(TypedArray a) {
		// getDimensionPixelSize turns the layout dimension into whole pixels.
		indentWidthValue = a.getDimensionPixelSize(R.styleable.TreeViewList_indent_width, INDENT);
		indicatorGravity = a.getInteger(R.styleable.TreeViewList_indicator_gravity, GRAVITY);
		drawableIndicatorBackground = a.getDrawable(R.styleable.TreeViewList_indicator_background);
		drawableRowBackground=a.getDrawable(R.styleable.TreeViewList_row_background);
		isCollapsible = a.getBoolean(R.styleable.TreeViewList_collapsible, true);
		a.getBoolean(R.styleable.TreeViewList_handle_trackball_press, true);
	}

	/**
	 * Built-in icons load only when src_folder gives no folder drawable. A styled folder drawable
	 * leaves the file, file-type, expanded and collapsed drawables null.
	 */
	private void initDrawables(Context context, TypedArray a) {
		folderDrawable = a.getDrawable(R.styleable.TreeViewList_src_folder);
		if (folderDrawable == null) {
			folderDrawable = ContextCompat.getDrawable(context, FOLDER_ICON);
			fileDrawable = ContextCompat.getDrawable(context, FILE_ICON);
			drawableFileImage = ContextCompat.getDrawable(context, FILE_IMAGE_ICON);
			drawableFileVideo = ContextCompat.getDrawable(context, FILE_VIDEO_ICON);
			drawableFileLink = ContextCompat.getDrawable(context, FILE_LINK_ICON);
			drawableExpanded = ContextCompat.getDrawable(context, EXPANDED_RESOURCE);
			drawableCollapsed = ContextCompat.getDrawable(context, COLLAPSED_RESOURCE);
		}

	}

	/**
	 * Any other adapter, null included, throws TreeConfigurationException before ListView sees it.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof AbstractTreeViewAdapter<?>)
			treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
		else {
			throw new TreeConfigurationException(
					"The adapter is not of TreeViewAdapter type");
		}
		syncAdapter();
		super.setAdapter(treeAdapter);
	}

	/**
	 * Pushes every current value to the adapter, including null drawables when a styled folder
	 * drawable was given.
	 */
	private void syncAdapter() {
		treeAdapter.setIndicatorBkgndDrawable(drawableIndicatorBackground);
		treeAdapter.setRowBkgnddDrawable(drawableRowBackground);
		treeAdapter.setFileVideoDrawable(drawableFileVideo);
		treeAdapter.setFileImageDrawable(drawableFileImage);
		treeAdapter.setCollapseDrawable(drawableCollapsed);
		treeAdapter.setFileLinkDrawable(drawableFileLink);
		treeAdapter.setGravityIndicator(indicatorGravity);
		treeAdapter.setExpandDrawable(drawableExpanded);
		treeAdapter.setFolderDrawable(folderDrawable);
		treeAdapter.setIndentedWidth(indentWidthValue);
		treeAdapter.setFileDrawable(fileDrawable);
		treeAdapter.setCollapsible(isCollapsible);
	}

	/**
	 * Needs an adapter set first; the refresh makes existing rows pick up the new flag.
	 */
	public void setCollapsible(boolean isCollapsible) {
		this.isCollapsible = isCollapsible;
		syncAdapter();
		treeAdapter.refresh();
	}

}
