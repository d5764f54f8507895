/*
 * Feeds an expandable list with parent categories as groups and, under each, the child categories
 * stored in subcatDetils under that parent's node id. Group and child rows share one ViewHolder
 * type with a text view; children show their names as HTML and groups show the plain name trimmed,
 * both in the app's regular typeface from GoToApplication. The ids are the positions themselves
 * and are reported as stable.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;

public class ExplistSubCategoryNameAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Keyed by a parent's getNodeId(); a parent with no entry has no children.
     */
    private HashMap<Integer, ArrayList<Category>> subcatDetils;
    private ArrayList<Category> alparentCat;
    private GoToApplication myApp;

    public ExplistSubCategoryNameAdapter(Context context,
                                         ArrayList<Category> alparentCat,
                                         HashMap<Integer, ArrayList<Category>> subcatDetils) {

        this.context = context;
        this.subcatDetils = subcatDetils;
        this.alparentCat = alparentCat;
        myApp = GoToApplication.getInstance();

    }

    /**
     * Returns null when there are no parent categories or no child list for the node id.
     * getChildView accepts null and then clears the recycled row's text.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (alparentCat.size() > 0) {
            if (subcatDetils.get(alparentCat.get(groupPosition).getNodeId()) != null)
                return subcatDetils.get(alparentCat.get(groupPosition).getNodeId()).get(childPosition);
            else return null;
        } else return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // The id is the child position, so the children of different groups share ids 0, 1, 2 and
        // so on.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Category subCategory = (Category) getChild(groupPosition, childPosition);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_subcategoryname,
                    parent, false);
            holder.txtSubcategoryname = (TextView) convertView
                    .findViewById(R.id.txt_subcategoryname);
            holder.imgSelect = (ImageView) convertView
                    .findViewById(R.id.imgview_subcategoryselect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is cleared before binding, so a recycled row shows nothing when the child or
        // its name is null; Html.fromHtml turns markup such as "A &amp; B" into "A & B".
        holder.txtSubcategoryname.setText("");
        if (subCategory != null) {
            if (subCategory.getName() != null)
                holder.txtSubcategoryname.setText(Html.fromHtml(subCategory.getName()));
        }
        // The typeface is applied on every bind, even when the text stays empty.
        myApp.setTypeFace(holder.txtSubcategoryname, myApp.boschRegular);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a parent with no entry in the map, which means getChild is never asked for
        // that group's children.
        if (subcatDetils.get(alparentCat.get(groupPosition).getNodeId()) != null)
            return subcatDetils.get(alparentCat.get(groupPosition).getNodeId()).size();
        else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (alparentCat.size() > 0)
            return alparentCat.get(groupPosition);
        else return null;
    }

    @Override
    public int getGroupCount() {

        return alparentCat.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Category parentCategory = (Category) getGroup(groupPosition);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.rowexplist_parent,
                    parent, false);
            // Group rows reuse the ViewHolder text field for the category name, and imgSelect
            // stays null because the parent layout is never searched for it.
            holder.txtSubcategoryname = (TextView) convertView.findViewById(R.id.txt_categoryname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtSubcategoryname.setText("");
        if (parentCategory != null) {
            if (parentCategory.getName() != null) {
                // The typeface is set only when a name exists, unlike the child rows, which always
                // set it.
                holder.txtSubcategoryname.setText(parentCategory.getName().trim());
                myApp.setTypeFace(holder.txtSubcategoryname, myApp.boschRegular);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids equal positions, so they are stable only as long as the lists keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Stored as the row's tag so a recycled row skips findViewById; the same class serves both
     * group and child layouts.
     */
    class ViewHolder {
        TextView txtSubcategoryname;
        ImageView imgSelect;

    }
}
