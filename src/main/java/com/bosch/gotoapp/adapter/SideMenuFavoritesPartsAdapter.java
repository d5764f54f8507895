/*
 * Backs the side menu's list of favorite parts, showing each as its part number and description.
 * It has two modes, set through isDeleteFlag. In normal mode, a tap on the name stores the part's
 * node ids in the default shared preferences, opens ProductDetail and finishes the current
 * activity. In delete mode, the arrow gives way to a drag handle and a delete button. That
 * button's confirmation dialog removes the favorite from the database and, only when a row was
 * deleted there, from the adapter, while a list of per-row flags is kept the same length as the
 * favorites.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.ProductDetail;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.ProductsPartsFavorites;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

public class SideMenuFavoritesPartsAdapter extends ArrayAdapter<ProductsPartsFavorites> {

	/**
	 * Also handed to the superclass; getView and the delete handler read rows from it by position.
	 */
	private ArrayList<ProductsPartsFavorites> alPartsFav;
	private LayoutInflater inflater;
	private TextView catName;
	private GoToDataSource database;
	private ImageView rbtn; 
	private Activity context;
	/**
	 * Chooses the mode used on each bind; it stays false until isDeleteFlag is called.
	 */
	private boolean isDelete;
	private int resId;
	private SharedPreferences preferences;
	private GoToApplication myApp;
	/**
	 * Holds one flag per favorite, index for index; the delete handler removes the matching entry
	 * so later indexes stay aligned with the favorites.
	 */
	private ArrayList<Boolean> alisDeleteVisible;
	private ArrayList<Button> alButtonDelete;
	private ArrayList<ImageView> alimgViewDrag;
	
	public SideMenuFavoritesPartsAdapter(Activity context, int resId,
			ArrayList<ProductsPartsFavorites> alPartsFav) {
		super(context, resId, alPartsFav);
		this.context = context;
		this.resId = resId;
		this.alPartsFav = alPartsFav;
		inflater = LayoutInflater.from(context);
		database = new GoToDataSource(context);
		myApp=GoToApplication.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		alisDeleteVisible = new ArrayList<Boolean>();
		alButtonDelete = new ArrayList<Button>();
		// Starts with one false flag per favorite, so an empty favorites list gives an empty flag
		// list.
		for (int i = 0; i < alPartsFav.size(); i++) {
			alisDeleteVisible.add(false);
		}
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Inflates only when no recycled row is given; a reused row keeps whatever listeners and
		// visibility the last bind left, so both branches below set them again.
		if (view == null) {
			view = this.inflater.inflate(this.resId, null);
		}
		final TextView catName = (TextView) view.findViewById(R.id.txt_sidemenu_favorites_name);
		ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
		ImageView imgDrag = (ImageView) view.findViewById(R.id.drag_handle);
		final ImageView imgDragDelete = (ImageButton) view.findViewById(R.id.imgDragDelete);
		// In delete mode the name stops reacting to taps, so the delete button is the only action
		// on the row.
		if (isDelete == true) {
			catName.setOnClickListener(null);
			imgArrow.setVisibility(View.GONE);
			imgDrag.setVisibility(View.VISIBLE);
			imgDragDelete.setVisibility(View.VISIBLE);
			imgDragDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					catName.setOnClickListener(null);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.app_name));
		    		builder.setMessage("Are you sure you want to delete this part from Favorites?")
		    		       .setCancelable(false)
		    		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    		           // The dialog closes first, then the delete runs on the calling
		    		           // thread.
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   dialog.dismiss();
		    		        	   try {
		    		        		   AndroidLog.e("click ", "==" + alisDeleteVisible.get(position) + " btn delete Position " + position);
		    		        		   database.open();
		    		        		   // The row leaves the adapter only when the database reports
		    		        		   // at least one deleted row; a zero count leaves the list
		    		        		   // unchanged and shows no message.
		    		        		   if (database.deleteproductpartsFavorits(alPartsFav.get(position).getNodeId(), alPartsFav.get(position).getPartsId()) > 0) {
		    		        			   // Removing from the adapter drops the item and
		    		        			   // refreshes the list; the flag at the same index is
		    		        			   // removed next to keep both lists in step.
		    		        			   remove(getItem(position));
		    		        			   alisDeleteVisible.remove(position);
		    		        		   }		    		        		   
		    		        		   database.close();
		    		        	   } catch (Exception e) {
		    		        		   AndroidLog.e("delete favorite ", "==" + e.getMessage());
		    		        		   // Any exception thrown while opening, deleting or closing
		    		        		   // ends here with a short toast.
		    		        		   Toast.makeText(context, "Could not delete this part from Favorites.", Toast.LENGTH_SHORT).show();
									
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
			// Normal mode restores the arrow and hides both delete-mode controls.
			imgArrow.setVisibility(View.VISIBLE);
			imgDrag.setVisibility(View.GONE);
			imgDragDelete.setVisibility(View.GONE);
			catName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The node id and parent node id travel through shared preferences under
					// nodeid and parent_nodeid; the intent itself carries only isFromSidemenu.
					Intent intent = new Intent(context,ProductDetail.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromSidemenu", true);
					intent.putExtras(bundle);
					// With CLEAR_TOP, if a ProductDetail is already in the task, the activities
					// above it are closed rather than another copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("nodeid", alPartsFav.get(position).getNodeId());
					edit.putInt("parent_nodeid", alPartsFav.get(position).getParentNodeId());
					// commit writes synchronously, so both ids are saved before the new activity
					// starts.
					edit.commit();
					context.startActivity(intent);
					context.finish();
				}
			});
			catName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductDetail.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromSidemenu", true);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("nodeid", alPartsFav.get(position).getNodeId());
					edit.putInt("parent_nodeid", alPartsFav.get(position).getParentNodeId());
					edit.commit();
					context.startActivity(intent);
					context.finish();
				}
			});
			myApp.setTypeFace(catName,myApp.boschRegular);  
		}
		// The row text is the part number, a space, then the description, and it is written on
		// every bind in either mode.
		catName.setText(alPartsFav.get(position).getPartsNumber() + " " +  alPartsFav.get(position).getPartsDescrption());
		myApp.setTypeFace(catName,myApp.boschRegular);          
		return view;
	}

	
	
	/**
	 * Sets the mode for the next bind and resets the flags to one false entry per favorite.
	 */
	public void isDeleteFlag(boolean b) {
		isDelete = b;
		alisDeleteVisible.clear();
		for (int i = 0; i < alPartsFav.size(); i++) {
			alisDeleteVisible.add(i, false);
		}
	}

	static class ViewHolder {
		TextView catName;
		ImageView imgArrow;
		Button btnDelete;
		ImageView imgDrag;
		ImageButton imgDragDelete;
	}
	
}
