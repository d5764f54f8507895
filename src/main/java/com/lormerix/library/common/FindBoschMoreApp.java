/*
 * Loads the more-apps list from the database inside an open, transaction, close sequence. Each
 * call reuses the same data source.
 */
package com.lormerix.library.common;

import android.content.Context;

import com.lormerix.library.bean.BoschMoreAppBean;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;

public class FindBoschMoreApp {

	/** Store more apps list. */
	private ArrayList<BoschMoreAppBean> boschMoreAppList = new ArrayList<BoschMoreAppBean>();

	/** Database reference. */
	private GoToDataSource database;

	private Context context;

	public FindBoschMoreApp(Context context) {
		this.context = context;
		database = new GoToDataSource(context);
	}

	/**
	 * If the query throws, the list from the previous call is returned, which is empty before any
	 * successful call.
	 */
	public ArrayList<BoschMoreAppBean> getBoschMoreApps() {
		try {
			database.open();
			database.startTransaction();
			boschMoreAppList = database.getBoschMoreApps();
			database.transactionSuccess();

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("Exception", e.toString());
		} finally {
			database.endTransaction();
			database.close();
		}
		return boschMoreAppList;
	}

}
