/*
 * Binds the rows of a folder and file tree to views and turns taps into folder selection, inline
 * renaming, and move or delete actions. The constructor receives the shared selected-id set, the
 * list of ResourceTreeBean rows and two toolbar buttons. updateView finds each row's bean through
 * getDescription, then sets its name, checkbox, rename field and action icons according to edit
 * mode, and installs the listeners. Checkbox changes go through onCheckedChange and
 * changeSelected, which rewrite the selected set and refresh the tree. Typed names are held in
 * mapEdited until they are used, and idFocusedView records which row's field has focus.
 */
package com.bosch.gotoapp.treeview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.gotoapp.R;
import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Tree ids are Long node ids, matched against ResourceTreeBean.getNodeId() by a linear search of
 * arryListTree.
 */
public class MyResourcesSimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {

	/**
	 * Shared with the caller; a check clears it before adding, so afterwards it holds only the
	 * checked id, and getSelectedFolderId reads its first element.
	 */
	private final Set<Long> selected;
	private Activity activity;
	// Keeps an expanded parent folder selected and enables the new-folder button only below level 3.
	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the row's tree id, set in updateView before this listener is attached.
			Long currentId = (Long) buttonView.getTag();
			TreeNodeInfo<Long> treeNodeInfoFromId = getTreeNodeInfoFromId(currentId);
			// Unchecking the selected folder while it is expanded and has children is undone, so
			// an open parent keeps its selection.
			if (currentId == getSelectedFolderId() && treeNodeInfoFromId.isExpanded() && treeNodeInfoFromId.isWithChildren()) {
				buttonView.setChecked(true);
				changeSelected(true, currentId);
			} else {
				changeSelected(isChecked, currentId);
			}
			// Finds the bean of the selected folder: level 3 gets the disabled new-folder button
			// and icon, any other level gets the enabled ones.
			if (currentId == getSelectedFolderId()) {
				for (int i = 0; i < arryListTree.size(); i++) {
					ResourceTreeBean bean = arryListTree.get(i);
					if (bean.getNodeId() == currentId) {
						if (bean.getLevel() == 3) {
							btnNewFolder.setEnabled(false);
							btnNewFolder.setImageResource(R.drawable.ic_new_folder_disable);
						} else {
							btnNewFolder.setEnabled(true);
							btnNewFolder.setImageResource(R.drawable.ic_new_folder);
						}
						break;
					}
				}
			}
		}
	};
	private TreeItemSelectListener itemSelectedListerner;
	private ImageView btnNewFolder;
	/**
	 * Backing row data; getDescription scans it by node id, and its size decides whether the edit
	 * button is enabled.
	 */
	private ArrayList<ResourceTreeBean> arryListTree;
	private ImageView btnEdit;
	/**
	 * Unsaved renames keyed by int node id; each edit stores a new copy of the bean that replaces
	 * any earlier entry for the same node.
	 */
	public HashMap<Integer, ResourceTreeBean> mapEdited = new HashMap<Integer, ResourceTreeBean>();
	/**
	 * Id of the row whose rename field has focus, or null; only the focus listener sets and clears
	 * it.
	 */
	private Long idFocusedView;

	public MyResourcesSimpleStandardAdapter(Activity activity, Set<Long> selected, final TreeStateManager<Long> treeStateManager, final int numberOfLevels,
			TreeItemSelectListener itemSelectedListerner, ArrayList<ResourceTreeBean> arryListTree, ImageView btnAdd, ImageView btnEdit) {
		super(activity, treeStateManager, numberOfLevels, arryListTree, itemSelectedListerner);
		this.selected = selected;
		this.activity = activity;
		this.itemSelectedListerner = itemSelectedListerner;
		this.arryListTree = arryListTree;
		this.btnNewFolder = btnAdd;
		this.btnEdit = btnEdit;
	}

	/**
	 * Checking replaces the whole selection with this id and refreshes, so the other rows redraw
	 * unchecked; unchecking only removes the id and does not refresh.
	 */
	private void changeSelected(boolean isChecked, Long currentId) {
		if (isChecked) {
			selected.clear();
			selected.add(currentId);
			refresh();

		} else {
			selected.remove(currentId);
		}
	}

	@Override
	public Object getDescription(long id) {
		ResourceTreeBean bean = null;
		for (int i = 0; i < arryListTree.size(); i++) {
			bean = arryListTree.get(i);
			if (bean.getNodeId() == id) {
				return bean;
			}
		}
		return null;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		// Inflates a fresh row with no parent and binds it through updateView, the same method
		// that rebinds recycled rows.
		final LinearLayout viewLayout = (LinearLayout) getCurrentActivity().getLayoutInflater().inflate(R.layout.demo_list_item, null);
		return updateView(viewLayout, treeNodeInfo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) view;
		final EditText descriptionView = ((EditText) viewLayout.findViewById(R.id.demo_list_item_description));
		descriptionView.setVisibility(View.GONE);
		TextView txtDescriptionView = (TextView) viewLayout.findViewById(R.id.txt_demo_list_item_description);
		TextView levelView = ((TextView) viewLayout.findViewById(R.id.demo_list_item_level));

		txtDescriptionView.setVisibility(View.VISIBLE);
		// Precondition: every displayed tree id has a matching bean in arryListTree.
		String textFromBean = ((ResourceTreeBean) getDescription(treeNodeInfo.getTreeId())).getName();
		txtDescriptionView.setText(textFromBean);
		// Top-level rows, those with parent id 0, show their name in bold.
		if (treeNodeInfo.getParentId() == 0) {
			txtDescriptionView.setTypeface(null, Typeface.BOLD);
		} else {
			txtDescriptionView.setTypeface(null, Typeface.NORMAL);
		}
		// The watcher from an earlier binding of this recycled row is kept under a tag key and
		// removed here, so setText below and later edits are not recorded against the old id.
		Object oldWatcher = descriptionView.getTag(R.id.demo_list_item_description);
		if (oldWatcher instanceof TextWatcher) {
			descriptionView.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		// Restore an unsaved edited name unless this row's field is currently being edited.
		if (idFocusedView == null || !idFocusedView.equals(treeNodeInfo.getTreeId())) {
			if (mapEdited.containsKey(treeNodeInfo.getTreeId().intValue())) {
				ResourceTreeBean bean = mapEdited.get(treeNodeInfo.getTreeId().intValue());
				descriptionView.setText(bean.getName());
				AndroidLog.e("setText", "setText From Map id: " + treeNodeInfo.getTreeId() + " Name: " + bean.getName());
			} else {
				AndroidLog.e("setText", "setTextFrom Bean id: " + treeNodeInfo.getTreeId() + " Name: " + textFromBean);
				descriptionView.setText(textFromBean);
			}
		}
		AndroidLog.e("setText", "setText id: " + treeNodeInfo.getTreeId());

		// This plain tag carries the tree id that the focus listener copies into idFocusedView.
		descriptionView.setTag(treeNodeInfo.getTreeId());
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AndroidLog.e("afterTextChanged", "text edited: " + s.toString() + " focused id: " + idFocusedView + " itemId: " + treeNodeInfo.getTreeId());
				// Only the focused row records edits, so setText calls made during rebinding do
				// not write into mapEdited.
				if (idFocusedView != null && idFocusedView == treeNodeInfo.getTreeId()) {
					if (getDescription(idFocusedView) != null) {
						ResourceTreeBean bean = (ResourceTreeBean) getDescription(idFocusedView);
						// The edit goes into a copy rather than the bean itself, so arryListTree
						// is unchanged until the move handler copies the name across.
						ResourceTreeBean mBeanEdited = new ResourceTreeBean();
						mBeanEdited.setId(bean.getId());
						mBeanEdited.setNodeId(bean.getNodeId());
						mBeanEdited.setParentId(bean.getParentId());
						mBeanEdited.setName(s.toString());
						mBeanEdited.setLevel(bean.getLevel());
						mBeanEdited.setIsFolder(bean.getIsFolder());
						mBeanEdited.setCatName(bean.getCatName());
						mBeanEdited.setOrgFileName(bean.getOrgFileName());
						mBeanEdited.setDisplayFileName(bean.getDisplayFileName());
						mBeanEdited.setViewType(bean.getViewType());
						mBeanEdited.setProductParentCatName(bean.getProductParentCatName());
						mapEdited.put(mBeanEdited.getNodeId(), mBeanEdited);
					}
				}

			}
		};
		descriptionView.addTextChangedListener(watcher);
		descriptionView.setTag(R.id.demo_list_item_description, watcher);
		// When the field loses focus with a blank or whitespace-only name, a warning appears; its
		// Ok button dismisses the dialog and requests focus back for the field.
		descriptionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					idFocusedView = (Long) descriptionView.getTag();
					AndroidLog.e("afterTextChanged", "onFocusChange id: " + idFocusedView);
				} else {
					idFocusedView = null;
					if (((EditText) v).getText().toString().trim().equalsIgnoreCase("")) {
						MyDialog.displayAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.wishlist_name_warning_msg), "Ok",
								null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										v.requestFocus();
									}
								}, null);
					}
				}
				AndroidLog.e("afterTextChanged", "onFocusChange hasFocus: " + hasFocus);
			}
		});
		levelView.setText(Integer.toString(treeNodeInfo.getTreeLevel()));
		// With more than three rows the edit button is enabled; otherwise, if its tag equals the
		// done label, it is clicked once before being disabled.
		if (arryListTree.size() > 3) {
			btnEdit.setEnabled(true);
		} else {
			if (btnEdit.getTag().toString().equalsIgnoreCase(activity.getString(R.string.wishlist_done))) {
				btnEdit.performClick();
			}
			btnEdit.setEnabled(false);
		}
		final CheckBox box = ((CheckBox) viewLayout.findViewById(R.id.demo_list_checkbox));
		// The listener is detached before setChecked, so restoring a recycled row's state does not
		// fire changeSelected.
		box.setOnCheckedChangeListener(null);
		box.setTag(treeNodeInfo.getTreeId());
		// Outside edit mode, rows with children and folders show a checkbox that mirrors the
		// selected set. Other rows, and every row in edit mode, get an invisible checkbox that
		// keeps its layout space.
		if (treeNodeInfo.isWithChildren() && !getEditMode()) {
			box.setVisibility(View.VISIBLE);
			box.setChecked(selected.contains(treeNodeInfo.getTreeId()));
		} else if (treeNodeInfo.isFolder() && !getEditMode()) {
			box.setVisibility(View.VISIBLE);
			box.setChecked(selected.contains(treeNodeInfo.getTreeId()));
		} else {
			box.setVisibility(View.INVISIBLE);
		}
		box.setOnCheckedChangeListener(onCheckedChange);
		if (!getEditMode()) {
			txtDescriptionView.setVisibility(View.VISIBLE);
			descriptionView.setVisibility(View.GONE);
		} else {
			// In edit mode, ids above 5 show the editable field and ids 5 and below keep the
			// read-only text.
			if (treeNodeInfo.getTreeId() > 5) {
				txtDescriptionView.setVisibility(View.GONE);
				descriptionView.setVisibility(View.VISIBLE);
			} else {
				txtDescriptionView.setVisibility(View.VISIBLE);
				descriptionView.setVisibility(View.GONE);
			}
		}
		final ImageView moveView = ((ImageView) viewLayout.findViewById(R.id.btnMove));
		moveView.setTag(treeNodeInfo.getTreeId());
		moveView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus first makes any focused rename field lose focus, which runs its
				// blank-name check.
				v.requestFocus();
				if (MotionEvent.ACTION_UP == event.getAction()) {
					// The tap is ignored while a MyDialog alert is showing; every touch event is
					// consumed either way.
					if (MyDialog.alertDialog == null
							|| (MyDialog.alertDialog != null && !MyDialog.alertDialog.isShowing())) {
						Long id = (Long) v.getTag();
						ResourceTreeBean beanToMove = (ResourceTreeBean) MyResourcesSimpleStandardAdapter.this.getDescription(id);
						// A pending rename is copied onto the real bean before the bean is passed
						// to onFileMove.
						ResourceTreeBean mBeanEdited = mapEdited.get(id.intValue());
						if (mBeanEdited != null) {
							beanToMove.setName(mBeanEdited.getName());
						}
						if (itemSelectedListerner != null) {
							itemSelectedListerner.onFileMove(beanToMove);
						}
					}
					return true;
				}
				return true;
			}

		});
		// The move icon shows only for non-folder rows in edit mode, excluding tree id 2.
		if (!treeNodeInfo.isFolder() && getEditMode() && treeNodeInfo.getTreeId() != 2) {
			moveView.setVisibility(View.VISIBLE);
		} else {
			moveView.setVisibility(View.INVISIBLE);
		}
		ImageView deleteImage = ((ImageView) viewLayout.findViewById(R.id.treeview_list_item_delete_image));
		
		deleteImage.setTag(treeNodeInfo.getTreeId());
		deleteImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (MyDialog.alertDialog == null
							|| (MyDialog.alertDialog != null && !MyDialog.alertDialog.isShowing())) {
						// Passes the tapped view and the current text of this row's rename field.
						deleteClick(v, descriptionView.getText().toString());
					}
					return true;
				}
				return true;
			}
		});

		// In edit mode, delete is visible for ids above 5. Otherwise top-level rows remove the
		// icon with GONE, and other rows hide it but keep its space.
		if (getEditMode() && treeNodeInfo.getTreeId() > 5) {
			deleteImage.setVisibility(View.VISIBLE);
		} else if (treeNodeInfo.getParentId() == 0) {
			deleteImage.setVisibility(View.GONE);
		} else {
			deleteImage.setVisibility(View.INVISIBLE);
		}

		return viewLayout;
	}

	@Override
	public void handleItemClick(View view, Object id) {
		Long longId = (Long) id;
		final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		// The base class handles the click first; then the row's checkbox is driven by a simulated
		// click.
		super.handleItemClick(view, id);
		if (!info.isWithChildren()) {
			if (!getEditMode()) {
				if (info.isFolder()) {
					final CheckBox box = ((CheckBox) ((ViewGroup) view).findViewById(R.id.demo_list_checkbox));
					// A nested row's checkbox is clicked only while unchecked, so a tap can check
					// it but never uncheck it; a top-level row toggles on every tap.
					if (info.getParentId() != 0 && !box.isChecked()) {
						box.performClick();
					} else if (info.getParentId() == 0) {
						box.performClick();
					}
				} else {
					// Outside edit mode, a file row hands its bean to the listener instead of
					// touching any checkbox.
					ResourceTreeBean bean = (ResourceTreeBean) getDescription(longId);
					if (itemSelectedListerner != null) {
						itemSelectedListerner.onFileSelected(bean);
					}
				}

			}
		} else {
			if (!getEditMode()) {
				final CheckBox box = ((CheckBox) ((ViewGroup) view).findViewById(R.id.demo_list_checkbox));
				if (info.getParentId() != 0 && !box.isChecked()) {
					box.performClick();
				} else if (info.getParentId() == 0) {
					box.performClick();
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return getTreeId(position);
	}

	/**
	 * Returns the first id the set's iterator yields, narrowed to int, or -1 when the set is
	 * empty.
	 */
	public int getSelectedFolderId() {
		for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
			Long selectedId = (Long) iterator.next();
			return (int) (long) selectedId;
		}
		return -1;
	}
	@Override
	public boolean getEditMode() {
		return super.getEditMode();
	}

	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
	}
	
	@Override
	public void indicatorClicked(TreeViewIndicatorBean treeViewIndicatorBean) {
		// Applies handleItemClick's checkbox rules to a tap on the expand indicator, but does not
		// call the base handler and does not report file rows.
		Long longId = treeViewIndicatorBean.getId();
		final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
		if (!info.isWithChildren()) {
			if (!getEditMode()) {
				if (info.isFolder()) {
					final CheckBox box = ((CheckBox) ((ViewGroup) treeViewIndicatorBean.getChildView()).findViewById(R.id.demo_list_checkbox));
					if (info.getParentId() != 0 && !box.isChecked()) {
						box.performClick();
					} else if (info.getParentId() == 0) {
						box.performClick();
					}
				}

			}
		} else {
			if (!getEditMode()) {
				final CheckBox box = ((CheckBox) ((ViewGroup) treeViewIndicatorBean.getChildView()).findViewById(R.id.demo_list_checkbox));
				if (info.getParentId() != 0 && !box.isChecked()) {
					box.performClick();
				} else if (info.getParentId() == 0) {
					box.performClick();
				}
			}
		}
	}
}
