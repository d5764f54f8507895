package com.lormerix.library.common;

import android.content.Context;

import com.lormerix.library.bean.Parts;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

public class FindParts {

	/** Store Parts list. */
	private ArrayList<Parts> PartList = new ArrayList<Parts>();

	/** Context reference. */
	private Context context;

	/** Database reference. */
	private GoToDataSource database;

	/**
	 * Constructor init
	 * 
	 * @param context
	 */
	public FindParts(Context context) {
		this.context = context;
		database = new GoToDataSource(context);

	}

	/**
	 * Get the parts from database for selected nodeId.
	 * 
	 * @param nodeId
	 * @param isSearchPart
	 * @return {@link ArrayList} of {@link Parts}.
	 */
	public ArrayList<Parts> getPartFromDB(int nodeId, String isSearchPart) {
		// Each successful call replaces PartList. If an exception is thrown, the previous list is
		// returned, which starts as an empty list.
		try {

			database.open();
			database.startTransaction();
			PartList = database.getParts(nodeId, isSearchPart);
			database.transactionSuccess();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			database.endTransaction();
			database.close();
		}
		return PartList;
	}
}
