/*
 * Shows favourite categories in the side menu in one of two modes, chosen by the isDelete flag. In
 * normal mode, tapping a name or its arrow stores the category's node id and parent node id in the
 * default shared preferences, then opens ProductDetail and finishes the current activity. In
 * delete mode the arrow is hidden and the drag handle and delete button appear. A confirmed delete
 * there removes the row from the database and from the adapter.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.ProductDetail;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.CategoryFavorites;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

public class SideMenuFavoritesCategoryAdapter extends ArrayAdapter<CategoryFavorites> {

	private Activity context;
	private int resId;
	private ArrayList<CategoryFavorites> alCatFav;
	private LayoutInflater inflater;
	private GoToApplication myApp;
	private GoToDataSource database;
	private SharedPreferences preferences;
	/**
	 * Chooses between the delete layout and the navigating layout for each row bound after the
	 * flag changes.
	 */
	private boolean isDelete=false;
	/**
	 * Holds one flag per category, kept the same length as alCatFav by the constructor,
	 * isDeleteFlag and the delete handler.
	 */
	private ArrayList<Boolean> alisDeleteVisible;
	public SideMenuFavoritesCategoryAdapter(Activity context, int resource,
			ArrayList<CategoryFavorites> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resId = resource;
		this.alCatFav = objects;
		this.inflater = LayoutInflater.from(this.context);
		database = new GoToDataSource(context);
		myApp = GoToApplication.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		alisDeleteVisible=new ArrayList<Boolean>();
		for (int i = 0; i < alCatFav.size(); i++) {
			alisDeleteVisible.add(false);
		}
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused, so each bind below resets visibility and listeners for the current mode
		// and position instead of relying on what the recycled row had.
		if (convertView == null) {
			convertView = this.inflater.inflate(resId, null);
			AndroidLog.e("Posttion", "postion==" + position);
		}
		final TextView catName = (TextView) convertView
				.findViewById(R.id.txt_sidemenu_favorites_name);
		final ImageView imgArrow = (ImageView) convertView
				.findViewById(R.id.imgArrow);
		final ImageView imgMenuDrawer = (ImageView) convertView
				.findViewById(R.id.drag_handle);
		// The delete view is cast to ImageButton, so the layout must declare it as one.
		final ImageView imgDeleteCategoryDrawer = (ImageButton) convertView
				.findViewById(R.id.imgDragDelete);
		if (isDelete) {
			catName.setOnClickListener(null);
			imgArrow.setVisibility(View.GONE);
			imgMenuDrawer.setVisibility(View.VISIBLE);
			imgDeleteCategoryDrawer.setVisibility(View.VISIBLE);
			imgDeleteCategoryDrawer
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							catName.setOnClickListener(null);
							
				            AlertDialog.Builder builder = new AlertDialog.Builder(context);
				            builder.setTitle(context.getString(R.string.app_name));
				            builder.setMessage("Are you sure you want to delete this category from Favorites?")
				                   .setCancelable(false)
				                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				                       // On confirm the dialog closes first, and then the row is
				                       // deleted by its node id and parent node id. Only when the
				                       // database reports at least one deleted row are the adapter
				                       // item and its parallel flag removed; ArrayAdapter.remove
				                       // refreshes the list by default. Any exception is logged
				                       // and reported with a short toast.
				                       public void onClick(final DialogInterface dialog, int id) {
				                    	   dialog.dismiss();
				                    	   
				                    		try {
												database.open();
												if (database.deleteCategoryFavorits(alCatFav.get(position).getNodeID(), alCatFav.get(position).getParentNodeId()) > 0) {
													remove(getItem(position));
													alisDeleteVisible.remove(position);
												}
												database.close();

											} catch (Exception e) {
												AndroidLog.e("SideMenuFavorites", "delete favourite failed: " + e.getMessage());
												Toast.makeText(context, "Could not delete this category from Favorites.", Toast.LENGTH_SHORT).show();
											}
				                    	   
				                       }
				                   })
				                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
				                       public void onClick(DialogInterface dialog, int id) {
				                       }
				                   });
				            AlertDialog alert = builder.create();
				            alert.show();
						}
					});

		} else {
			imgArrow.setVisibility(View.VISIBLE);
			imgMenuDrawer.setVisibility(View.GONE);
			imgDeleteCategoryDrawer.setVisibility(View.GONE);

			catName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(
							context,
							ProductDetail.class);
					// If ProductDetail is already in the task, the activities above it are closed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The selection reaches ProductDetail through the default shared preferences
					// rather than intent extras. commit writes synchronously, so the values are
					// stored before the activity starts.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("nodeid",
							alCatFav.get(position).getNodeID());
					edit.putInt("parent_nodeid",alCatFav.get(position).getParentNodeId());
					edit.commit();
					context.startActivity(intent);
					context.finish();
				}
			});
			// The arrow repeats the name's action, so both paths store the same keys.
			imgArrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(
							context,
							ProductDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("nodeid",
							alCatFav.get(position).getNodeID());
					edit.putInt("parent_nodeid",alCatFav.get(position).getParentNodeId());
					edit.commit();
					context.startActivity(intent);
					context.finish();
				}
			});
		}

		catName.setText(alCatFav.get(position).getCategoryName());
		myApp.setTypeFace(catName, myApp.boschRegular);
		return convertView;
	}
	
	/**
	 * Only the flag and the list change here. Rows pick up the new mode when they are next bound,
	 * so a caller must refresh the list to see it.
	 */
	public void isDeleteFlag(boolean _flag){
		isDelete = _flag;
		alisDeleteVisible.clear();
		for (int i = 0; i < alCatFav.size(); i++) {
			alisDeleteVisible.add(i, false);
		}
	}
}
