/*
 * Turns a list of resource beans into tree-view rows keyed by Long node ids. Row checkboxes let
 * one node be selected, and edit mode allows renaming, moving files and deleting nodes. updateView
 * binds each row: it finds the bean by id, attaches a text watcher that records renames into
 * mapEdited, and shows or hides the checkbox, label, editor, move and delete controls by mode and
 * id. Row clicks and indicator clicks go to the checkbox's performClick, whose listener rewrites
 * the shared selected set and enables or disables the new-folder button by the selected node's
 * level. The caller supplies the selected set and both buttons, and this class changes them in
 * place.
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
import java.util.Set;

public class MyResourcesTreeAdapter 
extends AbstractTreeViewAdapter<Long> 
{
	/**
	 * The activity, listener and list are kept here as well as passed to the superclass, and
	 * selected is stored as the same set object, so the caller sees every selection change.
	 */
	public MyResourcesTreeAdapter(
			Activity activity,
			Set<Long> selected,
			TreeStateManager<Long> treeStateManager,
			int numberOfLevels, TreeItemSelectListener itemSelectedListerner,
			ArrayList<ResourceTreeBean> list, ImageView imgNewFolder, 
			ImageView imgEdit) {
		super(activity, treeStateManager, numberOfLevels, list, itemSelectedListerner);
		this.selected = selected;
		this.activity = activity;
		this.itemSelectedListerner = itemSelectedListerner;
		this.arryListTree = list;
		this.btnNewFolder = imgNewFolder;
		this.btnEdit = imgEdit;
	}

	private Activity activity;
	private TreeItemSelectListener itemSelectedListerner;
	private ArrayList<ResourceTreeBean> arryListTree;
	private ImageView btnNewFolder,btnEdit;
	private final Set<Long> selected;
	/**
	 * Holds unsaved renames keyed by node id as int. Each value is a field-by-field copy of the
	 * node's bean carrying the typed name, so list beans keep their stored names until a move
	 * copies one across.
	 */
	public HashMap<Integer,ResourceTreeBean> mapEdited = new HashMap<Integer,ResourceTreeBean>();
	private boolean isDeletePressed = false;
	/**
	 * Id of the row whose editor has focus, or null; the text watcher records edits only while
	 * this matches its own row's id.
	 */
	private Long idFocusedView;

	/**
	 * Selecting clears the set before adding, so selection through this method leaves exactly one
	 * id, and refreshes the tree so bold states are redrawn. Deselecting only removes the id and
	 * does not refresh.
	 */
	private void changeSelected(boolean isSelected, Long id) {
		if (isSelected) {
			selected.clear();
			selected.add(id);
			this.refresh();
		} else
			selected.remove(id);
	}

	/*
	 * When the checkbox is selected/unselected
	 */
	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag holds the row's tree id, set in updateView before this listener is attached.
			Long id = (Long) buttonView.getTag();
			TreeNodeInfo<Long> treeNodeInfo = getTreeNodeInfoFromId(id);
			// If this box is the selected node's and that node is expanded with children, the box
			// is forced back on, so unchecking it keeps the node selected.
			if (id == getSelectedFolderId()) {
				if (treeNodeInfo.isExpanded() && treeNodeInfo.isWithChildren()) {
					buttonView.setChecked(true);
					changeSelected(true, id);
				} else {
					changeSelected(isChecked, id);
				}
			} else {
				changeSelected(isChecked, id);
			}

			// Once this id is the selected one, the new-folder button is disabled for a level-3
			// node and enabled otherwise; for example, a level-2 node gets the enabled icon.
			if (id == getSelectedFolderId()) {
				for (int i = 0; i < arryListTree.size(); i++) {
					ResourceTreeBean treeBean = arryListTree.get(i);
					if (treeBean.getNodeId() == id) {
						if (treeBean.getLevel() == 3) {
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

	/*
	 * Provides the tree with the data according to the id/tag
	 */
	@Override
	public Object getDescription(long nodeId) {
		// Scans the whole list comparing node ids and returns the list's own bean, or null when no
		// bean has the id, so each lookup costs time proportional to the list size.
		for (int i = 0; i < arryListTree.size(); i++) {
			ResourceTreeBean treeBean = arryListTree.get(i);
			if (treeBean.getNodeId() == nodeId) {
				return arryListTree.get(i);
			}
		}
		return null;
	}

	/*
	 * The inflater for node
	 */
	@Override
	public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
		// Inflated without a parent and then bound through the same updateView used for reused
		// rows.
		final LinearLayout viewLayout = (LinearLayout) getCurrentActivity()
				.getLayoutInflater().inflate(R.layout.demo_list_item, null);
		
		return updateView(viewLayout, treeNodeInfo);
	}

	/*
	 * Updates the nodes in the tree
	 */
	@Override
	public LinearLayout updateView(View viewLayout,
			final TreeNodeInfo<Long> treeNodeInfo) {
		viewLayout = (LinearLayout) viewLayout;
		// To set the descriptions and level
		final EditText demoDescription = (EditText) viewLayout
				.findViewById(R.id.demo_list_item_description);
		final TextView textDescription = (TextView) viewLayout
				.findViewById(R.id.txt_demo_list_item_description);

		TextView sizeTextView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_level);

		// The label always shows the stored name; only the editor below shows a pending rename.
		textDescription.setText(((ResourceTreeBean) getDescription(treeNodeInfo
				.getTreeId())).getName());

		// This is to highlight the fixed categories
		if (treeNodeInfo.getParentId() == 0) {
			textDescription.setTypeface(null, Typeface.BOLD);
			textDescription.setTextColor(activity.getResources().getColor(
					R.color.my_resources_popup_title));
		} else if (selected.contains(treeNodeInfo.getTreeId())) {
			textDescription.setTypeface(null, Typeface.BOLD);
		} else {
			textDescription.setTypeface(null, Typeface.NORMAL);
		}

		// Rows are reused, so the watcher from an earlier bind is fetched from a keyed tag and
		// removed before setText. Without this it would fire on the new text and record it under
		// the old row's id.
		Object oldWatcher = demoDescription.getTag(R.id.demo_list_item_description);
		if (oldWatcher instanceof TextWatcher) {
			demoDescription.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		// A pending rename takes precedence, so typed text survives the row being rebound.
		if (mapEdited.containsKey(treeNodeInfo.getTreeId().intValue())) {
			demoDescription.setText(mapEdited.get(treeNodeInfo.getTreeId().intValue()).getName());
		} else {
			demoDescription.setText(((ResourceTreeBean) getDescription(treeNodeInfo
					.getTreeId())).getName());
		}
		// The plain tag carries the id for the focus listener, while the watcher is stored under a
		// separate key so the two tags do not overwrite each other.
		demoDescription.setTag(treeNodeInfo
				.getTreeId());
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Records only while this row's editor has focus. The bean is copied with the new
				// name and the list bean is left untouched; a later edit of the same node replaces
				// the earlier entry.
				if(idFocusedView!=null && idFocusedView== treeNodeInfo.getTreeId()){
				if (getDescription(idFocusedView) != null) {
					 ResourceTreeBean treeBean = (ResourceTreeBean) getDescription(idFocusedView);
					 ResourceTreeBean treeBeanReset = new ResourceTreeBean();
					 treeBeanReset.setId(treeBean.getId());
					 treeBeanReset.setNodeId(treeBean.getNodeId());
					 
					 treeBeanReset.setParentId(treeBean.getParentId());
					 treeBeanReset.setName(s.toString());
					 treeBeanReset.setLevel(treeBean.getLevel());
					 treeBeanReset.setIsFolder(treeBean.getIsFolder());
					 treeBeanReset.setCatName(treeBean.getCatName());
					 treeBeanReset.setOrgFileName(treeBean.getOrgFileName());
					 treeBeanReset.setDisplayFileName(treeBean.getDisplayFileName());
					 treeBeanReset.setViewType(treeBean.getViewType());
					 treeBeanReset.setProductParentCatName(treeBean.getProductParentCatName());
					 mapEdited.put(treeBeanReset.getNodeId(), treeBeanReset);					
				}
				}
			}
		};
		demoDescription.addTextChangedListener(watcher);
		demoDescription.setTag(R.id.demo_list_item_description, watcher);
		demoDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				// Gaining focus marks this row for edit recording and losing focus clears it. If
				// the trimmed text is then empty, an alert is shown whose button dismisses it and
				// asks for focus back on the editor.
				if (hasFocus) {
					idFocusedView = (Long) demoDescription.getTag();
					AndroidLog.e("afterTextChanged", "onFocusChange id: " + idFocusedView);
				} else {
					idFocusedView = null;
					String strTitle = ((EditText) v).getText().toString().trim();
					if (strTitle.equalsIgnoreCase("")) {
						MyDialog.displayAlertDialog(activity,
								activity.getString(R.string.app_name),
								activity.getString(R.string.wishlist_name_warning_msg), "Ok", null,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										v.requestFocus();
									}
								}, null);
					} 
				}
				AndroidLog.e("afterTextChanged", "onFocusChange hasFocus: " + hasFocus);
			}
		});
		// Shows the node's depth in the tree as a number.
		sizeTextView.setText(Integer.toString(treeNodeInfo.getTreeLevel()));

		// With more than three beans in the list the edit button is enabled. Otherwise, if its tag
		// holds the done text, it is clicked once so that action runs, and then it is disabled.
		if (arryListTree.size() > 3) {
			btnEdit.setEnabled(true);
		} else {
			if (btnEdit.getTag().toString().equalsIgnoreCase(activity.getString(R.string.wishlist_done))) {
				btnEdit.performClick();
			}
			btnEdit.setEnabled(false);
		}
		/*
		 * To control the selection
		 */
		final CheckBox box = (CheckBox) viewLayout
				.findViewById(R.id.demo_list_checkbox);
		box.setBackgroundResource(R.drawable.ic_transparent);
		// The listener is detached while the checked state is set, so rebinding does not change
		// the selection, and reattached afterwards.
		box.setOnCheckedChangeListener(null);
		box.setTag(treeNodeInfo.getTreeId());
		
		// Checkboxes are visible and mirror the selected set only when neither edit nor share mode
		// is on; otherwise they are hidden but keep their space.
		if (treeNodeInfo.isWithChildren() && !getEditMode() && !getShareMode()) {
			box.setVisibility(View.VISIBLE);
			box.setChecked(selected.contains(treeNodeInfo.getTreeId()));
		} else if (!getEditMode() && !getShareMode()) {
			box.setVisibility(View.VISIBLE);
			box.setChecked(selected.contains(treeNodeInfo.getTreeId()));
		} else {
			box.setVisibility(View.INVISIBLE);
		}
		box.setOnCheckedChangeListener(onCheckedChange);

		if (!getEditMode()) {
			textDescription.setVisibility(View.VISIBLE);
			demoDescription.setVisibility(View.GONE);
		} else {
			// In edit mode only ids above 5 get the editable field; for example, id 6 is editable
			// and id 5 keeps the read-only label.
			if(treeNodeInfo.getTreeId()>5){
			textDescription.setVisibility(View.GONE);
			demoDescription.setVisibility(View.VISIBLE);
			}else{
				textDescription.setVisibility(View.VISIBLE);
				demoDescription.setVisibility(View.GONE);
			}
		}

		ImageView btnMoveImageView = (ImageView) viewLayout
				.findViewById(R.id.btnMove);
		btnMoveImageView.setTag(treeNodeInfo.getTreeId());
		// Acts only on finger release and only while no alert is showing. A pending rename is
		// copied onto the list bean before it goes to onFileMove. Returning true consumes every
		// touch event.
		btnMoveImageView.setOnTouchListener(new ImageView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (MyDialog.alertDialog == null
							|| (MyDialog.alertDialog != null && !MyDialog.alertDialog
									.isShowing())) {
						Long id = (Long) v.getTag();
						ResourceTreeBean treeBean = (ResourceTreeBean) getDescription(id);
						ResourceTreeBean treeBeanReset = mapEdited.get(id
								.intValue());
						if (treeBeanReset != null) {
							treeBean.setName(treeBeanReset.getName());
						}
						itemSelectedListerner.onFileMove(treeBean);
					}
				}
				return true;
			}
		});

		// The move control appears only for non-folder nodes in edit mode, excluding id 2.
		if (treeNodeInfo.isFolder()) {
			btnMoveImageView.setVisibility(View.GONE);
		} else {
			if (getEditMode() && treeNodeInfo.getTreeId() != 2) {
				btnMoveImageView.setVisibility(View.VISIBLE);
			} else {
				btnMoveImageView.setVisibility(View.GONE);
			}
		}

		// To control the delete for the node
		ImageView btnDeleteImageView = (ImageView) viewLayout
				.findViewById(R.id.treeview_list_item_delete_image);
		btnDeleteImageView.setTag(treeNodeInfo.getTreeId());
		isDeletePressed = false;
		// Focus is requested on every touch event. On release, with no alert showing, deleteClick
		// gets the view, whose tag is the id, and the editor's current text.
		btnDeleteImageView.setOnTouchListener(new ImageView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isDeletePressed = true;
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (MyDialog.alertDialog == null
							|| (MyDialog.alertDialog != null && !MyDialog.alertDialog
									.isShowing())) {
						deleteClick(v, demoDescription.getText().toString());
						isDeletePressed = false;
					}
				}
				return true;
			}
		});

		// The delete control is visible only in edit mode and only for ids above 5.
		if (!getEditMode() || treeNodeInfo.getTreeId() <= 5) {
			if (treeNodeInfo.getParentId() == 0) {
				btnDeleteImageView.setVisibility(View.GONE);
			} else {
				btnDeleteImageView.setVisibility(View.GONE);
			}
		} else {
			btnDeleteImageView.setVisibility(View.VISIBLE);
		}

		return (LinearLayout) viewLayout;
	}

	@Override
	public void handleItemClick(View view, Object id) {
		Long longId = (Long) id;

		// Node info is read before the superclass handles the click.
		TreeNodeInfo<Long> nodeInfo = getManager().getNodeInfo(longId);

		super.handleItemClick(view, id);

		// A leaf outside edit mode toggles its checkbox, and a non-folder leaf first reports
		// onFileSelected. A node with children toggles only when neither edit nor share mode is
		// on.
		if (!nodeInfo.isWithChildren()) {
			if (!getEditMode()) {
				if (nodeInfo.isFolder()) {
					((CheckBox) ((ViewGroup) view)
							.findViewById(R.id.demo_list_checkbox))
							.performClick();
				} else {
					ResourceTreeBean treeBean = (ResourceTreeBean) getDescription(longId);
					if (itemSelectedListerner != null) {
						itemSelectedListerner.onFileSelected(treeBean);
					}
					((CheckBox)((ViewGroup) view).findViewById(R.id.demo_list_checkbox)).performClick();
				}
			}
		} else {
			if (!getEditMode() && !getShareMode()) {
				((CheckBox) ((ViewGroup) view)
						.findViewById(R.id.demo_list_checkbox)).performClick();
			}
		}

	}

	@Override
	public long getItemId(int position) {
		// A row's item id is its tree id at that position.
		return getTreeId(position);
	}

	/**
	 * Returns the first id the set yields, as an int, or -1 when nothing is selected. With several
	 * ids the result depends on the set's iteration order.
	 */
	public int getSelectedFolderId() {
		for (Long catId : selected) {
			return catId.intValue();
		}
		return -1;
	}

	public boolean getEditMode() {
		return super.getEditMode();
	}

	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
	}

	public boolean getShareMode() {
		return super.isShareMode();
	}

	public void setSahreMode(boolean getShareMode) {
		super.setShareMode(getShareMode);
	}

	@Override
	public void indicatorClicked(TreeViewIndicatorBean bean) {
		// Routes like handleItemClick, but uses the child view held in the bean and does not call
		// the superclass.
		Long longId = bean.getId();

		TreeNodeInfo<Long> nodeInfo = getManager().getNodeInfo(longId);

		if (!nodeInfo.isWithChildren()) {
			if (!getEditMode()) {
				if (nodeInfo.isFolder()) {
					((CheckBox) ((ViewGroup) bean.getChildView())
							.findViewById(R.id.demo_list_checkbox))
							.performClick();
				} else {
					ResourceTreeBean treeBean = (ResourceTreeBean) getDescription(longId);
					if (itemSelectedListerner != null) {
						itemSelectedListerner.onFileSelected(treeBean);
					}
					((CheckBox) ((ViewGroup) bean.getChildView())
							.findViewById(R.id.demo_list_checkbox))
							.performClick();
				}
			}
		} else {
			if (!getEditMode() && !getShareMode()) {
				((CheckBox) ((ViewGroup) bean.getChildView())
						.findViewById(R.id.demo_list_checkbox)).performClick();
			}
		}
	}
}
