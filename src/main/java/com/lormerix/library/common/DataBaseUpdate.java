/*
 * Copies a database file bundled in the assets to external storage (or the cache directory),
 * attaches it to the app's open database, and replaces the catalogue tables with its contents
 * inside one transaction. updateDatabse drives the flow: it calls copyDatabasetosdcard first,
 * which sets the shared cacheDir field that the ATTACH path and the later file deletion both read.
 * After the copy it prunes cart, wish-list and favourite rows against the refreshed catalogue,
 * records the cart count and sync preferences, then deletes the copied file and an old expansion
 * file.
 */
package com.lormerix.library.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.database.GoToSQLiteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Update old database to new database every time when sync happen.
 * 
 */
public class DataBaseUpdate {

	/** Activity reference. */
	private Activity activity;

	/**
	 * Set only by copyDatabasetosdcard, so it stays null until updateDatabse has run that copy.
	 */
	private File cacheDir = null;

	/** SharedPreferences reference. */
	private SharedPreferences preferences;

	public DataBaseUpdate(Activity activity) {
		this.activity = activity;
		// Initialize the SharedPreferences Object
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Copy New database to sdcard and attach to the original database and copy
	 * the catalogue tables of new database to the original one.
	 */
	public boolean updateDatabse(GoToDataSource gtoDataSource) {
		// Becomes true only when the table replacement reaches its commit, or when the version
		// check skips the replacement and close succeeds.
		boolean status = false;
		try {
			copyDatabasetosdcard();
		} catch (IOException e1) {

			// A failed copy is only logged; the method still opens the database and runs the
			// version check.
			e1.printStackTrace();
		}

		gtoDataSource.open();
		// The tables are copied only when the version check returns false. When it returns
		// true the database is closed and the method reports success.
		boolean validDb = gtoDataSource.isCheckUpdatedatabse(GoToSQLiteHelper.DATABASE_VERSION);
		// Copy the tables over only when the check reports false,
		// otherwise just close the database
		if (!validDb) {
			try {

				// The copy is attached under an alias so each INSERT ... SELECT below can read it
				// through the same connection. SQLite refuses ATTACH inside an open transaction,
				// so this must come before startTransaction.
				gtoDataSource.excuteQuery("ATTACH DATABASE '"
						+ new File(cacheDir, "Rexroth_DB.sqlite")
								.getAbsolutePath() + "' AS REXROTH");
				// Every delete and insert below runs between startTransaction and
				// transactionSuccess, and transactionSuccess is reached only if no earlier
				// statement throws.
				gtoDataSource.startTransaction();

				AndroidLog.e("Category table ",
						"Start time " + (double) new Date().getTime());

				AndroidLog.e("Category table ", "Category table ");
				// Each table is emptied and then refilled with SELECT *, so the local table and
				// the attached one must have the same number of columns in the same order.
				gtoDataSource.excuteQuery("DELETE FROM Category");
				gtoDataSource
						.excuteQuery("insert into Category select * from REXROTH.Category");

				AndroidLog.e("CategoryAsset table ", "CategoryAsset table ");
				gtoDataSource.excuteQuery("DELETE FROM CategoryAsset");
				gtoDataSource
						.excuteQuery("insert into CategoryAsset select * from REXROTH.CategoryAsset");

				AndroidLog.e("CategoryAttribute table ",
						"CategoryAttribute table ");
				gtoDataSource.excuteQuery("DELETE FROM CategoryAttribute");
				gtoDataSource
						.excuteQuery("insert into CategoryAttribute select * from REXROTH.CategoryAttribute");

				AndroidLog.e("CategoryProduct table ",
						"CategoryProduct table ");
				gtoDataSource.excuteQuery("DELETE FROM CategoryProduct");
				gtoDataSource
						.excuteQuery("insert into CategoryProduct select * from REXROTH.CategoryProduct");

				AndroidLog.e("Product table ", "Product table ");
				gtoDataSource.excuteQuery("DELETE FROM Product");
				gtoDataSource
						.excuteQuery("insert into Product select * from REXROTH.Product");

				AndroidLog.e("ProductAttribute table ",
						"ProductAttribute table ");
				gtoDataSource.excuteQuery("DELETE FROM ProductAttribute");
				gtoDataSource
						.excuteQuery("insert into ProductAttribute select * from REXROTH.ProductAttribute");

				AndroidLog.e("ProductAttribute table ",
						"ProductAttribute table ");
				gtoDataSource.excuteQuery("DELETE FROM DBVersion");
				gtoDataSource
						.excuteQuery("insert into DBVersion select * from REXROTH.DBVersion");

				AndroidLog.e("ProductAttribute table ", "REXROTH.DBVersion ");
				gtoDataSource.excuteQuery("DELETE FROM DBVersion");
				gtoDataSource
						.excuteQuery("insert into DBVersion select * from REXROTH.DBVersion");

				// This value is spliced directly into the NOT IN (...) lists below, so it must
				// already be SQL list text.
				String node_Id = gtoDataSource.getActiveNodeId();
				AndroidLog.e("Parts==", node_Id);
				// Drops cart rows that match the fixed node or category filters, or whose product
				// or part is missing from the refreshed catalogue.
				gtoDataSource
						.excuteQuery("Delete From MyCart Where MainNodeId=\"173\" OR MainCategoryName=\"Pneumatics\" OR ProductId NOT IN ("
								+ node_Id
								+ ") OR PartId NOT IN (Select ProductId from CategoryProduct)");

				gtoDataSource
						.excuteQuery("Delete From MyWishList Where MainNodeId=\"173\" OR MainCategoryName=\"Pneumatics\" OR ProductId NOT IN ("
								+ node_Id
								+ ") OR PartId NOT IN (Select ProductId from CategoryProduct)");

				// Delete favorites whose category or part no longer exists.
				gtoDataSource
						.excuteQuery("Delete From CategoryFavorits Where node_Id NOT IN ("
								+ node_Id + ")");

				gtoDataSource
						.excuteQuery("Delete From ProductPartsFavorites Where node_Id NOT IN ("
								+ node_Id
								+ ") OR parts_id NOT IN (Select ProductId from CategoryProduct)");

				// Store My cart count.
				ArrayList<MyCartBean> myCart = gtoDataSource.getAllMyCarts();
				// When getAllMyCarts returns null, the previously stored count is left unchanged.
				if (myCart != null) {
					preferences.edit().putInt("selected_part", 
							myCart.size()).commit();
				}
				AndroidLog.e("Carts Size==", "Size==" + preferences.getInt("selected_part", 0));

				// Has its own try so that a preference write failure cannot skip
				// transactionSuccess below.
				try {
					preferences.edit()
							.putString("sync_date", Constant.SYNC_DATE)
							.commit();
					preferences
					 		.edit()
					 		.putBoolean("last_sync_failed", false)
					 		.commit();
				} catch (Exception exp) {
				}
				gtoDataSource.transactionSuccess();
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
				AndroidLog.e("Sync Dataa", e.toString());
			} finally {
				// Runs on success and on failure alike. Any exception while ending the
				// transaction, detaching or closing turns status back to false, even after a
				// commit.
				try {
					gtoDataSource.endTransaction();
					gtoDataSource.excuteQuery("DETACH DATABASE REXROTH");
					gtoDataSource.close();
				} catch (Exception exp) {
					status = false;
				}
			}
		} else {
			// The version check chose to skip the copy, so the database is only closed.
			try {
				AndroidLog.e("Total time  ", "End ==time ");
				gtoDataSource.close();
				status = true;
			} catch (Exception e) {
			}
		}

		// Delete the copied database from storage
		try {
			// The copied file is removed on every path, including when the tables were not
			// replaced. Errors here are ignored and do not change status.
			File db3 = new File(cacheDir, "Rexroth_DB.sqlite");
			if (db3.exists()) {
				db3.delete();
			}

			// Delete older expansion file.
			deleteOldExpansionFile();
		} catch (Exception exp) {

		}
		return status;

	}

	/**
	 * Delete old expansion file.
	 */
	public void deleteOldExpansionFile() {
		try {
			// Builds the expansion file path with the fixed version 1 in the name, following the
			// main.<version>.<package>.obb pattern under Android/obb/<package>.
			String obbPath = Environment.getExternalStorageDirectory() + "/"
					+ "Android/obb/"
					+ activity.getApplicationContext().getPackageName()
					+ "/main.1."
					+ activity.getApplicationContext().getPackageName() + ".obb";
			AndroidLog.e("", "Obb path : " + obbPath);
			File mOldObbFile = new File(obbPath);
			if (mOldObbFile.exists()) {
				mOldObbFile.delete();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Copy Databse from assets folder to sdcard, or to the cache directory
	 * when external storage is not mounted.
	 */
	private void copyDatabasetosdcard() throws IOException {

		// The choice of directory is stored in cacheDir, which updateDatabse later uses to find
		// the same file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			cacheDir = new File(Environment.getExternalStorageDirectory(),
					activity.getApplicationInfo().packageName);
		} else {
			cacheDir = activity.getCacheDir();
		}

		// If mkdirs fails, the FileOutputStream below throws and the IOException reaches
		// updateDatabse.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		AssetManager am = activity.getAssets();

		InputStream in = am.open("Database/Rexroth_DB.sqlite");
		try {
			OutputStream out = new FileOutputStream(new File(cacheDir,
					"Rexroth_DB.sqlite"));
			try {
				byte[] buf = new byte[1024];
				int len;
				// Copies in chunks of up to 1024 bytes until read returns -1.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				AndroidLog.e("Copy===tag==", "Copy data base ===");
				out.flush();
			} finally {
				// The nested finally blocks close the output stream before the input stream. The
				// input is still closed if opening the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
