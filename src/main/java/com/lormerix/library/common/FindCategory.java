/*
 * Loads categories from the database into the shared categoryList field, then answers in-memory
 * lookups by node id or parent node id. A loader must run first (getCategoryFromDB,
 * getCategoryFromDBForDevice or getCategoryDetils); each replaces the list wholesale, and the
 * filters return an empty list or null until then. getSingleCategory and getSingleCatData query
 * the database directly instead of the cached list.
 */
package com.lormerix.library.common;

import android.app.Activity;
import android.content.Context;

import com.lormerix.library.bean.Category;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.imageloader.DecodeImages;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to fetch the Category from the database. It contains the
 * getCategory methods and found the main category, category data with nodeID
 * etc..,
 * 
 */
public class FindCategory {

	/** Categories loaded from the database. */
	private ArrayList<Category> categoryList = null;

	/** Store category list details. */
	private ArrayList<Category> mainCategoryList;

	/** Context reference. */
	private Context context;

	/** Database reference. */
	private GoToDataSource database;

	/**
	 * Only the (Context, int) constructor creates this, and getCategoryFromDB needs it to copy
	 * navigation images.
	 */
	private DecodeImages decodeImages;

	/** Expansion version. */
	private int expansionVersion;

	/**
	 * Constructor, initialize the variables.
	 * 
	 * @param context
	 */
	public FindCategory(Activity context) {
		this.context = context;
		database = new GoToDataSource(context);
	}

	/**
	 * Constructor, initialize the variables.
	 * 
	 * @param context
	 */
	public FindCategory(Context context) {
		this.context = context;
		database = new GoToDataSource(context);
	}

	/**
	 * Constructor, initialize the variables.
	 * 
	 * @param context
	 * @param expansionVersion
	 */
	public FindCategory(Context context, int expansionVersion) {
		this.context = context;
		database = new GoToDataSource(context);
		decodeImages = new DecodeImages(context);
		this.expansionVersion = expansionVersion;
	}

	/**
	 * Get Catefory data from database
	 */
	public void getCategoryFromDB() {
		File appFolder = new File(context.getFilesDir(), "CategoryFile");
		try {
			database.open();
			database.startTransaction();
			// Replaces the cached list that every filter method below reads.
			categoryList = database.getCategories();

			Utils.saveImagepathListtofile(context, categoryList);
			database.transactionSuccess();

			// Copies images after transactionSuccess but before endTransaction. Categories without
			// a navigation image are skipped, and any exception here is swallowed silently.
			if (categoryList != null && categoryList.size() > 0) {
				for (int i = 0; i < categoryList.size(); i++) {
					if (categoryList.get(i).getNavigationImage() != null)
						decodeImages.copyImagetoSDCard(categoryList
								.get(i).getNavigationImage(),
								expansionVersion);
				}
			}
		} catch (Exception e) {
		} finally {
			database.endTransaction();
			database.close();
		}

	}
	
	/**
	 * Returns the direct children of nodeId, for example every category whose parent id is 5 when
	 * nodeId is 5. Each call assigns a fresh list, so lists returned earlier are not changed
	 * later.
	 */
	public ArrayList<Category> getCategory(int nodeId) {
		mainCategoryList = new ArrayList<Category>();
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getParentNodeId() == nodeId) {
					mainCategoryList.add(categoryList.get(i));
				}

			}
		}
		return mainCategoryList;
	}
	
	/**
	 * Replaces the cached list with the device variant of the query. On failure the list loaded
	 * before is kept.
	 */
	public void getCategoryFromDBForDevice() {
		try {
			database.open();
			database.startTransaction();
			categoryList = database.getCategoriesDetilsForDevice();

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
	 * Same parent match as getCategory, but categories with a null type are left out.
	 */
	public ArrayList<Category> getParentCategor(int nodeId) {
		mainCategoryList = new ArrayList<Category>();
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getParentNodeId() == nodeId) {
					if (categoryList.get(i).getType() != null) {
						mainCategoryList.add(categoryList.get(i));
					}
				}

			}
		}
		return mainCategoryList;

	}
	
	public ArrayList<Category> getProductCategory(int nodeId) {
		mainCategoryList = new ArrayList<Category>();
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getParentNodeId() == nodeId) {
					mainCategoryList.add(categoryList.get(i));
				}

			}
		}
		return mainCategoryList;
	}

	/**
	 * Compares the trimmed type, so a type with surrounding spaces, such as " Product_Image ",
	 * still matches.
	 */
	public ArrayList<Category> getSubCategoryproductimage(int nodeId) {
		mainCategoryList = new ArrayList<Category>();
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getParentNodeId() == nodeId
						&& categoryList.get(i).getType() != null
						&& categoryList.get(i).getType().toString().trim()
								.equals("Product_Image")) {
					mainCategoryList.add(categoryList.get(i));
				}
			}
		}
		return mainCategoryList;

	}

	/**
	 * Matches the node itself rather than its children, so the list is empty unless that node has
	 * the Product_Image type.
	 */
	public ArrayList<Category> getendCategory(int nodeId) {
		mainCategoryList = new ArrayList<Category>();
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getNodeId() == nodeId) {
					if (categoryList.get(i).getType() != null
							&& categoryList
									.get(i)
									.getType()
									.toString()
									.trim()
									.equals("Product_Image")) {
						mainCategoryList.add(categoryList.get(i));
					}
				}

			}
		}
		return mainCategoryList;
	}

	/**
	 * Load all the category details into the category list.
	 */
	public void getCategoryDetils() {
		try {
			database.open();
			database.startTransaction();

			categoryList = database.getcatDetails();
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
	 * Returns the first category with this node id, or null when there is no match or no list has
	 * been loaded.
	 */
	public Category getParentNode(int nodeId) {
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getNodeId() == nodeId) {
					return categoryList.get(i);

				}

			}
		}
		return null;
	}

	/**
	 * Returns null both when no category matches and when the matching category has no name.
	 */
	public String getSelectedCategoryName(int nodeId) {
		String catName = null;
		Category category = null;
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getNodeId() == nodeId) {
					category = categoryList.get(i);
					break;
				}
			}
		}
		if (category != null) {
			catName = category.getName();
		}
		return catName;
	}

	/**
	 * Performs the same first-match lookup as getParentNode.
	 */
	public Category addMultipleimages(int nodeId) {
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getNodeId() == nodeId) {
					return categoryList.get(i);
				}
			}
		}
		return null;

	}

	/**
	 * Reads the database directly and returns null if the query throws.
	 */
	public Category getSingleCategory(int nodeId) {
		Category category = null;
		try {

			database.open();
			database.startTransaction();

			category = database.getSingleCategory(nodeId);
			database.transactionSuccess();

		} catch (Exception e) {

		} finally {
			database.endTransaction();
			database.close();
		}
		return category;

	}
	
	/**
	 * Get nodeId based category data.
	 * 
	 * @param productId
	 * @return {@link ArrayList} of {@link Category}.
	 */
	public ArrayList<Category> getSingleCatData(int productId) {
		// Stays null if the query throws, so callers must tell null apart from an empty result.
		ArrayList<Category> copyTo = null;
		try {
			database.open();
			database.startTransaction();
			copyTo = database.getSingleCatDetails(productId);
			database.transactionSuccess();
		} catch (Exception exp) {
		} finally {
			database.endTransaction();
			database.close();
		}

		return copyTo;
	}

}
