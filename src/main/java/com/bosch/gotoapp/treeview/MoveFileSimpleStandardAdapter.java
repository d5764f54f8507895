/*
 * Drives a tree list for picking one destination folder. Each row shows the name found by tree id
 * in the supplied bean list, plus a checkbox tagged with that id. Row taps and indicator taps both
 * simulate a checkbox click, so every selection change passes through the shared listener into
 * changeSelected. The caller's selected set is held, not replaced, and getSelectedFolderId reads
 * the choice back from it.
 */
package com.bosch.gotoapp.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.gotoapp.R;
import com.lormerix.library.bean.ResourceTreeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Tree adapter for choosing a single destination folder when moving a file.
 */
public class MoveFileSimpleStandardAdapter extends
		AbstractTreeViewAdapter<Long> {

	/**
	 * This is the caller's own set, so the caller sees the chosen folder id here after selection.
	 */
	private final Set<Long> selected;
	private ArrayList<ResourceTreeBean> arryListTree;

	public MoveFileSimpleStandardAdapter(Activity activity,
			Set<Long> selected, TreeStateManager<Long> treeStateManager,
			int numberOfLevels, ArrayList<ResourceTreeBean> arryListTree) {

		super(activity, treeStateManager, numberOfLevels, arryListTree, null);
		this.selected = selected;
		this.arryListTree = arryListTree;
	}

	/**
	 * Checking clears any earlier choice and leaves exactly one id, then calls refresh() so rows
	 * drawn with the old choice can be rebuilt. Unchecking only removes the id and does not
	 * refresh.
	 */
	private void changeSelected(boolean checked, Long id) {
		if (!checked) {
			selected.remove(id);
		} else {
			// only one folder can be selected at a time
			selected.clear();
			selected.add(id);
			refresh();
		}
	}

	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			Long id = (Long) buttonView.getTag();
			TreeNodeInfo<Long> info = getTreeNodeInfoFromId(id);
			// an expanded, selected folder with children stays selected
			if (id == getSelectedFolderId() && info.isExpanded()
					&& info.isWithChildren()) {
				buttonView.setChecked(true);

				changeSelected(true, id);

			} else {
				changeSelected(isChecked, id);
			}
		}
	};

	@Override
	public Object getDescription(long id) {
		// A linear search returns the first bean whose node id matches, or null when none does.
		for (int i = 0; i < arryListTree.size(); i++) {
			ResourceTreeBean resorceTreeBean = arryListTree.get(i);
			if (resorceTreeBean.getNodeId() == id) {
				return resorceTreeBean;
			}
		}
		return null;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
		LinearLayout viewLayout = (LinearLayout) getCurrentActivity()
				.getLayoutInflater().inflate(R.layout.demo_list_item, null);
		return updateView(viewLayout, treeNodeInfo);
	}

	@Override
	public LinearLayout updateView(View viewToBeUpdated,
			TreeNodeInfo<Long> treeNodeInfo) {

		LinearLayout viewLayout = (LinearLayout) viewToBeUpdated;

		EditText description = (EditText) viewLayout
				.findViewById(R.id.demo_list_item_description);
		TextView txtdescription = (TextView) viewLayout
				.findViewById(R.id.txt_demo_list_item_description);
		TextView levelTextView = (TextView) viewLayout
				.findViewById(R.id.demo_list_item_level);

		CheckBox box = (CheckBox) viewLayout
				.findViewById(R.id.demo_list_checkbox);

		ImageView imgMove = (ImageView) viewLayout.findViewById(R.id.btnMove);

		description.setVisibility(View.GONE);
		txtdescription.setVisibility(View.VISIBLE);
		// Each displayed tree id needs a matching bean in the list, because the name is read from
		// the result without a check.
		ResourceTreeBean resorceTree = (ResourceTreeBean) getDescription(treeNodeInfo
				.getTreeId());
		txtdescription.setText(resorceTree.getName());

		levelTextView.setText(Integer.toString(treeNodeInfo.getTreeLevel()));

		// The listener is detached while the state is set, so binding a reused row to another node
		// does not fire onCheckedChange and change the selection.
		box.setOnCheckedChangeListener(null);
		box.setTag(treeNodeInfo.getTreeId());
		box.setChecked(selected.contains(treeNodeInfo.getTreeId()));
		box.setOnCheckedChangeListener(onCheckedChange);
		imgMove.setVisibility(View.INVISIBLE);

		return viewLayout;
	}

	@Override
	public void handleItemClick(View view, Object id) {
		super.handleItemClick(view, id);
		ViewGroup vg = (ViewGroup) view;
		CheckBox cBox = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
		// Simulating the click toggles the box, which sends the row tap through the same selection
		// listener.
		cBox.performClick();
	}

	@Override
	public long getItemId(int position) {
		return getTreeId(position);
	}

	/**
	 * Returns the id of the selected folder, or -1 if none is selected.
	 */
	public int getSelectedFolderId() {
		Iterator<Long> iterator = selected.iterator();
		if (iterator.hasNext()) {
			// This returns the set's first id narrowed to int. For example, {7L} gives 7 and an
			// empty set gives -1.
			return iterator.next().intValue();
		} else
			return -1;
	}

	@Override
	public void indicatorClicked(TreeViewIndicatorBean tree) {

		ViewGroup vg = (ViewGroup) tree.getChildView();
		CheckBox cBox = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
		cBox.performClick();
	}
}
