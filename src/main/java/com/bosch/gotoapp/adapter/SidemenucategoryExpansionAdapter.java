/*
 * Feeds an expandable side menu in which each group is a parent category and its children come
 * from a map keyed by that parent's node id. Child rows highlight the category whose node id is
 * saved under select_category in the default shared preferences. Tapping a child asks the database
 * whether it is an end category. End categories open CategoryDetail and save the new selection;
 * other categories open ProductDetail. In both cases the node ids pass through shared preferences,
 * and the current activity then finishes.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.CategoryDetail;
import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.ProductDetail;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.Category;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class SidemenucategoryExpansionAdapter extends BaseExpandableListAdapter {
	GoToApplication myApp;
	String strClassName;
	/**
	 * Holds the children of each parent category, keyed by the parent's node id. Every group in
	 * alparentCategory needs an entry here, even an empty list, because getChild and
	 * getChildrenCount call methods on the looked-up value.
	 */
	private HashMap<Integer,ArrayList<Category>> subcatDetils;
	private ArrayList<Category> alparentCategory;
	private Activity context;
	private int nodeId;
	private Resources res;
	private SharedPreferences preferences;
	private int parentNodeID;
	GoToDataSource database;
	private ExpandableListView explistview;
	public SidemenucategoryExpansionAdapter(Activity context,ArrayList<Category> alparentCategory,HashMap<Integer,ArrayList<Category>> data,int nodeId,int parentNodeID,String strClassName ) {
		this.context = context;
		this.subcatDetils = data;
		this.alparentCategory = alparentCategory;
		this.nodeId = nodeId;
		this.parentNodeID = parentNodeID;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		res = context.getResources();
		myApp=GoToApplication.getInstance();
		database = new GoToDataSource(context);
		this.strClassName = strClassName;
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the group to its category first, since the map is keyed by node id rather than
		// by group position.
		Category categoryObj = alparentCategory.get(groupPosition);
		return this.subcatDetils.get(categoryObj.getNodeId()).
				get(childPosititon);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions within the group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild,View convertView, ViewGroup parent) {
				final Category category = (Category) getChild(groupPosition, childPosition);
				ViewHolder holder;
				if(convertView == null)
				{
					holder = new ViewHolder();
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.row_sidemenu_subcategoryname, parent, false);
					holder.txtSubcategoryname = (TextView) convertView.findViewById(R.id.txt_subcategoryname);
					// The typeface is set only when a row is inflated; recycled rows keep it.
					myApp.setTypeFace(holder.txtSubcategoryname,myApp.boschRegular); 
					holder.ImgLine = (ImageView) convertView.findViewById(R.id.imgDivider);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder) convertView.getTag();
				}
				// The default of -1 means no child is highlighted until a category has been saved
				// as selected.
				if (category.getNodeId() ==  preferences.getInt("select_category", -1)) {
					holder.txtSubcategoryname.setTextColor(res.getColor(R.color.sidemenu_select_textcolor));
					AndroidLog.e("Data","match ==Parent");
				} else {
					holder.txtSubcategoryname.setTextColor(res.getColor(R.color.white));
				}
				
				// Only the first child in each group shows the divider line, separating the
				// children from the group header above.
				if (childPosition == 0) {
					holder.ImgLine.setVisibility(View.VISIBLE);
				} else {
					holder.ImgLine.setVisibility(View.GONE);
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent intent;
							database.open();
							// The database is opened and closed around this single query on the UI
							// thread; its answer picks which screen opens and which keys are
							// written.
							boolean endCategory = database.isEndCategory(category.getNodeId());
							database.close();
							if (endCategory) {
								intent = new Intent(context, CategoryDetail.class) ;
								SharedPreferences.Editor editor = preferences.edit();
				    			editor.putInt("nodeid",category.getNodeId());
				    			editor.putInt("parent_nodeid",category.getParentNodeId());
				    			// This key receives the parent node id, not a group position.
				    			editor.putInt("expnsion_group_position",category.getParentNodeId());
				    			// Saving select_category here is what makes getChildView highlight
				    			// this child when the menu is built again.
				    			editor.putInt("select_category", category.getNodeId());
				    			editor.commit();
				    			
				    		} else {
				    			intent = new Intent(context, ProductDetail.class) ;
				    			final SharedPreferences.Editor editor = preferences.edit();
				    			editor.putInt("nodeid",category.getNodeId());
				    			editor.putInt("parent_nodeid",category.getParentNodeId());
				    			// Non-end categories leave select_category unchanged, so the
				    			// previous highlight stays.
				    			editor.commit();
				    			
				    		}
							// CLEAR_TOP with SINGLE_TOP reuses a target activity already running
							// in the task and closes the ones above it; the current activity is
							// finished after launching.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
							context.finish();
						} catch (Exception e) {
							// A failure is only logged, and the current activity stays open.
							AndroidLog.e("SidemenucategoryExpansionAdapter", "Child category tap failed: " + e.getMessage());
							
						}
						
						
					}
				});
				
				
				// Child names go through Html.fromHtml so tags and entities in the stored name
				// render as formatted text; group names are shown as plain trimmed text.
				holder.txtSubcategoryname.setText(Html.fromHtml(category.getName()));
				
				return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Category categoryObj = alparentCategory.get(groupPosition);
		return this.subcatDetils.get(categoryObj.getNodeId()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.alparentCategory.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.alparentCategory.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final Category parentCategory = (Category) getGroup(groupPosition);
		ViewHolder holder ;
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.rowexplist_parent, parent, false);
			holder.txtSubcategoryname = (TextView) convertView.findViewById(R.id.txt_categoryname);
			myApp.setTypeFace(holder.txtSubcategoryname,myApp.boschRegular); 
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtSubcategoryname.setText(parentCategory.getName().trim());
		// The background is set on every bind, so each group row is drawn on a transparent
		// background whether it was just inflated or recycled.
		convertView.setBackgroundResource(R.color.transparent);
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
			return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true ;
		
	}
	
	class ViewHolder
	{
		/**
		 * Used by both row kinds; group rows fill only this field.
		 */
		TextView txtSubcategoryname;
		ImageView ImgLine;
		ImageView imgSelect;
	}
}
