package com.lormerix.library.common;

import android.app.Activity;
import android.content.Context;

import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.CategoryAttributes;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

/**
 * This class fetch the category attribute data from the database and stored in
 * object data. It act as a bridge between activity and database.
 * 
 */
public class FindCategoryAttributes {

	/** Store category list. */
	private ArrayList<Category> mainCategoryList;

	/** Category attribute list. */
	private ArrayList<CategoryAttributes> categoryAttList = null;

	/** Context reference. */
	private Context context;

	/** Database reference. */
	private GoToDataSource database;

	/**
	 * Constructor initialize view and database
	 * 
	 * @param context
	 *            Current activity context.
	 */
	public FindCategoryAttributes(Activity context) {

		this.context = context;
		database = new GoToDataSource(context);

	}

	/**
	 * Constructor initialize view and database
	 * 
	 * @param context
	 *            Current activity context.
	 */
	public FindCategoryAttributes(Context context) {

		this.context = context;
		database = new GoToDataSource(context);

	}

	/**
	 * Get categoryAttached the Video link details.
	 * 
	 * @param nodeId
	 */
	public void getcategoryAttributes(int nodeId) {
		try {
			database.open();
			database.startTransaction();
			// This must be called before the getters below. They read this cached list and return
			// empty lists until it is filled.
			categoryAttList = database.getCategoryAttributes(nodeId);
			database.transactionSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("Exception", e.toString());
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Get the video URL from stored list.
	 * 
	 * @param nodeId
	 *            nodeId.
	 * @return {@link ArrayList} of videoLink.
	 */
	public ArrayList<CategoryAttributes> getCategoryVideo(int nodeId) {

		// nodeId is ignored. This matches the type "videourl", case-insensitive, across every
		// loaded attribute.
		ArrayList<CategoryAttributes> mainList = new ArrayList<CategoryAttributes>();
		if (categoryAttList != null) {
			for (int index = 0; index < categoryAttList.size(); index++) {
				// Assumes every loaded attribute has a non-null type.
				if (categoryAttList.get(index).getType()
						.equalsIgnoreCase("videourl")) {
					mainList.add(categoryAttList.get(index));
				}
			}
		}
		return mainList;
	}

	/**
	 * Get the video URL from stored list.
	 * 
	 * @param nodeId
	 *            nodeId.
	 * @return {@link ArrayList} of videoLink.
	 */
	public ArrayList<CategoryAttributes> getCategoryVideo(int nodeId,
			String countryCode) {

		// Example: countryCode "ca" gives "videourl_ca", and "US" keeps "videourl". countryCode
		// must not be null.
		String xmlTag = "videourl";
		if (countryCode.equalsIgnoreCase("CA")) {
			xmlTag += "_ca";
		} else if (countryCode.equalsIgnoreCase("MX")) {
			xmlTag += "_mx";
		}

		ArrayList<CategoryAttributes> mainList = new ArrayList<CategoryAttributes>();
		if (categoryAttList != null) {
			for (int index = 0; index < categoryAttList.size(); index++) {
				if (categoryAttList.get(index).getType()
						.equalsIgnoreCase(xmlTag)) {
					mainList.add(categoryAttList.get(index));
				}
			}
		}
		return mainList;
	}

	/**
	 * The argument is compared with the attribute type, not with a node id. The texts of the
	 * matching attributes are returned.
	 */
	public ArrayList<String> getCategoryAttr(String nodeId) {

		ArrayList<String> mainList = new ArrayList<String>();
		if (categoryAttList != null) {
			for (int index = 0; index < categoryAttList.size(); index++) {
				if (categoryAttList.get(index).getType()
						.equalsIgnoreCase(nodeId)) {
					mainList.add(categoryAttList.get(index).getText());
				}
			}
		}
		return mainList;
	}

	public ArrayList<String> getCategoryAttr(String nodeId, String countryCode) {

		if (categoryAttList != null) {
			for (int index = 0; index < categoryAttList.size(); index++) {
				// Logs every loaded attribute before filtering.
				AndroidLog.e(
						"Tag Type and Text",
						categoryAttList.get(index).getType() + "=="
								+ categoryAttList.get(index).getText());
			}

		}

		String xmlTag = nodeId;

		ArrayList<String> mainList = new ArrayList<String>();
		// Example: nodeId "x" with countryCode "MX" gives "x_mx". Any code other than CA or MX
		// leaves the tag unchanged.
		if (countryCode.equalsIgnoreCase("CA")) {
			xmlTag += "_ca";
		} else if (countryCode.equalsIgnoreCase("MX")) {
			xmlTag += "_mx";
		}

		if (categoryAttList != null) {
			for (int index = 0; index < categoryAttList.size(); index++) {
				if (categoryAttList.get(index).getType()
						.equalsIgnoreCase(xmlTag)) {
					mainList.add(categoryAttList.get(index).getText());
				}
			}
		}
		return mainList;
	}

}
