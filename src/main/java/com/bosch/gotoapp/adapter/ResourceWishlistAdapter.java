/*
 * Feeds an expandable list of wishlist items grouped under header strings. The header list sets
 * the group order, and each header is looked up in the map to find that group's MyWishListBean
 * children. Every header must therefore be a key in the map, or getChild and getChildrenCount fail
 * with a NullPointerException. Group rows show the header text, and child rows show the bean's
 * part, category, quantity, description, shipment and price fields. Both kinds of row reuse
 * convertView when the list offers one.
 */
package com.bosch.gotoapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bosch.gotoapp.R;
import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceWishlistAdapter  extends BaseExpandableListAdapter {

	private Context context;
	private HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishList;
	private ArrayList<String> alParentMyWishlist;

	public ResourceWishlistAdapter(Context context, ArrayList<String> listDataHeader,
			HashMap<String, ArrayList<MyWishListBean>> listHashMap) {

		this.context = context;
		this.hashmapMyWishList = listHashMap;
		this.alParentMyWishlist = listDataHeader;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return this.hashmapMyWishList.get(this.alParentMyWishlist.get(groupPosition))
				.get(childPosition);
	}

	/**
	 * Ids are just positions, which matches hasStableIds returning false: an id says nothing about
	 * which item sits there after the data changes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

		MyWishListBean childText = (MyWishListBean) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent but with attachToRoot false gives the row the parent's
			// layout parameters without adding it, because the list adds the row itself.
			convertView = inflater.inflate(R.layout.my_resource_wishlist_row, parent,false);
		}
		TextView txtPartNumber = (TextView) convertView.findViewById(R.id.txtPartNumber);
		TextView txtSubCategoryName = (TextView) convertView.findViewById(R.id.txtSubCategoryName);
		TextView txtQty = (TextView) convertView.findViewById(R.id.txtQty);
		TextView txtMaterialDesc = (TextView) convertView.findViewById(R.id.txtMaterialDesc);
		TextView txtShipment = (TextView) convertView.findViewById(R.id.txtShipment);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
		TextView txtDesiredQty = (TextView) convertView.findViewById(R.id.txtDesiredQty);

		// Text fields pass through Html.fromHtml, so markup or entities in the stored values are
		// rendered rather than shown raw.
		txtPartNumber.setText(Html.fromHtml(childText.getPartNumber()));
		txtSubCategoryName.setText(Html.fromHtml(childText.getSubCategoryName()));
		txtMaterialDesc.setText(Html.fromHtml(childText.getMaterialDescription()));
		txtShipment.setText(Html.fromHtml(childText.getShipmentDays()));
		// The price string is converted to a double, formatted by Utils and prefixed with a dollar
		// sign.
		txtPrice.setText("$"+Utils.getFormattedPrice(Utils.convertPriceInDouble(childText.getPrice())));
		txtQty.setText(Html.fromHtml(childText.getMaxQty()));
		// String concatenation turns the desired quantity into text with a leading space.
		txtDesiredQty.setText(" " + childText.getDesiredQty());

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return this.hashmapMyWishList.get(this.alParentMyWishlist.get(groupPosition))
				.size();

	}

	public Object getGroup(int groupPosition) {
		return this.alParentMyWishlist.get(groupPosition);
	}

	public int getGroupCount() {
		return this.alParentMyWishlist.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cart_parent,
					parent, false);
		}
		TextView txtParentcategoryName = (TextView) convertView
				.findViewById(R.id.txtParentcategoryName);
		txtParentcategoryName.setText(headerTitle);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
