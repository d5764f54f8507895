/*
 * Turns a tree of nodes held by a TreeStateManager into list rows, taking the row count and order
 * from the manager's visible list. Observers registered on the adapter are handed to the manager,
 * so changes in the manager redraw the list. getView inflates or reuses a wrapper row and lets the
 * subclass create or update the child content. populateTreeItem then sets the background,
 * indentation, icon, share checkbox and touch handlers. Touching a folder icon or a row expands or
 * collapses the node, and touching the delete image removes the node after confirmation. In share
 * mode, selected image, video and link rows are kept in a map that also switches the icon of an
 * external share button.
 */
package com.bosch.gotoapp.treeview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.bosch.gotoapp.R;
import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is an abstract adapter class that should be used to handle node data
 * 
 * @param <T>
 *            type of the tree node id
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter implements ListAdapter {

	/**
	 * Tag.
	 */
	private static final String TAG = AbstractTreeViewAdapter.class.getSimpleName();
	/** current Activity */
	private final Activity currentActivity;
	/** tree state manager. */
	private final TreeStateManager<T> treeStateManager;
	/** layout inflater */
	private final LayoutInflater layoutInflater;
	/** tree level count */
	private final int levelsCount;
	/** collapsible or not*/
	private boolean isCollapsible;
	/** collapsed state of the tree */
	private Drawable collapseDrawable;
	/** expanded state of the tree */
	private Drawable expandDrawable;
	/** folder icon */
	private Drawable folderDrawable;
	/** file icon */
	private Drawable fileDrawable;
	/** image icon */
	private Drawable fileImageDrawable;
	/** video icon */
	private Drawable fileVideoDrawable;
	/** link icon */
	private Drawable fileLinkDrawable;
	/** row background */
	private Drawable rowBkgnddDrawable;
	/** indicator background */
	private Drawable indicatorBkgndDrawable;
	/** resource expand/collapse icon width */
	private int indentedWidth = 0;
	/** gravity of the indicator layout */
	private int gravityIndicator = 0;
	/** flag to store edit mode */
	private boolean isEditMode = false;
	/**
	 * Resource list
	 */
	private ArrayList<ResourceTreeBean> arrayListTree;
	/**
	 * interface for tree item select event
	 */
	private TreeItemSelectListener itemSelectedListener;
	/** flag to store share mode */
	private boolean isShareMode;
	/** resources selected for sharing, keyed by node id */
	private HashMap<Integer, ResourceTreeBean> hmShareResourcesBean = new HashMap<Integer, ResourceTreeBean>();
	/**
	 * Share button whose image switches between the share icon and the multiple-send icon as the
	 * selection map becomes empty or non-empty. The checkbox handlers use it without a null check,
	 * so it must be set through setImgbtnMultisahre before a share checkbox is toggled.
	 */
	private ImageButton imgbtnMultisahre = null;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param treeStateManager
	 * @param numberOfLevels
	 * @param arrayListResourceTreeBeans
	 * @param itemSelectedListener
	 */
	AbstractTreeViewAdapter(final Activity activity, final TreeStateManager<T> treeStateManager, final int numberOfLevels,
			ArrayList<ResourceTreeBean> arrayListResourceTreeBeans, 
			TreeItemSelectListener itemSelectedListener) {
		// Only stores references. The resource list is kept as the caller's own list object, and
		// deleteClick removes entries from it.
		this.currentActivity = activity;
		this.treeStateManager = treeStateManager;
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.levelsCount = numberOfLevels;

		// Every icon starts null, so getDrawable returns null for a type until its setter runs,
		// and indentedWidth stays 0 until a setter computes it.
		collapseDrawable = null;
		expandDrawable = null;
		folderDrawable = null;
		fileDrawable = null;
		fileImageDrawable = null;
		fileVideoDrawable = null;
		fileLinkDrawable = null;
		rowBkgnddDrawable = null;
		indicatorBkgndDrawable = null;
		this.arrayListTree = arrayListResourceTreeBeans;
		this.itemSelectedListener = itemSelectedListener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * Maps a node id to its description object. deleteClick and the share handlers cast the result
	 * to ResourceTreeBean, so for those nodes the returned object must be one.
	 */
	public abstract Object getDescription(long lDescriptionNodeId);

	/**
	 * Method for retrieving the background of a row.
	 * 
	 * @param nodeInfo
	 *            Information about a tree node such as level, id etc.
	 * @return Drawable.
	 */
	public Drawable getBakgdDrawable(final TreeNodeInfo<T> nodeInfo) {
		// Returns null by default, which makes populateTreeItem fall back to the row background or
		// the default selector. Subclasses override it to give each non-root node its own
		// background.
		return null;
	}

	@Override
	public boolean isEnabled(final int position) {
		return true;
	}

	/**
	 * The tag is the TreeViewIndicatorBean set in populateTreeItem. The node is expanded or
	 * collapsed before the subclass hook runs, so indicatorClicked already sees the new state.
	 */
	private void indicatorClickListener(final View v) {
		v.requestFocus();
		final TreeViewIndicatorBean mTreeViewIndicatorBean = (TreeViewIndicatorBean) v.getTag();
		this.expandCollapse((T) mTreeViewIndicatorBean.getId());
		indicatorClicked(mTreeViewIndicatorBean);
	}
	/**
	 * The indicator is clicked.
	 *
	 * @param mTreeViewIndicatorBean
	 */
	public abstract void indicatorClicked(TreeViewIndicatorBean mTreeViewIndicatorBean);
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Declares that getItemId gives the same value for a node across data changes, so it has
		// to come from the node rather than from the row position.
		return true;
	}

	/**
	 * To delete a resource, tag of object should be set to resource Id.
	 * 
	 * @param view
	 *            Viw
	 * @param sWishlistName Wishlist Name
	 */
	public void deleteClick(final View view, final String sWishlistName) {

		// Check the alert dialog.
		view.requestFocus();
		// Opens the confirmation only when no alert dialog is showing, so repeated touches do not
		// stack dialogs.
		if (MyDialog.alertDialog == null || MyDialog.alertDialog != null && !MyDialog.alertDialog.isShowing()) {

			// will notify user about the action to be performed
			final Object objectDeleteId = view.getTag();
			// The tag must be a Long node id, as populateTreeItem sets on the delete image. Any
			// other tag fails the cast.
			AndroidLog.e(TAG, "id to be deleted: " + String.valueOf(objectDeleteId) + " Name: "
					+ getDescription(((Long) objectDeleteId).longValue()));
			final String sDeleteConfirmationMessage = currentActivity.getString(R.string.wishlist_delete_confirm_msg);

			// Get the bean.
			final ResourceTreeBean resourceTreeBean = (ResourceTreeBean) getDescription(((Long) objectDeleteId)
					.longValue());
			String sViewType = "";

			// check the view type.
			if (resourceTreeBean.getIsFolder() == 1) {
				sViewType = "folder";
			} else {
				sViewType = "file";
			}

			String sDeleteConfirmMsg = "";

			// Check the string.
			if (sWishlistName != null && !sWishlistName.equalsIgnoreCase("")) {
				sDeleteConfirmMsg = String.format(sDeleteConfirmationMessage, sWishlistName) + " " + sViewType + "?";
			} else {
				sDeleteConfirmMsg = String.format(sDeleteConfirmationMessage, resourceTreeBean.getName()) + " "
						+ sViewType + "?";
			}

			// Alert dialog.
			MyDialog.displayAlertDialog(currentActivity, currentActivity.getString(R.string.app_name),
					sDeleteConfirmMsg, "Yes", "No", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							// Yes button: the wishlist row, and for a file also its parts, are
							// deleted inside one transaction, which is committed and closed before
							// any in-memory structure changes.
							GoToDataSource goToDataSource = new GoToDataSource(currentActivity);
							goToDataSource.open();
							goToDataSource.startTransaction();
							// Delete row from wishlist
							final int nDeleteNodeFromWishlist = goToDataSource.deleteNodeFromWishlist(resourceTreeBean.getNodeId());
							AndroidLog.e(TAG, "Rows Deleted: " + nDeleteNodeFromWishlist);

							// Check wishlist is file.
							if (resourceTreeBean.getIsFolder() == 0) {

								// If it is file then we need to delete from
								// my wish list

								int nRowsAffected = goToDataSource.deleteAllPartFromCurrentWishlist(resourceTreeBean
										.getNodeId());
								AndroidLog.e(TAG, "rows Deleted from Mywishlist: " + nRowsAffected);
							}
							goToDataSource.transactionSuccess();
							goToDataSource.endTransaction();
							goToDataSource.close();

							// Check delete.
							if (nDeleteNodeFromWishlist > 0) {
								// Removes only the first bean with the deleted node id. The break
								// stops the loop right after remove, so shifted indices are never
								// read.
								for (int nPos = 0; nPos < arrayListTree.size(); nPos++) {
									if (resourceTreeBean.getNodeId() == arrayListTree.get(nPos).getNodeId()) {
										arrayListTree.remove(nPos);
										break;
									}
								}

								// Remove node.
								treeStateManager.removeNodeRecursively(objectDeleteId);

								SharedPreferences sharedPreferences = PreferenceManager
										.getDefaultSharedPreferences(currentActivity);

								// Get the selected wishlist id.
								int nSelectedWishlist = sharedPreferences.getInt(
										"selected_wishlist_id", -1);
								boolean bFoundSelectedId = false;

								// Check the wishlist id.
								if (nSelectedWishlist != -1) {

									// Loop through array list.
									for (int nPos = 0; nPos < arrayListTree.size(); nPos++) {
										if (nSelectedWishlist == arrayListTree.get(nPos).getNodeId()) {
											bFoundSelectedId = true;
											break;
										}
									}

									// Selected wishlist was deleted: clear the
									// stored id and notify the listener
									if (!bFoundSelectedId) {

										ResourceTreeBean resourceTreeBeanTemp = (ResourceTreeBean) getDescription(2);

										// Not null.
										if (itemSelectedListener != null) {
											// The stored id is removed, with commit writing it at
											// once, only when a listener exists. Without a
											// listener the stale id stays in preferences.
											sharedPreferences
													.edit()
													.remove("selected_wishlist_id")
													.commit();
											itemSelectedListener.onSelectedWishlistFileDeleted();
										}
									}
								}
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// No button only closes the dialog and changes nothing.
							dialog.dismiss();
						}
					});
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Android requires getItemViewType to lie in 0 to count minus 1, so every tree level must
		// be below levelsCount.
		return levelsCount;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(final DataSetObserver observer) {
		// The adapter never notifies by itself; list refreshes depend on the manager calling these
		// observers.
		treeStateManager.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver observer) {
		treeStateManager.unregisterDataSetObserver(observer);
	}

	Activity getCurrentActivity() {
		return currentActivity;
	}

	protected TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	@Override
	public int getCount() {
		// Counts only visible nodes, so the descendants of collapsed nodes add no rows.
		return treeStateManager.getVisibleCount();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the boxed item id, not the node data.
		return getItemId(position);
	}

	T getTreeId(final int position) {
		// The position indexes the manager's visible list; a position past its end throws.
		return treeStateManager.getVisibleList().get(position);
	}

	private TreeNodeInfo<T> getTreeNodeInfo(final int position) {
		return treeStateManager.getNodeInfo(getTreeId(position));
	}

	/**
	 * Returns TreeNodeInfo for the given tree id.
	 * 
	 * @param lTreeId
	 *            Tree Id
	 * @return Returns TreeNodeInfo for the given tree id.
	 */
	TreeNodeInfo<T> getTreeNodeInfoFromId(final Long lTreeId) {
		// The cast to T is unchecked and only holds where tree ids are Long values.
		return treeStateManager.getNodeInfo((T) lTreeId);
	}

	private void expandCollapse(final T nodeId) {
		final TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodeId);

		// Leaf nodes have no default action, so touches on them change nothing here.
		if (!info.isWithChildren()) {
			// ignore - no default action
			return;
		}

		// A collapsed node gets expandDirectChildren, and an expanded one gets collapseChildren.
		if (!info.isExpanded()) {
			treeStateManager.expandDirectChildren(nodeId);
		} else {
			treeStateManager.collapseChildren(nodeId);
		}
	}

	@Override
	public int getItemViewType(final int position) {
		// Using the level as the view type means ListView hands back only a recycled row from the
		// same level.
		return getTreeNodeInfo(position).getTreeLevel();
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final TreeNodeInfo<T> nodeInfo = getTreeNodeInfo(position);
		View resultView;

		// A recycled view must be a wrapper built here. Its frame holds the subclass child at
		// index 0, which updateView rebinds. Passing false keeps populateTreeItem from adding that
		// child a second time.
		if (convertView != null) {
			final LinearLayout wrapperView = (LinearLayout) convertView;
			final FrameLayout frameLayout = (FrameLayout) wrapperView.findViewById(R.id.treeview_list_item_frame);
			final View childView = frameLayout.getChildAt(0);

			updateView(childView, nodeInfo);
			resultView = populateTreeItem(wrapperView, childView, nodeInfo, false);
		} else {
			// New rows are inflated without a parent, and the fresh child is added to the frame by
			// populateTreeItem.
			final LinearLayout newWrapperView = (LinearLayout) layoutInflater.inflate(getTreeListItemWrapperId(), null);
			final View child = getNewChildView(nodeInfo);
			resultView = populateTreeItem(newWrapperView, child, nodeInfo, true);
		}
		return resultView;
	}

	private Drawable getDrawableOrDefaultBackground(final Drawable drawable) {
		if (drawable != null) {
			return drawable;
		} else {
			// mutate gives the loaded selector its own state, so changes made through one row do
			// not show up in other drawables from the same resource.
			return currentActivity.getResources().getDrawable(R.drawable.list_selector_background).mutate();
		}
	}

	private LinearLayout populateTreeItem(final LinearLayout layout, final View childView,
			final TreeNodeInfo<T> nodeInfo, final boolean newChildView) {

		final Drawable bakgdDrawable = getBakgdDrawable(nodeInfo);

		// Root rows, those with parent id 0, always get the folder row background, whatever
		// getBakgdDrawable or the row background say.
		if (nodeInfo.getParentId() ==  0) {
			layout.setBackgroundResource(R.drawable.bg_folder_row);
		} else {
			layout.setBackgroundDrawable((bakgdDrawable == null) ? getDrawableOrDefaultBackground(rowBkgnddDrawable)
					: bakgdDrawable);
		}

		// The indicator area is as wide as calculateIndentation returns and fills the row's
		// height.
		final LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
				calculateIndentation(nodeInfo), LayoutParams.MATCH_PARENT);

		final LinearLayout mTreeViewImageLayout = (LinearLayout) layout.findViewById(R.id.treeview_list_item_image_layout);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.treeview_list_item_image);

		updateImage(nodeInfo, imageView);
		final CheckBox cbMultipleShare = (CheckBox) layout.findViewById(R.id.cbMultipleShare);
		// The tag is reset on each bind. The handlers below read it when a touch happens, so they
		// act on the node the row shows now, even after recycling.
		cbMultipleShare.setTag(nodeInfo.getTreeId());
            
		// Only non-folder rows in share mode whose view type is images, videos or links (any case)
		// get a checkbox. Its checked state is restored from the map because a recycled row would
		// otherwise keep another node's state.
		if (!nodeInfo.isFolder() && isShareMode() && (nodeInfo.getViewType().equalsIgnoreCase("images")
				|| nodeInfo.getViewType().equalsIgnoreCase("videos") || nodeInfo.getViewType().equalsIgnoreCase("links")) ) {
		
			cbMultipleShare.setVisibility(View.VISIBLE);
			ResourceTreeBean resourceTreeBean = (ResourceTreeBean) getDescription((Long) cbMultipleShare.getTag());
			if (hmShareResourcesBean != null && hmShareResourcesBean.containsKey(resourceTreeBean.getNodeId())) {
				cbMultipleShare.setChecked(true);
			} else {
				cbMultipleShare.setChecked(false);
			}
		} else {
			cbMultipleShare.setVisibility(View.GONE);
		}

		mTreeViewImageLayout.setGravity(gravityIndicator);
		mTreeViewImageLayout.setLayoutParams(indicatorLayoutParams);
		if (cbMultipleShare.getVisibility() == View.VISIBLE) {

			// setChecked above can fire a listener left from an earlier bind. Because it reads the
			// tag just set, it only puts a node already in the map or removes one that is absent,
			// so the map does not change.
			cbMultipleShare.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					AndroidLog.e("OnCjecked===", "Checked===" + isChecked);
					if (cbMultipleShare.getTag() != null) {
						ResourceTreeBean resourceTreeBean = (ResourceTreeBean) getDescription((Long) cbMultipleShare
								.getTag());
						// Check the object resource tree bean.
						if (isChecked) {

							// add into multiple share list
							hmShareResourcesBean.put(resourceTreeBean.getNodeId(), resourceTreeBean);
							if (hmShareResourcesBean.size() > 0) {
								imgbtnMultisahre.setImageResource(R.drawable.ic_multiplsend);
							}
						} else {
							hmShareResourcesBean.remove(resourceTreeBean.getNodeId());
							if (hmShareResourcesBean.size() == 0) {
								imgbtnMultisahre.setImageResource(R.drawable.ic_share);
							}
						}
					}
				}
			});

			// Tapping the indicator area toggles the selection. The map is updated first, then
			// setChecked fires the checkbox listener, which repeats the same put or remove with no
			// further effect.
			mTreeViewImageLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View arg0) {

					AndroidLog.e("Click==", "On Click");
					if (cbMultipleShare.getTag() != null) {
						ResourceTreeBean resourceTreeBean = (ResourceTreeBean) getDescription((Long) cbMultipleShare
								.getTag());
						if (cbMultipleShare.isChecked()) {

							hmShareResourcesBean.remove(resourceTreeBean.getNodeId());
							if (hmShareResourcesBean.size() == 0) {
								imgbtnMultisahre.setImageResource(R.drawable.ic_share);
							}
							cbMultipleShare.setChecked(false);
						} else {
							hmShareResourcesBean.put(resourceTreeBean.getNodeId(), resourceTreeBean);
							if (hmShareResourcesBean.size() > 0) {
								imgbtnMultisahre.setImageResource(R.drawable.ic_multiplsend);
							}
							cbMultipleShare.setChecked(true);
						}
					}
				}
			});
		} else {
			// Rows without a checkbox drop both listeners, so a recycled row cannot keep share
			// handling from an earlier node.
			mTreeViewImageLayout.setOnClickListener(null);
			cbMultipleShare.setOnCheckedChangeListener(null);
		}

		// Carries the node id and the child view to indicatorClickListener and to the subclass's
		// indicatorClicked.
		final TreeViewIndicatorBean mTreeViewIndicatorBean = new TreeViewIndicatorBean();
		mTreeViewIndicatorBean.setId((Long) nodeInfo.getTreeId());
		mTreeViewIndicatorBean.setChildView(childView);
		imageView.setTag(mTreeViewIndicatorBean);

		if (nodeInfo.isFolder()) {
			// Acts on ACTION_UP and only while no alert dialog is showing. Returning true for
			// every event keeps the whole touch sequence on the icon.
			imageView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(final View view, final MotionEvent event) {
					if (MotionEvent.ACTION_UP == event.getAction()) {

						view.requestFocus();
						if (MyDialog.alertDialog == null || MyDialog.alertDialog != null
								&& !MyDialog.alertDialog.isShowing()) {
							indicatorClickListener(view);
						}
						return true;
					}
					return true;
				}
			});
		} else {
			// Non-folder icons lose their listener, so touching them does not expand or collapse
			// anything.
			imageView.setOnTouchListener(null);
		}

		final ImageView mTreeViewItemDeleteImage = (ImageView) layout.findViewById(R.id.treeview_list_item_delete_image);
		mTreeViewItemDeleteImage.setTag(nodeInfo.getTreeId());
		// Set on every row. deleteClick checks for an open dialog itself, and null makes the
		// message use the node's own name.
		mTreeViewItemDeleteImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {

					deleteClick(view, null);

					return true;
				}
				return true;
			}
		});

		AndroidLog.e(TAG, "populateTreeItem" + nodeInfo.getTreeId());
		layout.setTag(nodeInfo.getTreeId());
		final FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.treeview_list_item_frame);
		final FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Only a freshly created child is added; a recycled frame already holds its child at index
		// 0, which getView relies on.
		if (newChildView) {
			frameLayout.addView(childView, clp);
		}
		// The frame's tag is what handleItemClick receives as the tree id.
		frameLayout.setTag(nodeInfo.getTreeId());
		frameLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {

					view.requestFocus();
					if (MyDialog.alertDialog == null || MyDialog.alertDialog != null
							&& !MyDialog.alertDialog.isShowing()) {
						handleItemClick(view, view.getTag());
					}
					return true;
				}
				return true;
			}
		});

		return layout;
	}

	private void updateImage(final TreeNodeInfo<T> nodeInfo, final ImageView imageView) {
		imageView.setImageDrawable(getDrawable(nodeInfo));
		imageView.setBackgroundDrawable(getDrawableOrDefaultBackground(indicatorBkgndDrawable));
	}

	/**
	 * The base is indentedWidth times (level + 1 if collapsible), and then it is shifted. Example
	 * outside share mode: width 40, level 2, not collapsible, non-root gives 40 * 2 - 20 = 60,
	 * while a root at level 0 gives 0 + 5 = 5. In share mode, folders below level 1 subtract the
	 * first dimension, level-1 files add it, and deeper files add the second dimension; wishlist
	 * nodes use the root or non-root rule. Dimensions are pixels, truncated by the cast.
	 */
	private int calculateIndentation(final TreeNodeInfo<T> nodeInfo) {
		int nPadding = 0;

		// Check share mode.
		if (isShareMode()) {

			// Check the resource folder.
			if (nodeInfo.isFolder() && nodeInfo.getTreeLevel() > 1 && !"wishlist".equalsIgnoreCase(nodeInfo.getViewType())) {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0))
						- (int) currentActivity.getResources().getDimension(R.dimen.myresouces_dimesion1);
			} else if (!nodeInfo.isFolder() && nodeInfo.getTreeLevel() == 1
					&& !nodeInfo.getViewType().equalsIgnoreCase("wishlist")) {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0))
						+ (int) currentActivity.getResources().getDimension(R.dimen.myresouces_dimesion1);
			} else if (!nodeInfo.isFolder() && nodeInfo.getTreeLevel() > 1
					&& !nodeInfo.getViewType().equalsIgnoreCase("wishlist")) {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0))
						+ (int) currentActivity.getResources().getDimension(R.dimen.myresouces_dimesion2);
			} else if (nodeInfo.getParentId() ==  0) {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0)) + 5;
			} else {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0)) - 20;
			}

		} else {
			if (nodeInfo.getParentId() ==  0) {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0)) + 5;
			} else {
				nPadding = getIndentedWidth() * (nodeInfo.getTreeLevel() + (isCollapsible ? 1 : 0)) - 20;
			}
		}

		return nPadding;
	}

	/**
	 * Leaves, or any node when the tree is not collapsible, show a type icon: folder, plain file
	 * for a null or empty type, or the image, video, link or wishlist icon. Otherwise, including
	 * non-folders with an unlisted type, an expanded node shows expandDrawable and any other shows
	 * collapseDrawable.
	 */
	private Drawable getDrawable(final TreeNodeInfo<T> nodeInfo) {
		if (!nodeInfo.isWithChildren() || !isCollapsible) {
			if (nodeInfo.isFolder()) {
				return folderDrawable;
			} else {
				if (nodeInfo.getViewType() == null || nodeInfo.getViewType().equalsIgnoreCase("")) {
					return fileDrawable;
				} else if (nodeInfo.getViewType().equalsIgnoreCase("images")) {
					return fileImageDrawable;
				} else if (nodeInfo.getViewType().equalsIgnoreCase("videos")) {
					return fileVideoDrawable;
				} else if (nodeInfo.getViewType().equalsIgnoreCase("links")) {
					return fileLinkDrawable;
				} else if (nodeInfo.getViewType().equalsIgnoreCase("wishlist")) {
					return fileDrawable;
				}

			}
		}
		if (nodeInfo.isExpanded()) {
			return expandDrawable;
		}
		return collapseDrawable;
	}

	/**
	 * Set gravity indicator.
	 * 
	 * @param nGravityIndicator
	 *            Gravity.
	 */
	public void setGravityIndicator(final int nGravityIndicator) {
		gravityIndicator = nGravityIndicator;
	}

	/**
	 * Set collapse {@link Drawable}.
	 * 
	 * @param collapseDrawable
	 *            {@link Drawable}
	 */
	public void setCollapseDrawable(final Drawable collapseDrawable) {
		// Each icon setter recomputes the indent width. The width only ever grows by taking the
		// maximum, so the order of the setter calls does not change the result.
		this.collapseDrawable = collapseDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set expand {@link Drawable}.
	 * 
	 * @param expandDrawable
	 *            {@link Drawable}
	 */
	public void setExpandDrawable(final Drawable expandDrawable) {
		this.expandDrawable = expandDrawable;
		calculateIndentWidth();
	}
	/**
	 * Set folder {@link Drawable}.
	 * 
	 * @param folderDrawable
	 *            {@link Drawable}
	 */
	public void setFolderDrawable(final Drawable folderDrawable) {
		this.folderDrawable = folderDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set file {@link Drawable}.
	 * 
	 * @param fileDrawable
	 *            {@link Drawable}
	 */
	public void setFileDrawable(final Drawable fileDrawable) {
		this.fileDrawable = fileDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set File image {@link Drawable}.
	 * 
	 * @param fileImageDrawable
	 *            {@link Drawable}
	 */
	public void setFileImageDrawable(final Drawable fileImageDrawable) {
		this.fileImageDrawable = fileImageDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set File video {@link Drawable}.
	 * 
	 * @param fileVideoDrawable
	 *            {@link Drawable}
	 */
	public void setFileVideoDrawable(final Drawable fileVideoDrawable) {
		this.fileVideoDrawable = fileVideoDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set File link {@link Drawable}.
	 * 
	 * @param fileLinkDrawable
	 *            {@link Drawable}
	 */
	public void setFileLinkDrawable(final Drawable fileLinkDrawable) {
		this.fileLinkDrawable = fileLinkDrawable;
		calculateIndentWidth();
	}

	/**
	 * Set ident width.
	 * 
	 * @param nIndentWidth
	 *            Indient width.
	 */
	public void setIndentedWidth(final int nIndentWidth) {
		// A value below the widest icon already set is raised at once. For example, 10 with a
		// 32-pixel icon becomes 32.
		indentedWidth = nIndentWidth;
		calculateIndentWidth();
	}
	

	/**
	 * Get new child view.
	 * 
	 * @param nodeInfo
	 *            {@link TreeNodeInfo}.
	 * @return {@link View}.
	 */
	public abstract View getNewChildView(final TreeNodeInfo<T> nodeInfo);

	/**
	 * To get wrapper id.
	 * 
	 * @return wrapper id.
	 */
	private int getTreeListItemWrapperId() {
		return R.layout.tree_list_item_wrapper;
	}

	/**
	 * Set {@link Drawable} to row background.
	 * 
	 * @param rowBkgndDrawable
	 *            {@link Drawable}
	 */
	public void setRowBkgnddDrawable(final Drawable rowBkgndDrawable) {
		// Only the row background is stored here; unlike the icon setters it does not affect the
		// indent width.
		rowBkgnddDrawable = rowBkgndDrawable;
	}

	/**
	 * Set {@link Drawable} to indicator background.
	 * 
	 * @param indicatorBackgndDrawable
	 *            {@link Drawable}
	 */
	public void setIndicatorBkgndDrawable(final Drawable indicatorBackgndDrawable) {
		indicatorBkgndDrawable = indicatorBackgndDrawable;
	}

	/**
	 * Set flag that indicates tree can be collapsed.
	 * 
	 * @param isCollapsible
	 *            Collapsible flag.
	 */
	public void setCollapsible(final boolean isCollapsible) {
		// Affects both the icon choice in getDrawable and the indentation, which gains one extra
		// indent width when this is true.
		this.isCollapsible = isCollapsible;
	}

	/**
	 * 
	 * @return edit mode flag
	 */
	public boolean getEditMode() {
		return isEditMode;
	}

	/**
	 * To set edit mode
	 * 
	 * @param isEditMode
	 */
	public void setEditMode(final boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * Refresh the list or ui.
	 */
	public void refresh() {
		treeStateManager.refresh();
	}

	/**
	 * get ident width.
	 * 
	 * @return Indent width.
	 */
	private int getIndentedWidth() {
		return indentedWidth;
	}

	/**
	 * Update the view.
	 * 
	 * @param convertView
	 *            view to update
	 * @param nodeInfo
	 *            {@link TreeNodeInfo}
	 */
	public abstract View updateView(final View convertView,final TreeNodeInfo<T> nodeInfo);

	/**
	 * Calculate the indentation width.
	 */
	private void calculateIndentWidth() {
		// Running maximum of the current width and the intrinsic width of each non-null icon.
		if (expandDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), expandDrawable.getIntrinsicWidth());
		}
		if (collapseDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), collapseDrawable.getIntrinsicWidth());
		}
		if (folderDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), folderDrawable.getIntrinsicWidth());
		}
		if (fileDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), fileDrawable.getIntrinsicWidth());
		}
		if (fileImageDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), fileImageDrawable.getIntrinsicWidth());
		}

		if (fileVideoDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), fileVideoDrawable.getIntrinsicWidth());
		}

		if (fileLinkDrawable != null) {
			indentedWidth = Math.max(getIndentedWidth(), fileLinkDrawable.getIntrinsicWidth());
		}
	}

	/**
	 * handle on item click
	 * 
	 * @param treeId
	 */
	public void handleItemClick(View view, Object treeId) {
		// By default, a touch on the row toggles the node like the indicator does; subclasses can
		// override it to handle selection.
		expandCollapse((T) treeId);
	}

	/**
	 * set to share mode
	 * 
	 * @param isShareMode
	 */
	public void setShareMode(boolean isShareMode) {
		// Read only while a row is populated, so rows already on screen show or hide their
		// checkbox only after they are bound again.
		this.isShareMode = isShareMode;
	}

	/**
	 * check to share mode
	 * 
	 * @return share mode flag
	 */
	public boolean isShareMode() {
		return isShareMode;
	}

	/**
	 * @return the hmShareResourcesBean
	 */
	public HashMap<Integer, ResourceTreeBean> getHmShareResourcesBean() {
		// Returns the field itself, so changes the caller makes to it decide which checkboxes are
		// restored as checked.
		return hmShareResourcesBean;
	}

	/**
	 * @param imgbtnMultisahre the imgbtnMultisahre to set
	 */
	public void setImgbtnMultisahre(ImageButton imgbtnMultisahre) {
		this.imgbtnMultisahre = imgbtnMultisahre;
	}
}
