/*
 * Turns a flat list of ResourceTreeBean nodes into tree rows for a ListView. Outside edit mode
 * each row shows a read-only label and a check box. In edit mode rows show an editable name plus
 * move and delete icons. Rows look their node up by node id through getDescription, which returns
 * a fresh copy of the list entry. Names the user types go into mapEdited rather than into
 * arryListTree. Ticking a box clears the selection set, adds that row's id, refreshes the tree and
 * switches MyCartView's new-folder and new-wishlist buttons by the node's level; picks and moves
 * are reported through the TreeItemSelectListener.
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

import com.bosch.gotoapp.MyCartView;
import com.bosch.gotoapp.R;
import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {
    /**
     * Set shared with the caller; getSelectedFolderId reads its first element as the selected
     * folder, and changeSelected leaves just one id in it whenever a box is ticked.
     */
    private final Set<Long> selected;
    private Activity activity;
    private TreeItemSelectListener itemSelectedListerner = null;
    /**
     * Pending renames keyed by node id as an int; updateView shows these names over the stored
     * ones, and the move handler copies them into the bean it reports.
     */
    public HashMap<Integer, ResourceTreeBean> mapEdited = new HashMap<>();
    /**
     * Tree id of the edit field that currently has focus, or null; the TextWatcher records a
     * rename only when this equals its own field's tag.
     */
    private Long idFocusedView;
    private ArrayList<ResourceTreeBean> arryListTree;
    /**
     * Node id whose label is drawn bold; -1 means every label is drawn normal.
     */
    private int selectedFileNodeId = -1;
    /**
     * Set true on any touch of a delete icon, and set false again after deleteClick runs and on
     * every row bind.
     */
    private boolean isDeletePressed = false;

    public SimpleStandardAdapter(final Activity activity,
                                 final Set<Long> selected,
                                 final TreeStateManager<Long> treeStateManager,
                                 int numberOfLevels, TreeItemSelectListener itemSelectedListerner, ArrayList<ResourceTreeBean> arryListTree) {

        super(activity, treeStateManager, numberOfLevels, arryListTree, itemSelectedListerner);
        this.selected = selected;
        this.activity = activity;
        this.itemSelectedListerner = itemSelectedListerner;
        this.arryListTree = arryListTree;
    }


    /**
     * Ticking makes id the only selected element and refreshes the whole tree, so the row ticked
     * before redraws unchecked; unticking only removes id and does not refresh.
     */
    private void changeSelected(boolean isChecked, Long id) {
        if (isChecked) {
            selected.clear();
            selected.add(id);
            // the old selected would be removed, so we need to refresh
            refresh();
        } else selected.remove(id);

    }

    /**
     * One listener shared by every row check box; the box's plain tag supplies the node id.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean b) {
            Long id = (Long) cb.getTag();
            changeSelected(b, id);
            // Only true after a tick, because an untick has already removed id from the set. A
            // level-3 node only disables new-folder; any other level enables both buttons and
            // resets their backgrounds.
            if (id.longValue() == getSelectedFolderId()) {
                for (int i = 0; i < arryListTree.size(); i++) {
                    ResourceTreeBean node = arryListTree.get(i);
                    if (node.getNodeId() == (id.longValue())) {
                        if (node.getLevel() == 3) {
                            MyCartView.btnNewFolder.setEnabled(false);
                        } else {
                            MyCartView.btnNewFolder.setEnabled(true);
                            MyCartView.btnNewWishlist.setEnabled(true);
                            MyCartView.btnNewFolder.setBackgroundResource(R.drawable.cart_bg_button);
                            MyCartView.btnNewWishlist.setBackgroundResource(R.drawable.cart_bg_button);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Linear scan for the bean whose node id equals id, answered with a field-by-field copy so
     * callers such as the move handler can rename it without changing the list entry; null when no
     * node matches.
     */
    @Override
    public Object getDescription(long id) {

        for (int i = 0; i < arryListTree.size(); i++) {
            ResourceTreeBean bean = arryListTree.get(i);
            if (bean.getNodeId() == id) {
                AndroidLog.e("Name: ", bean.getName() + "");
                ResourceTreeBean ResourceTreeBean = new ResourceTreeBean();

                ResourceTreeBean.setId(bean.getId());
                ResourceTreeBean.setNodeId(bean.getNodeId());
                ResourceTreeBean.setParentId(bean.getParentId());
                ResourceTreeBean.setName(bean.getName());
                ResourceTreeBean.setLevel(bean.getLevel());
                ResourceTreeBean.setIsFolder(bean.getIsFolder());
                ResourceTreeBean.setCatName(bean.getCatName());
                ResourceTreeBean.setOrgFileName(bean.getOrgFileName());
                ResourceTreeBean.setDisplayFileName(bean.getDisplayFileName());
                ResourceTreeBean.setViewType(bean.getViewType());
                ResourceTreeBean.setProductParentCatName(bean.getProductParentCatName());

                return ResourceTreeBean;
            }
        }

        return null;
    }

    /**
     * New rows are inflated without a parent and then go through the same binding as recycled
     * rows.
     */
    @Override
    public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
        final LinearLayout viewLayout = (LinearLayout) getCurrentActivity().getLayoutInflater().inflate(R.layout.demo_list_item, null);
        return updateView(viewLayout, treeNodeInfo);
    }


    /**
     * Binds one row, new or recycled, to a node and sets every per-row control for the current
     * edit mode and selection.
     */
    @Override
    public LinearLayout updateView(View view, final TreeNodeInfo<Long> treeNodeInfo) {

        final LinearLayout viewLayout = (LinearLayout) view;
        EditText demoDescription = (EditText) viewLayout.findViewById(R.id.demo_list_item_description);
        final TextView txtDemoDescription = (TextView) viewLayout.findViewById(R.id.txt_demo_list_item_description);

        TextView levelView = (TextView) viewLayout.findViewById(R.id.demo_list_item_level);

        // Used without a null check, so every tree id shown must have a matching node in
        // arryListTree.
        String strName = ((ResourceTreeBean) getDescription(treeNodeInfo.getTreeId())).getName();
        txtDemoDescription.setText(strName);


        // A bold label marks only the node equal to selectedFileNodeId; -1 skips the extra lookup.
        if (selectedFileNodeId != -1) {
            int nodeID = ((ResourceTreeBean) getDescription(treeNodeInfo.getTreeId())).getNodeId();
            if (selectedFileNodeId == nodeID) {
                txtDemoDescription.setTypeface(null, Typeface.BOLD);
            } else {
                txtDemoDescription.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            txtDemoDescription.setTypeface(null, Typeface.NORMAL);
        }

        // The watcher from the row's previous node must come off before setText. The plain tag
        // still holds the old id at that point, so while that old id has focus the watcher would
        // otherwise store this node's name under it.
        Object oldWatcher = demoDescription.getTag(R.id.demo_list_item_description);
        if (oldWatcher instanceof TextWatcher) {
            demoDescription.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // A pending rename wins over the stored name, so a row scrolled away and bound again keeps
        // what the user typed.
        if (mapEdited.containsKey(treeNodeInfo.getTreeId().intValue())) {
            ResourceTreeBean bean = mapEdited.get(treeNodeInfo.getTreeId().intValue());
            demoDescription.setText(bean.getName());
            AndroidLog.e("setText", "setText id: " + String.valueOf(treeNodeInfo.getTreeId()) + " Name: " + bean.getName());
        } else {
            demoDescription.setText(strName);
        }

        // The plain tag holds the tree id, while the watcher lives under the keyed tag
        // R.id.demo_list_item_description; the two tags do not overwrite each other.
        demoDescription.setTag(treeNodeInfo.getTreeId());
        // Gaining focus records this row's id. In edit mode, losing focus with a blank or
        // whitespace-only name shows a warning whose OK button puts focus back on the field.
        demoDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                     @Override
                                                     public void onFocusChange(View v, boolean hasFocus) {
                                                         if (hasFocus) {
                                                             idFocusedView = (Long) ((EditText) v).getTag();
                                                             AndroidLog.e("afterTextChanged", "onFocusChange id: " + String.valueOf(idFocusedView));
                                                         } else {
                                                             idFocusedView = null;
                                                             if (getEditMode()) {
                                                                 EditText editText = (EditText) v;
                                                                 if (editText.getText().toString().trim().equalsIgnoreCase("")) {
                                                                     MyDialog.displayAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.wishlist_name_warning_msg),
                                                                             "Ok", null, new DialogInterface.OnClickListener() {

                                                                                 @Override
                                                                                 public void onClick(DialogInterface dialog, int which) {

                                                                                     dialog.dismiss();
                                                                                     v.requestFocus();

                                                                                 }
                                                                             }, null);
                                                                 }
                                                             }

                                                         }

                                                         AndroidLog.e("afterTextChanged", "onFocusChange hasFocus: " + String.valueOf(hasFocus));
                                                     }
                                                 }
        );


        // Tree ids 1 and 2 get no watcher and never switch to the edit field below, so their names
        // cannot be renamed here. The watcher is kept in the keyed tag so the next bind can remove
        // it.
        if (treeNodeInfo.getTreeId().longValue() != 1 && treeNodeInfo.getTreeId().longValue() != 2) {
            TextWatcher watcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    // Each change builds a copy of the stored node with the current text as its
                    // name and replaces that node's entry in mapEdited. For example, typing "Ab"
                    // into node 7 leaves 7 mapped to a bean named "Ab".
                    if (idFocusedView != null) {
                        if (idFocusedView.equals(demoDescription.getTag())) {
                            if (getDescription(idFocusedView) != null) {
                                ResourceTreeBean oldBean = (ResourceTreeBean) getDescription(idFocusedView);
                                ResourceTreeBean ResourceTreeBean = new ResourceTreeBean();

                                ResourceTreeBean.setId(oldBean.getId());
                                ResourceTreeBean.setNodeId(oldBean.getNodeId());
                                ResourceTreeBean.setParentId(oldBean.getParentId());
                                ResourceTreeBean.setName(s.toString());
                                ResourceTreeBean.setLevel(oldBean.getLevel());
                                ResourceTreeBean.setIsFolder(oldBean.getIsFolder());
                                ResourceTreeBean.setCatName(oldBean.getCatName());
                                ResourceTreeBean.setOrgFileName(oldBean.getOrgFileName());
                                ResourceTreeBean.setDisplayFileName(oldBean.getDisplayFileName());
                                ResourceTreeBean.setViewType(oldBean.getViewType());
                                ResourceTreeBean.setProductParentCatName(oldBean.getProductParentCatName());


                                mapEdited.put(ResourceTreeBean.getNodeId(), ResourceTreeBean);

                            }
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            };
            demoDescription.addTextChangedListener(watcher);
            demoDescription.setTag(R.id.demo_list_item_description, watcher);
        }
        levelView.setText(Integer.toString(treeNodeInfo.getTreeLevel()));

        // Runs on every row bind. With two or fewer nodes, a button reading wishlist_done is
        // clicked to leave edit mode, and the selection is cleared unless folder 1 is selected.
        // The edit button is then hidden.
        if (arryListTree.size() > 2) {
            MyCartView.btnEdit.setVisibility(View.VISIBLE);
        } else {
            if (MyCartView.btnEdit.getText().toString().equalsIgnoreCase(activity.getString(R.string.wishlist_done))) {
                MyCartView.btnEdit.performClick();
            }

            if (getSelectedFolderId() != 1) {
                selected.clear();
            }

            MyCartView.btnEdit.setVisibility(View.INVISIBLE);
        }

        final CheckBox cb = (CheckBox) viewLayout.findViewById(R.id.demo_list_checkbox);
        // The listener is detached while the recycled box is checked for this node, so binding
        // does not call onCheckedChange, then put back afterwards.
        cb.setOnCheckedChangeListener(null);
        cb.setTag(treeNodeInfo.getTreeId());

        // Outside edit mode a check box shows for nodes with children and for folders; otherwise
        // it is hidden.
        if (treeNodeInfo.isWithChildren() && !getEditMode()) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(selected.contains(treeNodeInfo.getTreeId()));
        } else if (treeNodeInfo.isFolder() && !getEditMode()) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(selected.contains(treeNodeInfo.getTreeId()));
        } else {
            cb.setVisibility(View.INVISIBLE);
        }
        cb.setOnCheckedChangeListener(onCheckedChange);

        // With nothing selected, binding node 1 clicks its box, which toggles it and through
        // onCheckedChange makes node 1 the default selection.
        if (treeNodeInfo.getTreeId().longValue() == 1 && getSelectedFolderId() == -1) {
            cb.performClick();

        }


        // Outside edit mode the label shows; in edit mode the edit field replaces it for every id
        // except 1 and 2, whose visibility is not changed here.
        if (!getEditMode()) {
            txtDemoDescription.setVisibility(View.VISIBLE);
            demoDescription.setVisibility(View.GONE);
        } else if (treeNodeInfo.getTreeId().longValue() != 1 && treeNodeInfo.getTreeId().longValue() != 2) {
            txtDemoDescription.setVisibility(View.GONE);
            demoDescription.setVisibility(View.VISIBLE);
        }

        ImageView imgMove = (ImageView) viewLayout.findViewById(R.id.btnMove);

        imgMove.setTag(treeNodeInfo.getTreeId());
        // Every event is consumed. Only on ACTION_UP (action 1), with no MyDialog alert showing,
        // is the node copy reported to onFileMove, carrying any pending rename as its name.
        imgMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                if (1 == event.getAction()) {
                    if (MyDialog.alertDialog == null || (MyDialog.alertDialog != null && !MyDialog.alertDialog.isShowing())) {

                        Long selectedItemTag = (Long) v.getTag();

                        ResourceTreeBean ResourceTreeBean = (ResourceTreeBean) getDescription(selectedItemTag);
                        ResourceTreeBean updatedEditBean = mapEdited.get(selectedItemTag.intValue());
                        if (updatedEditBean != null) {
                            ResourceTreeBean.setName(updatedEditBean.getName());
                        }

                        itemSelectedListerner.onFileMove(ResourceTreeBean);
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });

        // Move is offered only in edit mode, for non-folder nodes other than tree id 2.
        if (!treeNodeInfo.isFolder() && getEditMode() && treeNodeInfo.getTreeId().longValue() != 2) {
            imgMove.setVisibility(View.VISIBLE);
        } else {

            imgMove.setVisibility(View.INVISIBLE);
        }

        ImageView imgDelete = (ImageView) viewLayout.findViewById(R.id.treeview_list_item_delete_image);

        imgDelete.setTag(treeNodeInfo.getTreeId());
        isDeletePressed = false;
        // Same gating as move: on ACTION_UP with no alert showing, deleteClick gets this row's
        // current edit-field text.
        imgDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isDeletePressed = true;
                v.requestFocus();
                if (1 == event.getAction()) {
                    if (MyDialog.alertDialog == null || (MyDialog.alertDialog != null && !MyDialog.alertDialog.isShowing())) {
                        deleteClick(v, demoDescription.getText().toString());
                        isDeletePressed = false;
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });


        // In edit mode delete shows for tree ids above 5. Otherwise, nodes with parent 0 drop the
        // icon's space with GONE, while the rest keep it with INVISIBLE; for example, id 3 with
        // parent 0 in edit mode is GONE.
        if (getEditMode() && treeNodeInfo.getTreeId().longValue() > 5) {
            imgDelete.setVisibility(View.VISIBLE);
        } else if (treeNodeInfo.getParentId() == 0) {
            imgDelete.setVisibility(View.GONE);
        } else {

            imgDelete.setVisibility(View.INVISIBLE);
        }

        return viewLayout;
    }

    /**
     * Ignored in edit mode. Folders and nodes with children toggle the row's check box, which runs
     * onCheckedChange. Leaf files are reported to onFileSelected as a copy of their node.
     */
    @Override
    public void handleItemClick(View view, Object id) {
        final Long idLong = (Long) id;
        final TreeNodeInfo<Long> info = getManager().getNodeInfo(idLong);
        if (!info.isWithChildren()) {

            if (!getEditMode()) {

                if (info.isFolder()) {
                    ViewGroup vg = (ViewGroup) view;
                    final CheckBox cb = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
                    cb.performClick();
                } else {
                    ResourceTreeBean ResourceTreeBean = (ResourceTreeBean) getDescription(idLong);
                    if (itemSelectedListerner != null) {
                        itemSelectedListerner.onFileSelected(ResourceTreeBean);
                    }
                }
            }

        } else if (!getEditMode()) {
            ViewGroup vg = (ViewGroup) view;
            final CheckBox cb = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
            cb.performClick();
        }
    }

    @Override
    public void indicatorClicked(TreeViewIndicatorBean treeId) {

    }

    /**
     * ListView item ids are the tree ids of the rows.
     */
    @Override
    public long getItemId(int position) {
        return getTreeId(position);
    }

    /**
     * Returns the first id the iterator yields, narrowed to int, or -1 when the set is empty.
     */
    public int getSelectedFolderId() {
        Iterator<Long> iterator = selected.iterator();
        if (iterator.hasNext()) {
            return ((int) iterator.next().longValue());
        } else {
            return -1;
        }
    }

    @Override
    public boolean getEditMode() {
        return super.getEditMode();
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
    }


    /**
     * Takes effect the next time rows are bound; -1 turns the bold label off.
     */
    public void setSelectedFileNodeId(int fileNodeId) {
        selectedFileNodeId = fileNodeId;
    }
}
