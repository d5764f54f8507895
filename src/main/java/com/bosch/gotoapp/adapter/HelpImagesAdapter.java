/*
 * Shows one row per drawable resource id in the given array, setting it as the background of the
 * row's image view and reusing rows through a ViewHolder tag.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bosch.gotoapp.R;

public class HelpImagesAdapter extends BaseAdapter {

	private Context ctx;
	int imageBackground;
	private int helpImgesArray[];
	private LayoutInflater mlayoutInflater = null;

	public HelpImagesAdapter(Context ctx, int[] helpImgesArray) {
		this.ctx = ctx;
		mlayoutInflater = LayoutInflater.from(this.ctx);
		this.helpImgesArray = helpImgesArray;
	}

	public int getCount() {
		return helpImgesArray.length;
	}

	/**
	 * Returns the position itself and not the resource id at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View vi = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			vi = mlayoutInflater.inflate(R.layout.sidemenu_help_row, parent,
					false);
			holder.ivPicture = (ImageView) vi.findViewById(R.id.imgHelp);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set as a background rather than an image source, so the drawable is stretched to fill
		// the view's bounds.
		holder.ivPicture.setBackgroundResource(helpImgesArray[position]);
		return vi;
	}

	class ViewHolder {
		ImageView ivPicture;
	}

}
