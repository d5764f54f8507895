/*
 * Supplies the app's SQLite database by copying a prebuilt file from the APK assets into the app's
 * databases directory on first use, then patches that file when SQLiteOpenHelper reports a version
 * change. The constructor resolves DB_PATH and calls createDataBase. That method probes the file
 * with checkDataBase and, if the file cannot be opened, has SQLiteOpenHelper create an empty file
 * before copyDataBase overwrites it. onUpgrade adds a DBVersion table and purges rows once, then
 * adds a node_Hierarchy column to two favourites tables according to their column counts. open and
 * isOpen manage a second handle in myDatabase that bypasses the helper's version check.
 */
package com.lormerix.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lormerix.library.common.AndroidLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class GoToSQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = "GoToApp";

	/**
	 * Handle opened by open(); it is independent of the connection SQLiteOpenHelper caches for
	 * getWritableDatabase.
	 */
	private SQLiteDatabase myDatabase;
	private Context context;

	public static final String ASSET_DB_NAME = "Database/Rexroth_DB.sqlite";
	public static final String DB_NAME = "Rexroth_DB.sqlite";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
	 * the file's version is lower, so a copied asset with an older stored version is upgraded the
	 * next time the helper opens it.
	 */
	public static final int DATABASE_VERSION = 4;
	public static final String COLUMN_ID = "_id";

	private File cacheDir;

	/**
	 * Static, so every instance shares it and the latest constructor's value wins; the constructor
	 * replaces the default before any use.
	 */
	private static String DB_PATH = "/data/data/com.bosch.gotoapp/databases/";

	public GoToSQLiteHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Parent directory of the helper's database file plus a slash, so that DB_PATH + DB_NAME
		// is the full path used by the probe, the copy and the cleanup.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// The probe and any copy run here, on the constructing thread, before the object is
		// returned.
		createDataBase();
	}

	public void createDataBase() {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			try {
				// Creating and closing the database first makes the databases directory exist for
				// FileOutputStream and leaves no helper connection open while the file is
				// overwritten; onCreate runs here but creates nothing.
				this.getWritableDatabase().close();
				try {

					copyDataBase();

				} catch (IOException e) {
					// Copy failures are logged and the incomplete file is removed so a later run
					// copies again; the constructor still returns.
					Log.e(TAG, "" + e.getMessage());
					new File(DB_PATH + DB_NAME).delete();

				}
			} catch (Exception e1) {
				// Failures from opening the helper database are only logged; no copy is attempted,
				// and the next construction probes and tries again.
				Log.e(TAG, "" + e1.getMessage());
			}
		}
	}

	/**
	 * Returns true only when the file opens read-write; a missing or unreadable file raises
	 * SQLiteException, which is logged and yields false.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Log.d("Error", "SQLite exception: " + e.getLocalizedMessage());
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Copies the asset in 1024-byte chunks until read returns no more bytes; the nested finally
	 * blocks close the output and then the input even when a write throws.
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(ASSET_DB_NAME); // asset
		try {

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		} finally {
			myOutput.close();
		}
		} finally {
			myInput.close();
		}
	}

	/**
	 * Opens the same file by name through the Context and reuses myDatabase while it is still
	 * open; this path runs no version check and never triggers onUpgrade.
	 */
	public void open() {
		if (myDatabase == null || !myDatabase.isOpen()) {
			myDatabase = context.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
		}
	}

	public boolean isOpen() {
		return myDatabase != null && myDatabase.isOpen();
	}

	/**
	 * Java-serialises obj and returns the bytes, or null when serialisation throws, for example
	 * for an object that is not Serializable. The array is read after close, which
	 * ByteArrayOutputStream allows.
	 */
	public static byte[] getBytes(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			bos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates no schema, because the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			AndroidLog.e("MyCart Query", "0Ncreatye");

		} catch (SQLiteException e) {
			Log.e(TAG, "onCreate" + e.getMessage());

			e.printStackTrace();
		}

	}
	
	/**
	 * Runs the four deletes as one transaction; if any of them throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls all of them back. Both favourites tables are filtered by
	 * the same node_Id list.
	 */
	private void removePnematicsDatabse(SQLiteDatabase db) {
	try {
		db.beginTransaction();
		// Delete from WishList table
		db.execSQL("Delete From MyWishList Where MainNodeId=\"173\" OR MainCategoryName=\"Pneumatics\"");
	
	
	// Delete from Favourite category table
	db.execSQL("Delete From CategoryFavorits Where node_Id IN (173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,189,190,191,192,193,194,196,197,198,199,200,201,202,203,204,205,283)");

	// Delete from Favourite Part Table
	db.execSQL("Delete From ProductPartsFavorites Where node_Id IN (173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,189,190,191,192,193,194,196,197,198,199,200,201,202,203,204,205,283)");

	// delete Pnematics Resource Tabe Data
	db.execSQL("Delete from ResourcesPopup where product_parent_cat_name LIKE \"%Pneumatics%\"");

	db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
			AndroidLog.e("Log===", e.toString());
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("GoToSQLiteHelper.onUpgrade()");

		// A DBVersion table marks that the one-time step below has already run, so the purge
		// happens at most once per file.
		Cursor CheckDBVersion = db
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = 'DBVersion'",
						null);
		if (CheckDBVersion != null && CheckDBVersion.getCount() > 0) {
			CheckDBVersion.close();
			 AndroidLog.e(TAG, "Alredddy there Insert value");
		} else {
			if (CheckDBVersion != null) {
				CheckDBVersion.close();
			}
			try {
				AndroidLog.e(TAG, "DBVersion");
		
			db.execSQL("CREATE TABLE DBVersion (" + "\"CurrentVersion\" INTEGER,"
					+ "\"UpdateDatabase\" VARCHAR)");
			try {
				ContentValues value = new ContentValues();
				value.put("CurrentVersion", newVersion);
				value.put("UpdateDatabase", "false");

				// The row records newVersion with UpdateDatabase set to false; the purge runs
				// after it in its own transaction, so a purge failure leaves this row in place.
				db.insert("DBVersion", null, value);
				 removePnematicsDatabse(db);
				 AndroidLog.e(TAG, "Insert value");
				
			}catch (Exception e) {
				e.printStackTrace();
				AndroidLog.e(TAG, e.toString());	
			}
			} catch (Exception e) {
			}
		}
		
		try {
			
			// For Category Favored
			try {
				CheckDBVersion = db
						.rawQuery(
								"PRAGMA table_info('CategoryFavorits')",
								null);
				AndroidLog.e(TAG, "DBVersion");
				if (CheckDBVersion != null
						&& CheckDBVersion.getCount() > 0) {
					if (CheckDBVersion.getCount() > 0) {
						for (int i = 0; i < CheckDBVersion
								.getCount(); i++) {
							CheckDBVersion.moveToPosition(i);
							if (CheckDBVersion
									.getCount() != 5) {
								db.execSQL("ALTER TABLE CategoryFavorits ADD COLUMN node_Hierarchy VARCHAR");
								AndroidLog
										.e(TAG,
												"Add new Raw CategoryFavorit");
							} else {
								AndroidLog
										.e(TAG,
												"AddLareddy new Raw CategoryFavorit");
							}
						}
					}
					CheckDBVersion.close();
				}
				
			} catch (Exception e) {
				AndroidLog.e(TAG, e.toString());	
				e.printStackTrace();
			}
			finally {
				// Closes again in finally so the cursor is released on error paths; the inner
				// catch absorbs any failure from this close.
				try {
					CheckDBVersion.close();
				} catch (Exception e) {
				}
			}
			
			// For Part Table
			try {
				// Same column-count test for ProductPartsFavorites, where a count of 7 skips the
				// ALTER.
				CheckDBVersion = db
						.rawQuery(
								"PRAGMA table_info('ProductPartsFavorites')",
								null);
				AndroidLog.e(TAG, "DBVersion");
				if (CheckDBVersion != null
						&& CheckDBVersion.getCount() > 0) {
					if (CheckDBVersion.getCount() > 0) {
						for (int i = 0; i < CheckDBVersion
								.getCount(); i++) {
							CheckDBVersion.moveToPosition(i);
							if (CheckDBVersion
									.getCount() != 7) {
								db.execSQL("ALTER TABLE ProductPartsFavorites ADD COLUMN node_Hierarchy VARCHAR");
								AndroidLog
										.e(TAG,
												" new Raw ProductPartsFavorites");
							} else {
								AndroidLog
										.e(TAG,
												"AddLareddy new Raw ProductPartsFavorites");
							}
						}
					}
					CheckDBVersion.close();
				}
			} catch (Exception e) {
				AndroidLog.e(TAG, e.toString());
				e.printStackTrace();
			}finally {
				try {
					CheckDBVersion.close();
				} catch (Exception e) {
				}
			}
			
		} catch (Exception e) {
		}
	
	
		
}
}
