/*
 * Shows a list of plain strings, one per row, each in the application_updatenote_row layout, with
 * its text view cached through a ViewHolder.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.gotoapp.R;

import java.util.ArrayList;

public class WhatsnewpopupAdapter extends ArrayAdapter{
	
	private Context context;
	private ArrayList<String> whatsNewItem;
	private LayoutInflater inflater;
	private int resId;
	public WhatsnewpopupAdapter(Context context, int resource, ArrayList<String> whatsNewItem) {
		super(context, resource, whatsNewItem);
		this.context = context;
		this.resId = resource;
		// Rows are read by position from this list, which is also handed to the superclass.
		this.whatsNewItem = whatsNewItem;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; the text view is looked up once and
		// stored in the tag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.application_updatenote_row, parent, false);
			holder.txtDataText = (TextView) convertView.findViewById(R.id.tvDataText);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is replaced on every bind, so a recycled row never shows an earlier item.
		holder.txtDataText.setText(whatsNewItem.get(position));
		return convertView;
	}
	
	class ViewHolder
	{
		TextView txtDataText;
		ImageView imgSelect;
	}
	
}
