/*
 * Feeds a Gallery an effectively endless row of category names: the count reports
 * Integer.MAX_VALUE, and getView folds each position back onto categoryList. Each row is sized
 * from scrollWidth so that four fit across it.
 */
package com.bosch.gotoapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerix.library.bean.Category;

import java.util.ArrayList;

public class InfiniteGalleryResourceAdapter extends BaseAdapter 
{

	private static final int G_ITEM_HEIGHT = 200;
	private static final int G_ITEM_WIDTH = 250;
	private Drawable[] images;
	private String[] imageName;
	private Context mContext;
	private int imageWidth = 252;
	private int imageHeight = 202;
	ArrayList<Category> categoryList = null;
	private LayoutInflater mlayoutInflater = null;
	int scrollWidth = 0;	

	public InfiniteGalleryResourceAdapter(Context context, ArrayList<Category> categoryList, int scrollerWidth) 
	{
		this.mContext = context;
		this.categoryList = categoryList;
		this.mlayoutInflater = LayoutInflater.from(context);
		scrollWidth = scrollerWidth;
	}





	public int getCount() 
	{
		// A null or empty list reports zero items, so getView is never asked for a position and
		// the modulo never divides by zero.
		return (categoryList == null || categoryList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) 
	{
		// Returns the raw position, not the Category.
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Wrap the position so the gallery cycles through the categories endlessly.
		position = position % categoryList.size();

		ViewHolder viewHolder;
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = mlayoutInflater.inflate(R.layout.row_main_category, parent, false);
			viewHolder.llRowMainCategory = (LinearLayout) convertView.findViewById(R.id.llRowMainCategory);
			viewHolder.txtCategoryName = (TextView) convertView.findViewById(R.id.txtMainCategory);

			// With scrollWidth 1200: 1200/4 = 300 and 1200/60 = 20, so the row is 260 wide and 250
			// tall, and the 20-pixel side margins bring each slot back to 300, a quarter of the
			// width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((scrollWidth/4) - (scrollWidth/60 * 2), (scrollWidth/4) - (scrollWidth/60*2) - 10);

			lp.setMargins(scrollWidth/60, 0, scrollWidth/60, 5);
			viewHolder.llRowMainCategory.setLayoutParams(lp);
			// Sizing happens only on inflation; recycled views keep the layout parameters they
			// were given.
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtCategoryName.setText(categoryList.get(position).getName());



		return convertView;



	}

	class ViewHolder
	{
		LinearLayout llRowMainCategory;
		TextView txtCategoryName;	

	}
}
