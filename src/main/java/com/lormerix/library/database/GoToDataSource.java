/*
 * Reads a product catalog held in SQLite (categories, their assets and attributes, products and
 * product attributes) and keeps the user's own lists in the same database: category favorites,
 * part favorites, the cart, wish lists and a resource tree table. Every method works through the
 * shared `database` field, so open() must run first and close() ends the session. getSearchResult
 * is the one exception: it opens, wraps its query in a transaction and closes by itself. Most
 * methods catch failures and report them as null, -1, 0, false or an empty or partial list rather
 * than throwing. The sync and country-change methods read fresh catalog rows, clamp stored
 * quantities to the part's max, recompute the row total as quantity times unit price and write the
 * result back.
 */
package com.lormerix.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.lormerix.library.bean.BoschMoreAppBean;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.CategoryAttributes;
import com.lormerix.library.bean.CategoryFavorites;
import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.bean.ProductAttributes;
import com.lormerix.library.bean.ProductListingCategor;
import com.lormerix.library.bean.ProductsPartsFavorites;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.SearchResult;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.bean.SidemenuProductParts;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class GoToDataSource {
	private static final String TAG = "GoToDataSource";
	/**
	 * Builds and owns the database connection; close() goes through it.
	 */
	private GoToSQLiteHelper dbHelper = null;
	/**
	 * Shared handle for every query in the class; it stays null until open() is called, and only
	 * the execSQL helpers check for that.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Kept from the constructor; no query in this class reads it.
	 */
	private Context context = null;

	/**
	 * Only creates the helper; no database is opened until open() is called.
	 */
	public GoToDataSource(Context context) {
		dbHelper = new GoToSQLiteHelper(context);
		this.context = context;
	}

	/**
	 * getWritableDatabase may create or upgrade the database and throws SQLiteException if it
	 * cannot be opened. A second call replaces the field with whatever the helper returns.
	 */
	public void open() throws SQLiteException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closing the helper closes the database it handed out, but the `database` field keeps the old
	 * reference, so open() must be called again before any further query.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Does nothing when open() has not run. The table name is pasted into the SQL, so it must be a
	 * plain identifier.
	 */
	public void dropTable(String tableName) {
		if (database != null) {
			database.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
	}

	/**
	 * Runs one DDL statement as given; it is silently skipped when no database is open.
	 */
	public void createTable(String query) {
		if (database != null) {
			database.execSQL(query);
		}
	}

	/**
	 * Same path as createTable: any single statement that returns no rows, skipped when the
	 * database is not open.
	 */
	public void excuteQuery(String query) {
		if (database != null) {
			database.execSQL(query);
		}
	}

	/**
	 * Begin, mark success and end must come as a set on the same thread; getSearchResult shows the
	 * full sequence.
	 */
	public void startTransaction() {
		database.beginTransaction();
	}

	/**
	 * Without this call before endTransaction, everything done since startTransaction is rolled
	 * back.
	 */
	public void transactionSuccess() {
		database.setTransactionSuccessful();
	}

	/**
	 * Commits if transactionSuccess was called, otherwise rolls back; it must follow every
	 * startTransaction, even on failure.
	 */
	public void endTransaction() {
		database.endTransaction();
	}
	/**
	 * Compiles and runs a statement that returns nothing. Errors are not caught here, so the
	 * callers wrap it in try and turn a failure into -1.
	 */
	public void deleteUsingSqliteStatement(String query){
		SQLiteStatement sqlStmt = database.compileStatement(query);
		sqlStmt.execute();
	}
	/**
	 * The WHERE clause is built as Column=Value with no quoting, so a text Value must carry its
	 * own quotes. The number of deleted rows is only logged; both exception types are logged and
	 * swallowed.
	 */
	public void delete(String TableName, String Value,String Column) {
		try {
			long deleteResult = database.delete(TableName, Column+"="+Value, null);
			AndroidLog.e("",
					"no of Raws Deleted in Table " + TableName + " is => "
							+ deleteResult);
		} catch (SQLiteException se) {

			AndroidLog.e("", "SQLiteException " + se.toString());

		} catch (Exception e) {

			AndroidLog.e("", "Exception " + e.toString());

		}
	}

	/**
	 * The compiled statement can be bound, executed and cleared again in a loop, which is how the
	 * batch inserts below reuse one statement for many rows.
	 */
	public SQLiteStatement getStatement(String query) {
		return database.compileStatement(query);
	}

	/**
	 * Splits on commas and trims each piece, so "12, 34,56" gives 12, 34 and 56. An empty middle
	 * piece stays ("1,,2" gives three items), while String.split drops trailing empty pieces
	 * ("1,2," gives two).
	 */
	private static String[] splitIdList(String idList) {
		String[] ids = idList.split(",");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
		}
		return ids;
	}

	/**
	 * Produces one ? per bound value, comma separated: 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new one
	 * inserted, so the row id can change. A failed insert logs -1 and nothing is returned to the
	 * caller.
	 */
	public void insertConflict(String TableName, ContentValues values) {
		try {
			long rowId = database.insertWithOnConflict(TableName, null,
					values, SQLiteDatabase.CONFLICT_REPLACE);

			AndroidLog.e("", "Insert to Table " + TableName + " " + rowId);
		} catch (SQLiteException e) {

			AndroidLog.e("GoToDataSource", e.getMessage() + "");
		} catch (Exception e) {
			AndroidLog.e("GoToDataSource", e.getMessage() + "");
		}
	}

	/**
	 * Counts cart rows whose MainNodeId is a fixed id or whose MainCategoryName is the fixed name
	 * in the query. The result is the cursor's row count; the loop only steps through the rows. It
	 * returns 0 when nothing matches or the query fails.
	 */
	public int getpnematicsCount(){
		int count=0;
		try {
			Cursor cursorCountry = database.rawQuery(
					"Select * From MyCart Where "+"MainNodeId=\"173\" OR MainCategoryName=\"Pneumatics\"", null);
			if (cursorCountry != null && cursorCountry.getCount() > 0) {
				int k=0;
				for (int i=0;i<cursorCountry.getCount();i++){
					k=i;
					cursorCountry.moveToPosition(k);

				}
				count=cursorCountry.getCount();
				cursorCountry.close();
			}

		} catch (SQLiteException e) {

			AndroidLog.e("GoToDataSource", e.getMessage() + "");
			e.printStackTrace();
		} catch (Exception e) {
			AndroidLog.e("GoToDataSource", e.getMessage() + "");
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Collects the ids of categories with a positive NodeId whose parent is either 0 or another
	 * existing category, joined with commas in query order.
	 */
	public String getActiveNodeId(){
		Cursor cursorCountry =null;
		String activeNodeId="";
		try {
			 cursorCountry = database.rawQuery(
					"select NodeId from Category where NodeId>0 and ParentNodeId>=0 and  (ParentNodeId In (select NodeId from Category) or ParentNodeId=0 ) ", null);
			if (cursorCountry != null && cursorCountry.getCount() > 0) {
				int k=0;
				for (int i=0;i<cursorCountry.getCount();i++){
					k=i;
					cursorCountry.moveToPosition(k);
					// The comma goes after every id except the last one, so rows 5, 7 and 9 give
					// "5,7,9". No rows or a failure give an empty string.
					if(i==cursorCountry.getCount()-1){
						activeNodeId=activeNodeId+cursorCountry.getInt(cursorCountry.getColumnIndex("NodeId"));
					}else {
						activeNodeId=activeNodeId+cursorCountry.getInt(cursorCountry.getColumnIndex("NodeId"))+",";
					}


				}
			}

		} catch (Exception e) {

		}finally {
			// The finally block closes the cursor on every path, including the swallowed
			// exception.
			if(cursorCountry!=null){
				cursorCountry.close();
			}
		}
		return activeNodeId;
	}

	/**
	 * Counts every cart row with no filter, logging each row's MainNodeId, SubNodeId and
	 * MainCategoryName as it goes. It returns 0 on failure.
	 */
	public int getpnematicsCountDevice(){
		int count=0;
		try {
			Cursor cursorCountry = database.rawQuery(
					"Select * From MyCart", null);
			if (cursorCountry != null && cursorCountry.getCount() > 0) {
				int k=0;
				for (int i=0;i<cursorCountry.getCount();i++){
					k=i;
					cursorCountry.moveToPosition(k);
					AndroidLog.e("Counter===","Main nOde id=="+cursorCountry.getString(cursorCountry.getColumnIndex("MainNodeId")));
					AndroidLog.e("Counter===","Main nOde id=="+cursorCountry.getString(cursorCountry.getColumnIndex("SubNodeId")));
					AndroidLog.e("Counter===","Main category name=="+cursorCountry.getString(cursorCountry.getColumnIndex("MainCategoryName")));

				}
				count=cursorCountry.getCount();
				cursorCountry.close();
			}

		} catch (SQLiteException e) {

			AndroidLog.e("GoToDataSource", e.getMessage() + "");
			e.printStackTrace();
		} catch (Exception e) {
			AndroidLog.e("GoToDataSource", e.getMessage() + "");
			e.printStackTrace();
		}
		return count;
	}


	/**
	 * SQLiteDatabase.insert reports a constraint failure by returning -1 rather than throwing, so
	 * a rejected row only shows up as -1 in the log.
	 */
	public void insert(String TableName, ContentValues values) {
		try {
			long rowId = database.insert(TableName, null, values);

			AndroidLog.e("", "Insert to Table " + TableName + " " + rowId);
		} catch (SQLiteException e) {

			AndroidLog.e("GoToDataSource", e.getMessage() + "");
		} catch (Exception e) {
			AndroidLog.e("GoToDataSource", e.getMessage() + "");
		}
	}

	/**
	 * True only if some DBVersion row has exactly this CurrentVersion and the text "true" in
	 * UpdateDatabase. A missing table or any other failure gives false.
	 */
	public boolean isCheckUpdatedatabse(int version) {
		try {


			String selectQuery = "SELECT * FROM DBVersion where CurrentVersion="+version+" and UpdateDatabase=\"true\"";
			AndroidLog.e("GoToDataSource", "Query:" + selectQuery);
			Cursor cursor = database.rawQuery(selectQuery, null);
			if (cursor != null) {
				boolean found = cursor.getCount() > 0;
				cursor.close();
				return found;
			} else
				return false;

		} catch (SQLiteException ex) {
			AndroidLog.e("GoToDataSource", ex.getMessage()+"===");
			ex.printStackTrace();
			return false;
		} catch (Exception ex) {
			AndroidLog.e("GoToDataSource", ex.getMessage()+ex.toString());
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The update has no WHERE clause, so every DBVersion row gets this version and flag. If the
	 * table is empty the call returns 0 and nothing is inserted. It returns -1 on an exception.
	 */
	public int updateDatase(int version,String isupdate){
		try{
			ContentValues values = new ContentValues();
			values.put("CurrentVersion", version);
			values.put("UpdateDatabase",isupdate);



			return database.update("DBVersion", values, null,
					null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	

	/**
	 * Returns every attribute row of one node in query order. The result is an empty list when
	 * there are none and null if the query throws.
	 */
	public ArrayList<CategoryAttributes> getCategoryAttributes(int nodeId) {
		try {
			ArrayList<CategoryAttributes> list = new ArrayList<CategoryAttributes>();
			String Query = "SELECT NodeId,Type,Text "
					+ " FROM CategoryAttribute where NodeId=" + nodeId;

			Cursor cursor = database.rawQuery(Query, null);

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					CategoryAttributes mCategoryAttributes = new CategoryAttributes();
					
					mCategoryAttributes.setNodeId(cursor.getInt(cursor
							.getColumnIndex("NodeId")));
					mCategoryAttributes.setType(cursor.getString(cursor
							.getColumnIndex("Type")));
					mCategoryAttributes.setText(cursor.getString(cursor
							.getColumnIndex("Text")));
				
					list.add(mCategoryAttributes);

				}
				cursor.close();
			}

			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e(TAG, ex.toString());
			return null;
		}

	}
	/**
	 * Lists active categories whose ParentNodeId is -1, joined to their asset file and to their
	 * AndroidLink attribute, in ascending Priority. A node with several assets or links yields one
	 * bean for each combination. It returns null on failure.
	 */
	public ArrayList<BoschMoreAppBean> getBoschMoreApps(){
		ArrayList<BoschMoreAppBean> boschMoreAppList = new ArrayList<BoschMoreAppBean>();
		try {
			BoschMoreAppBean mBoschMoreAppBean=null;
			String Query=	"select ca.NodeId, ca.Name,ca.LongDescription, CatAs.FileName,CatAtt.Text " +
					"FROM Category as ca INNER JOIN CategoryAsset as CatAs " +
					"ON ca.NodeId = CatAs.NodeId " +
					"INNER Join CategoryAttribute as CatAtt " +
					"ON catAs.NodeId=CatAtt.NodeId " +
					"where " +
					"ParentNodeId = -1 AND Status = 'Active' " +
					"AND CatAtt.Type = 'AndroidLink' " +
					"ORDER BY ca.Priority ASC";
			Cursor cursor = database.rawQuery(Query, null);

			if (cursor != null && cursor.getCount() > 0) {
				int nodeId=0;
				String appImageNmae="";
				String appName="";
				String appDesc="";
				String AppLink="";
				while (cursor.moveToNext()) {
					mBoschMoreAppBean=new BoschMoreAppBean();
					// The columns are read by position, so indices 0 to 4 must keep matching the
					// order of the SELECT list above.
					nodeId=cursor.getInt(0);
					appName=cursor.getString(1);
					appDesc=cursor.getString(2);
					appImageNmae=cursor.getString(3);

					// Only the last path segment is kept as the icon name, so "img/apps/x.png"
					// becomes "x.png". A name without a slash, or a null one, is stored as it is.
					if(appImageNmae!=null && appImageNmae.contains("/")){
						mBoschMoreAppBean.setAppimageIconName(appImageNmae.substring(appImageNmae.lastIndexOf("/")+1,appImageNmae.length()));
					}else {
						mBoschMoreAppBean.setAppimageIconName(appImageNmae);
					}
					AppLink=cursor.getString(4);
					mBoschMoreAppBean.setAppLink(AppLink);
					AndroidLog.e("LInkk===","LInkk==="+AppLink);
					mBoschMoreAppBean.setNodeid(nodeId);
					mBoschMoreAppBean.setAppName(appName);
					mBoschMoreAppBean.setAppDesc(appDesc);

					boschMoreAppList.add(mBoschMoreAppBean);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		return boschMoreAppList;
	}

	public HashMap<String,ArrayList<ProductListingCategor>> getSidemenuProductcategory(){
		// A HashMap keeps no key order, so a caller that needs the 0, A to Z order must sort the
		// keys itself.
		HashMap<String,ArrayList<ProductListingCategor>> likcategory_Product=new HashMap<String, ArrayList<ProductListingCategor>>();
		// Bucket 0 collects names that start with a digit; the others match a name by its
		// case-insensitive leading letter.
		String[] headerListTemp={"0","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z",};
		try{

			// The correlated NOT IN keeps only active categories that no other category names as
			// its parent, meaning leaves, and drops anything directly under -1. Names come back in
			// ascending order.
			String selectCat_SubCat="Select Category.Name,Category.NodeId,Category.ParentNodeId From Category " +
					"Where Category.NodeId NOT IN (Select Cat.ParentNodeId From Category As Cat " +
					"Where Cat.ParentNodeId = Category.NodeId) " +
					"AND Category.Status = 'Active' " +
					"AND Category.ParentNodeId != '-1' " +
					"ORDER BY Category.Name ASC";
			Cursor mCatCursor=database.rawQuery(selectCat_SubCat, null);
			if(mCatCursor!=null && mCatCursor.getCount()>0){
				int counter=0;

				// Each bucket scans every row and takes the ones that fit, so the walk does not
				// depend on the sort order of the names.
				for(int k=0;k<headerListTemp.length; k++){

					ArrayList<ProductListingCategor> sidemenuProdactcategoryList = new ArrayList<ProductListingCategor>();
					ProductListingCategor sidemenuProdactcategorybean=null;
					boolean isToBreak = false;
					// Rows that fit no bucket, such as names starting with punctuation, are
					// skipped.
					for(int pos=0; pos<mCatCursor.getCount(); pos++){

						mCatCursor.moveToPosition(pos);

						if(k==0){
							// The digit test looks at the untrimmed first character, so " 3D"
							// fails here and also fails every letter bucket. An empty name makes
							// substring throw, and the catch then returns the buckets finished so
							// far.
							if(mCatCursor.getString(mCatCursor.getColumnIndex("Name")).toLowerCase().substring(0, 1).matches("[0-9]{1}")==true){
								sidemenuProdactcategorybean= new ProductListingCategor();
								sidemenuProdactcategorybean.setName(mCatCursor.getString(mCatCursor.getColumnIndex("Name")));
								sidemenuProdactcategorybean.setNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("NodeId")));
								sidemenuProdactcategorybean.setParentNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("ParentNodeId")));
								sidemenuProdactcategoryList.add(sidemenuProdactcategorybean);
								isToBreak=true;

							}else{
								// A row that fails the test is left for the later buckets.
								counter=pos;
								continue;
							}
						}else{
							// Here the name is trimmed and lower-cased, so "  axle" and "Axle"
							// both go into bucket A.
							if(mCatCursor.getString(mCatCursor.getColumnIndex("Name")).toString().trim().toLowerCase().startsWith(headerListTemp[k].toLowerCase())){
								isToBreak=true;
								sidemenuProdactcategorybean= new ProductListingCategor();
								sidemenuProdactcategorybean.setName(mCatCursor.getString(mCatCursor.getColumnIndex("Name")));
								sidemenuProdactcategorybean.setNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("NodeId")));
								sidemenuProdactcategorybean.setParentNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("ParentNodeId")));
								sidemenuProdactcategoryList.add(sidemenuProdactcategorybean);
							}else{
								counter=pos;
								continue;
							}
						}
					}
					// A bucket is only put in the map when at least one row matched, so empty
					// letters never appear as keys.
					if(isToBreak){
						likcategory_Product.put(headerListTemp[k], sidemenuProdactcategoryList);
					}
				}


			}

		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("Exception",e.toString());
			// On failure the partly filled map is returned instead of null.
			return  likcategory_Product;
		}
		return likcategory_Product;
	}


	/**
	 * Uses the same leaf-category query and the same 27 buckets as getSidemenuProductcategory, but
	 * flattens them into one list for a single adapter.
	 */
	public ArrayList<ProductListingCategor> getSidemenuProductcategoryAl(){
		String[] headerListTemp={"0","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z",};
		ArrayList<ProductListingCategor> sidemenuProductCatgory=new ArrayList<ProductListingCategor>();
		try{

			String selectCat_SubCat="Select Category.Name,Category.NodeId,Category.ParentNodeId From Category " +
					"Where Category.NodeId NOT IN (Select Cat.ParentNodeId From Category As Cat " +
					"Where Cat.ParentNodeId = Category.NodeId) " +
					"AND Category.Status = 'Active' " +
					"AND Category.ParentNodeId != '-1' " +
					"ORDER BY Category.Name ASC";
			Cursor mCatCursor=database.rawQuery(selectCat_SubCat, null);
			if(mCatCursor!=null && mCatCursor.getCount()>0){
				int counter=0;

				for(int k=0;k<headerListTemp.length; k++){

					ArrayList<ProductListingCategor> sidemenuProdactcategoryList = new ArrayList<ProductListingCategor>();
					ProductListingCategor sidemenuProdactcategorybean=null;
					boolean isToBreak = false;
					for(int pos=0; pos<mCatCursor.getCount(); pos++){

						mCatCursor.moveToPosition(pos);

						if(k==0){
							// Same digit test as the map version: the first character is not
							// trimmed, and an empty name ends the whole walk through the catch.
							if(mCatCursor.getString(mCatCursor.getColumnIndex("Name")).toLowerCase().substring(0, 1).matches("[0-9]{1}")==true){
								sidemenuProdactcategorybean= new ProductListingCategor();
								sidemenuProdactcategorybean.setName(mCatCursor.getString(mCatCursor.getColumnIndex("Name")));
								sidemenuProdactcategorybean.setNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("NodeId")));
								sidemenuProdactcategorybean.setParentNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("ParentNodeId")));
								sidemenuProdactcategoryList.add(sidemenuProdactcategorybean);
								isToBreak=true;

							}else{
								counter=pos;
								continue;
							}
						}else{
							if(mCatCursor.getString(mCatCursor.getColumnIndex("Name")).toString().trim().toLowerCase().startsWith(headerListTemp[k].toLowerCase())){
								isToBreak=true;
								sidemenuProdactcategorybean= new ProductListingCategor();
								sidemenuProdactcategorybean.setName(mCatCursor.getString(mCatCursor.getColumnIndex("Name")));
								sidemenuProdactcategorybean.setNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("NodeId")));
								sidemenuProdactcategorybean.setParentNodeId(mCatCursor.getInt(mCatCursor.getColumnIndex("ParentNodeId")));
								sidemenuProdactcategoryList.add(sidemenuProdactcategorybean);
							}else{
								counter=pos;
								continue;
							}
						}
					}
					// Each non-empty bucket adds a header item first. Its name is the bucket
					// label, its NodeId is 0 and its ParentNodeId is the bucket index (0 for
					// digits, 1 for A, 26 for Z). The bucket's categories follow it in name order.
					if(isToBreak){
						ProductListingCategor mProductListingCategor = new ProductListingCategor();
						mProductListingCategor.setName(headerListTemp[k]);
						mProductListingCategor.setNodeId(0);
						mProductListingCategor.setParentNodeId(k);
						sidemenuProductCatgory.add(mProductListingCategor);
						for (int i=0;i<sidemenuProdactcategoryList.size();i++){
							sidemenuProductCatgory.add(sidemenuProdactcategoryList.get(i));
						}

					}
				}


			}

		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("Exception",e.toString());
			// As with the map version, a failure returns whatever part of the list was already
			// built.
			return  sidemenuProductCatgory;
		}
		return sidemenuProductCatgory;
	}


	/**
	 * Lists every active product together with the category it is linked to. Because of the left
	 * joins, a product linked to two categories appears twice. Errors are swallowed and the rows
	 * read so far are returned.
	 */
	public ArrayList<SidemenuProductParts> getsidemenuProductparts(int nodeId){
		ArrayList<SidemenuProductParts> sidemenuProductpartsList = new ArrayList<SidemenuProductParts>();
		try {
			// Result joins ModelNumber and Name with " - ", so model A12 named Valve reads "A12 -
			// Valve", and ResultType is always the text Product.
			String Query = "Select Category.NodeID As [NodeId], Category.ParentNodeId As [ParentNodeId],Product.ID As [ProductID], Product.ModelNumber || ' - ' || Product.Name As [Result], 'Product' As [ResultType]  From Product Left Join CategoryProduct ON Product.ID = CategoryProduct.ProductID  Left Join Category ON CategoryProduct.NodeID = Category.NodeID   where product.Status='Active' ";
			Cursor cursor = database.rawQuery(Query, null);
			if(cursor !=null && cursor.getCount() > 0){
				for(int k=0;k<cursor.getCount();k++){
					cursor.moveToPosition(k);
					SidemenuProductParts mSidemenuProductParts = new SidemenuProductParts();
					mSidemenuProductParts.setNodeId(cursor.getInt(cursor.getColumnIndex("NodeId")));
					mSidemenuProductParts.setParentNodeid(cursor.getInt(cursor.getColumnIndex("ParentNodeId")));
					mSidemenuProductParts.setParentNodeid(cursor.getInt(cursor.getColumnIndex("ParentNodeId")));
					mSidemenuProductParts.setProductID(cursor.getString(cursor.getColumnIndex("ProductID")));
					mSidemenuProductParts.setResultType(cursor.getString(cursor.getColumnIndex("ResultType")));
					mSidemenuProductParts.setResult(cursor.getString(cursor.getColumnIndex("Result")));
					sidemenuProductpartsList.add(mSidemenuProductParts);
				}
			}
		}catch (Exception e){
		}
		return sidemenuProductpartsList;
	}
	
	/**
	 * The first half of the union picks active top-level categories (ParentNodeID 0, NodeId above
	 * 0); the second picks their active direct children. Sorting by ParentNodeId then Priority
	 * puts all top-level rows first.
	 */
	public ArrayList<Category> getCategories() {
		try {
			ArrayList<Category> list = new ArrayList<Category>();

			String Query = "SELECT Category.NodeId, Category.ParentNodeId, "
					+ "Category.Name, CategoryAsset.FileName, Category.LongDescription, Category.Priority "
					+ "FROM Category "
					+ "Left Outer Join "
					+ "(Select CategoryAsset.NodeId, CategoryAsset.FileName From CategoryAsset Where CategoryAsset.Type = 'Navigation_Image') As CategoryAsset On Category.NodeId = CategoryAsset.NodeId "
					+ "Where Category.Status = 'Active' And Category.ParentNodeID = 0 And Category.NodeId > 0 "
					+ "Union All "
					+ "SELECT Category.NodeId, Category.ParentNodeId, Category.Name, CategoryAsset.FileName, Category.LongDescription, Category.Priority "
					+ " FROM Category "
					+ "Left Outer Join "
					+ "(Select CategoryAsset.NodeId, CategoryAsset.FileName From CategoryAsset Where CategoryAsset.Type = 'Navigation_Image') As CategoryAsset On Category.NodeId = CategoryAsset.NodeId "
					+ "Where Category.Status = 'Active' And Category.ParentNodeID IN (Select Cat.NodeID From Category As Cat Where Cat.Status = 'Active' And Cat.ParentNodeID = 0) and Category.ParentNodeID >0 "
					+ " ORDER BY ParentNodeId, Priority ASC";
			
			AndroidLog.e("Query:", Query);

			Cursor cursor = database.rawQuery(Query, null);

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					Category mCategory = new Category();
					mCategory.setNodeId(cursor.getInt(0));
					mCategory.setParentNodeId(cursor.getInt(1));
					mCategory.setName(cursor.getString(2));
					mCategory.setDescription(cursor.getString(4));

					String navigation = cursor.getString(3);
					// A path with a slash is kept whole as the link, and its last segment becomes
					// the image name. A path without a slash is used as the name and no link is
					// set.
					if (navigation != null && navigation.contains("/")) {
						mCategory.setNavigationImagesLink(navigation);
						mCategory.setNavigationImage(navigation
								.substring(navigation.lastIndexOf("/") + 1,
										navigation.length()));
						// This writes a shared static: after the loop, Constant.IMAGEDOWNLOAD_PATH
						// holds the folder part of the last navigation path seen, for example
						// "img/nav/" from "img/nav/a.png".
						Constant.IMAGEDOWNLOAD_PATH = navigation
								.substring(0, navigation.lastIndexOf("/") + 1);
					} else
						mCategory.setNavigationImage(navigation);

					list.add(mCategory);

				}
				cursor.close();
			}

			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure gives null instead of an empty list, so callers must check for it.
			return null;
		}

	}

	/**
	 * Gives one Category for each pairing of an active category with one of its Navigation_Image
	 * or Product_Image assets. A category with both assets appears twice, each copy carrying one
	 * image; one with no asset appears once with no image.
	 */
	public ArrayList<Category> getCategoriesDetilsForDevice() {
		try {
			ArrayList<Category> list = new ArrayList<Category>();
			String Query = "SELECT Category.NodeId, Category.ParentNodeId, "
					+ "Category.Name,CategoryAsset.Type,CategoryAsset.FileName,Category.LongDescription "
					+ "FROM Category "
					+ "Left Outer Join "
					+ "(Select CategoryAsset.Type, CategoryAsset.NodeId, CategoryAsset.FileName, CategoryAsset.Priority From CategoryAsset Where CategoryAsset.Type  IN ('Navigation_Image', 'Product_Image') ) As CategoryAsset on Category.NodeId = CategoryAsset.NodeId "
					+ "where Category.Status = 'Active' "
					+ "ORDER BY CategoryAsset.Priority ASC";

			Cursor cursor = database.rawQuery(Query, null);

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					Category mCategory = new Category();
					int NodeId=cursor.getInt(cursor.getColumnIndex("NodeId"));
					mCategory.setNodeId(NodeId);
					mCategory.setParentNodeId(cursor.getInt(cursor.getColumnIndex("ParentNodeId")));
					mCategory.setName(cursor.getString(cursor.getColumnIndex("Name")));
					mCategory.setDescription(cursor.getString(cursor.getColumnIndex("LongDescription")));
					String TypeStr=cursor.getString(cursor.getColumnIndex("Type"));
					String ImagePath=cursor.getString(cursor.getColumnIndex("FileName"));
					// The Type column decides which single image field this row fills; only the
					// last path segment is kept.
					if(TypeStr!=null && TypeStr.equalsIgnoreCase("Navigation_Image")){
						if(ImagePath.contains("/")){
							mCategory.setNavigationImage(ImagePath.substring(ImagePath.lastIndexOf("/")+1,ImagePath.length()));
						}else {
							mCategory.setNavigationImage(ImagePath);
						}
					}
					
					if(TypeStr!=null && TypeStr.equalsIgnoreCase("Product_Image")){
						if(ImagePath.contains("/")){
							mCategory.setProductImage(ImagePath.substring(ImagePath.lastIndexOf("/")+1,ImagePath.length()));
						}else {
							mCategory.setProductImage(ImagePath);
						}
					}
					
					list.add(mCategory);
					
				}
				cursor.close();
			}

			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e("GoToDataSource", ex.toString());
			return null;
		}

	}
	
	/**
	 * Like getCategoriesDetilsForDevice, but it only takes NodeId above 0 and ParentNodeId of 0 or
	 * more, compares Status without regard to case, records the asset Type, and keeps the full
	 * path as the link next to the short file name.
	 */
	public ArrayList<Category> getcatDetails() 
	{
		try {
			ArrayList<Category> list = new ArrayList<Category>();
			// Rows are sorted by category Priority first and asset Priority second, so the images
			// of one category stay in their own order.
			String Query = "SELECT Category.NodeId, Category.ParentNodeId, Category.Name, CategoryAsset.Type, CategoryAsset.FileName, Category.LongDescription FROM Category "
						  +"Left Outer Join "
						  + "(Select CategoryAsset.Type, CategoryAsset.NodeId, CategoryAsset.FileName, CategoryAsset.Priority From CategoryAsset Where CategoryAsset.Type  IN ('Navigation_Image', 'Product_Image') ) As CategoryAsset on Category.NodeId = CategoryAsset.NodeId "
						   +"where Category.NodeId>0 and Category.ParentNodeId >=0 and UPPER( Category.Status)=UPPER( 'Active') "
						  +"ORDER BY Category.Priority, CategoryAsset.Priority ASC";
				
					AndroidLog.e("Query:", Query);

					Cursor cursor = database.rawQuery(Query, null);

					if (cursor != null && cursor.getCount() > 0) {

						while (cursor.moveToNext()) {

							Category mCategory = new Category();
							mCategory.setNodeId(cursor.getInt(cursor.getColumnIndex("NodeId")));
							mCategory.setParentNodeId(cursor.getInt(cursor.getColumnIndex("ParentNodeId")));
							mCategory.setName(cursor.getString(cursor.getColumnIndex("Name")));
						    mCategory.setDescription(cursor.getString(cursor.getColumnIndex("LongDescription")));
						
						   String TypeStr=cursor.getString(cursor.getColumnIndex("Type"));
						   mCategory.setType(TypeStr);
						   String ImagePath=cursor.getString(cursor.getColumnIndex("FileName"));
						   if(TypeStr!=null && TypeStr.equalsIgnoreCase("Navigation_Image"))
						   {
							   if(ImagePath.contains("/"))
							   {
								   mCategory.setNavigationImagesLink(ImagePath);
								   mCategory.setNavigationImage(ImagePath.substring(ImagePath.lastIndexOf("/")+1,ImagePath.length()));
							   }
							   else 
							   {
								   mCategory.setNavigationImagesLink(ImagePath);
								   mCategory.setNavigationImage(ImagePath);
							   }
						   }
						   
	
						   if(TypeStr!=null && TypeStr.equalsIgnoreCase("Product_Image"))
						    {
							   if(ImagePath.contains("/"))
							    {
								   mCategory.setProductImageLink(ImagePath);
								   mCategory.setProductImage(ImagePath.substring(ImagePath.lastIndexOf("/")+1,ImagePath.length()));
							    }
							   else 
							    {
								   mCategory.setProductImageLink(ImagePath);
								   mCategory.setProductImage(ImagePath);
							    }
						    }
						   
						   

							list.add(mCategory);

						}
						cursor.close();
					}

						return list;
						}
				   catch (Exception ex) 
				   {
						ex.printStackTrace();
						AndroidLog.e("GoToDataSource", ex.toString());
					    return null;
					}

			}

	

	/**
	 * Returns a Category even when no row matches; it then holds only default values. Null comes
	 * back only when the query throws. If several rows matched, the last one would win.
	 */
	public Category getSingleCategory(int nodeId) {
		try {
			Category mCategory = new Category();

			String Query = "SELECT Category.NodeId, Category.ParentNodeId, Category.Name, Category.LongDescription FROM Category WHERE Category.NodeId = "
					+ nodeId;

			Cursor cursor = database.rawQuery(Query, null);
			AndroidLog.e("query==", Query);
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					mCategory.setNodeId(cursor.getInt(cursor
							.getColumnIndex("NodeId")));
					mCategory.setParentNodeId(cursor.getInt(cursor
							.getColumnIndex("ParentNodeId")));
					mCategory.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					mCategory.setDescription(cursor.getString(cursor
							.getColumnIndex("LongDescription")));

				}
				cursor.close();
			}

			return mCategory;
		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e("GoToDataSource", ex.toString());
			return null;
		}

	}

	/**
	 * Returns true when at least one category has this node as its parent, so false means the node
	 * is a leaf. A failure also gives true.
	 */
	public boolean isEndCategory(int nodeId) {
		try {

			String Query = "SELECT NodeId FROM Category WHERE Category. ParentNodeId = "
					+ nodeId;

			Cursor cursor = database.rawQuery(Query, null);

			boolean hasChildren = cursor != null && cursor.getCount() > 0;
			if (cursor != null) {
				cursor.close();
			}
			return hasChildren;

		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e("GoToDataSource", ex.toString());
			return true;
		}

	}

	/**
	 * node_Hierarchy holds the comma-separated chain of ancestor ids.
	 * deleteCategoryFavoritsAfterSync matches against this text, so it must list bare ids with
	 * commas and no spaces.
	 */
	public long insertCategoryFavorits(String Category_Name, int Node_Id,
			int parentNode_Id,String nodeHierarchy) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("category_Name", Category_Name);
			initialValues.put("node_Id", Node_Id);
			initialValues.put("parentnode_Id", parentNode_Id);
			initialValues.put("node_Hierarchy",nodeHierarchy);
			return database.insert("CategoryFavorits", null, initialValues);

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}

	/**
	 * Matches on node_Id alone, so every favorite row for that node is removed whatever parent it
	 * was saved under. It returns the number of rows deleted, or -1.
	 */
	public int deleteCategoryFavorits(int Node_Id,int parentNode_Id) {
		try {
			return database.delete("CategoryFavorits", "node_Id" + " = ?",
					new String[] { String.valueOf(Node_Id) });

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	public int deleteCategoryFavoritsAfterSync(int Node_Id,int parentNode_Id) {
		try {
			String NodeId=String.valueOf(Node_Id);
			// Wrapping the hierarchy in commas makes the LIKE match whole ids only. With Node_Id
			// 34, ",12,34,56," matches "%,34,%" but ",12,134," does not. It returns 1 whether or
			// not a row was deleted.
			deleteUsingSqliteStatement("DELETE FROM CategoryFavorits where" +" (','||node_Hierarchy||',') LIKE '%,"+Node_Id+",%'");
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}


	/**
	 * True when at least one favorite row has this node_Id; a failed query gives false.
	 */
	public boolean isCategoryFavorits(int Node_Id) {
		try {
			String query="select * from CategoryFavorits where node_Id="+Node_Id;
			Cursor cursor=database.rawQuery(query,null);
			boolean isFavorite = cursor!=null && cursor.getCount()>0;
			if(cursor!=null){
				cursor.close();
			}
			return isFavorite;

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return false;
		}
	}

	/**
	 * Has no try block, so a query failure goes up to the caller. The list keeps table order.
	 */
	public ArrayList<CategoryFavorites> getAllFavoritesCategory(){
		ArrayList<CategoryFavorites> catFavoriteList = new ArrayList<CategoryFavorites>();
		String query="select * from CategoryFavorits";
		Cursor cursor=database.rawQuery(query, null);
		if(cursor!=null && cursor.getCount()>0){
			for(int k=0;k<cursor.getCount();k++){
				cursor.moveToPosition(k);
				CategoryFavorites mCategoryFavorites = new CategoryFavorites();
				mCategoryFavorites.setNodeID(cursor.getInt(cursor.getColumnIndex("node_Id")));
				mCategoryFavorites.setParentNodeId(cursor.getInt(cursor.getColumnIndex("parentnode_Id")));
				mCategoryFavorites.setCategoryName(cursor.getString(cursor.getColumnIndex("category_Name")));
				mCategoryFavorites.setNodeHierarchy(cursor.getString(cursor.getColumnIndex("node_Hierarchy")));
				AndroidLog.e("Data","Data");
				catFavoriteList.add(mCategoryFavorites);
			}
		}
		return catFavoriteList;
	}

	/**
	 * Returns the number of rows removed, while deleteAllcatFavorits below always reports 1 on
	 * success.
	 */
	public int deleteAllCategoryFavorits(){
		try {
			return database.delete("CategoryFavorits", null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e("GoToDataSource", ex.toString());
			return -1;
		}
	}

	public int deleteAllcatFavorits(){
		try {
			deleteUsingSqliteStatement("delete from CategoryFavorits");
			return 1;
		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	/**
	 * Both ids arrive as text. A value that is not a number throws at parseInt and the empty catch
	 * makes the whole call do nothing.
	 */
	public void updateCatAftersyncFavorites(String Node_Id,String parentNode_Id,String cat_Name ,String status,String node_Hierarchy){
		try {
			int nodeid = Integer.parseInt(Node_Id);
			int parentnode_Id = Integer.parseInt(parentNode_Id);
			// For an Active category, each favorite row of this node gets the new parent and name.
			// Rows are addressed by their cat_Id, so duplicates are all updated.
			if (status.equalsIgnoreCase("Active")) {
				String query = "select * from CategoryFavorits where node_Id=" + nodeid;
				Cursor cursor = database.rawQuery(query, null);
				if (cursor != null && cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						int catId = cursor.getInt(cursor.getColumnIndex("cat_Id"));
						ContentValues mValues = new ContentValues();
						mValues.put("node_Id", nodeid);
						mValues.put("parentnode_Id", parentnode_Id);
						mValues.put("category_Name", cat_Name);
						database.update("CategoryFavorits", mValues, "cat_Id=" + catId, null);
					}
					cursor.close();
				} else {
					if (cursor != null) {
						cursor.close();
					}
				}
			}else {
				// For any other status, the cleanup spreads out in order: category favorites whose
				// hierarchy holds the node, then part favorites the same way, then cart and wish
				// list rows tied to the node or its hierarchy.
				deleteCategoryFavoritsAfterSync(nodeid,parentnode_Id);
				deleteproductpartsFavoritsByCateoryAfterSync(nodeid);
				deleteAllPartFromMyCartByNodeID(nodeid,node_Hierarchy);
				deleteAllPartFromMyWishListByNoDeID(nodeid,node_Hierarchy);
			}
		}catch (Exception e){

		}
	}
	/**
	 * Reuses one compiled statement for the whole list, clearing its bindings after each row.
	 * bindString throws on a null name or hierarchy, which ends the loop; rows already inserted
	 * stay.
	 */
	public void insertAllFavCat(ArrayList<CategoryFavorites> mCatArrayList){
		try {
			String query = "INSERT INTO " + "CategoryFavorits" + " ( " + "category_Name" + " ,"
					+ "node_Id" + " ," + "parentnode_Id" + " ," + "node_Hierarchy" + " ) VALUES (?, ? ,?, ?)";
			SQLiteStatement sqlStmt = getStatement(query);
			for (int i = 0; i < mCatArrayList.size(); i++) {
				sqlStmt.bindString(1, mCatArrayList.get(i).getCategoryName());
				sqlStmt.bindLong(2, mCatArrayList.get(i).getNodeID());
				sqlStmt.bindLong(3,mCatArrayList.get(i).getParentNodeId());
				sqlStmt.bindString(4,mCatArrayList.get(i).getNodeHierarchy());
				sqlStmt.execute();
				sqlStmt.clearBindings();
			}
		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
		}
	}

	/**
	 * Takes the part's own node id but the parent and hierarchy from the caller; parts_id is what
	 * the part-favorite deletes and getParts' Fav_part lookup match on.
	 */
	public long insertProductsParts(Parts part,int parentNode_Id,String nodeHierarchy) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("part_Number", part.getPartNumber());
			initialValues.put("material_Description", part.getMaterialDescription());
			initialValues.put("node_Id", part.getNodeId());
			initialValues.put("parentnode_Id", parentNode_Id);
			initialValues.put("parts_id", part.getId());
			initialValues.put("node_Hierarchy",nodeHierarchy);

			return database.insert("ProductPartsFavorites", null, initialValues);

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	/**
	 * Skips parts already flagged as favorites and flags each one right after its insert, so
	 * running it twice on the same list adds nothing. It returns the row id of the last insert, 0
	 * if nothing was inserted, or -1 at the first failure, with earlier rows kept and flagged.
	 */
	public long insertAllProductsParts(ArrayList<Parts> partsList,int parentNode_Id,String nodeHierarchy) {
		long rowId=0;
		for(int i=0;i<partsList.size();i++){
			if(!partsList.get(i).isAddedToFav()) {
				try {
					Parts parts=partsList.get(i);
					ContentValues initialValues = new ContentValues();
					initialValues.put("part_Number", parts.getPartNumber());
					initialValues.put("material_Description", parts.getMaterialDescription());
					initialValues.put("node_Id", parts.getNodeId());
					initialValues.put("parentnode_Id", parentNode_Id);
					initialValues.put("parts_id", parts.getId());
					initialValues.put("node_Hierarchy", nodeHierarchy);
					rowId = database.insert("ProductPartsFavorites", null, initialValues);
					partsList.get(i).setAddedToFav(true);

				} catch (Exception e) {
					e.printStackTrace();
					AndroidLog.e("GoToDataSource", e.toString());
					return -1;
				}
			}
		}


		return rowId;
	}

	/**
	 * Needs both node and part to match, so the same part saved under another node keeps its
	 * favorite.
	 */
	public int deleteproductpartsFavorits(int Node_Id,int partid) {
		try {
			return database.delete("ProductPartsFavorites", "node_Id" + " = ? AND " + "parts_id" + " = ?",
					new String[] { String.valueOf(Node_Id),String.valueOf(partid)});
			
		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	/**
	 * Removes the part from favorites under every node at once.
	 */
	public int deleteproductpartsFavoritsByPartdId(int partid) {
		try {
			return database.delete("ProductPartsFavorites","parts_id" + " = ?",
					new String[] {String.valueOf(partid)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}

	/**
	 * Deletes only when the synced status is not Active. An Active part is left alone and 1 is
	 * returned without touching the table.
	 */
	public int deleteproductpartsFavoritsByPartdIdAftersync(String partid,String status) {
		if(!status.equalsIgnoreCase("Active")) {
			try {
				return database.delete("ProductPartsFavorites", "parts_id" + " = ?",
						new String[]{String.valueOf(partid)});
			} catch (Exception e) {
				e.printStackTrace();
				AndroidLog.e("GoToDataSource", e.toString());
				return -1;
			}
		}else{
			return 1;
		}
	}

	public int deleteAllproductpartsFavorits()
	{
		try {
			deleteUsingSqliteStatement("delete from ProductPartsFavorites");
			return 1;
		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource",e.toString());
			return -1;
		}

	}
	/**
	 * Writes five columns; node_Hierarchy is not set, so these rows stay out of reach of
	 * deleteproductpartsFavoritsByCateoryAfterSync until a hierarchy is written. A null string
	 * makes bindString throw and stops the loop.
	 */
	public void insertAllproductpartsFavorits(ArrayList<ProductsPartsFavorites> mPartsArrayList){
		try {
			String query = "INSERT INTO " + "ProductPartsFavorites" + " ( " + "part_Number" + " ,"
					+ "material_Description" + " ," + "node_Id" + " ," + "parentnode_Id" + " ," + "parts_id" + " ) VALUES (?, ? ,?, ? ,?)";
			SQLiteStatement sqlStmt = getStatement(query);
			for (int i = 0; i < mPartsArrayList.size(); i++) {
				sqlStmt.bindString(1, mPartsArrayList.get(i).getPartsNumber());
				sqlStmt.bindString(2, mPartsArrayList.get(i).getPartsDescrption());
				sqlStmt.bindLong(3,mPartsArrayList.get(i).getNodeId());
				sqlStmt.bindLong(4, mPartsArrayList.get(i).getParentNodeId());
				sqlStmt.bindLong(5,mPartsArrayList.get(i).getPartsId());
				sqlStmt.execute();
				sqlStmt.clearBindings();
			}
		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
		}
	}

	/**
	 * Removes every part favorite saved under exactly this node_Id; parts saved under its child
	 * nodes stay.
	 */
	public int deleteproductpartsFavoritsByCateory(int Node_Id) {
		try {
			return database.delete("ProductPartsFavorites", "node_Id" + " = ?",
					new String[] { String.valueOf(Node_Id)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	public int deleteproductpartsFavoritsByCateoryAfterSync(int Node_Id) {
		try {
			String NodeId=String.valueOf(Node_Id);
			// Same whole-id LIKE match as the category version: the node is found anywhere in the
			// saved chain, so favorites under every descendant are removed too.
			deleteUsingSqliteStatement("DELETE FROM ProductPartsFavorites where" +" (','||node_Hierarchy||',') LIKE '%,"+Node_Id+",%'");
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Works on CategoryFavorits, not the parts table. An Active status updates the name and parent
	 * of the node's favorite rows; any other status deletes them by node_Id. Failures are
	 * swallowed.
	 */
	public void updateProductAftersyncFavorites(int Node_Id,int parentNode_Id,String cat_Name,String status){
		try {

			if (status.equalsIgnoreCase("Active")) {
				String query = "select * from CategoryFavorits where node_Id=" + Node_Id;
				Cursor cursor = database.rawQuery(query, null);
				if (cursor != null && cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						int catId = cursor.getInt(cursor.getColumnIndex("cat_Id"));
						ContentValues mValues = new ContentValues();
						mValues.put("node_Id", Node_Id);
						mValues.put("parentnode_Id", parentNode_Id);
						mValues.put("category_Name", cat_Name);
						database.update("CategoryFavorits", mValues, "cat_Id=" + catId, null);
					}
				}
			}else{
				deleteCategoryFavorits(Node_Id,parentNode_Id);
			}
		}catch (Exception e){

		}
	}

	/**
	 * Reads part favorites without their hierarchy column; like getAllFavoritesCategory it has no
	 * try, so errors reach the caller.
	 */
	public ArrayList<ProductsPartsFavorites> getAllFavoritesProductparts() {
		ArrayList<ProductsPartsFavorites> prodPartsList = new ArrayList<ProductsPartsFavorites>();
		String query="select * from ProductPartsFavorites";
		Cursor cursor=database.rawQuery(query, null);
		if(cursor!=null && cursor.getCount()>0){
			for(int k=0;k<cursor.getCount();k++){
				cursor.moveToPosition(k);
				ProductsPartsFavorites mProductsPartsFavorites = new ProductsPartsFavorites();
				mProductsPartsFavorites.setNodeId(cursor.getInt(cursor.getColumnIndex("node_Id")));
				mProductsPartsFavorites.setParentNodeId(cursor.getInt(cursor.getColumnIndex("parentnode_Id")));
				mProductsPartsFavorites.setPartsDescrption(cursor.getString(cursor.getColumnIndex("material_Description")));
				mProductsPartsFavorites.setPartsNumber(cursor.getString(cursor.getColumnIndex("part_Number")));
				mProductsPartsFavorites.setPartsId(cursor.getInt(cursor.getColumnIndex("parts_id")));
				AndroidLog.e("Data","Data");
				prodPartsList.add(mProductsPartsFavorites);
			}
		}
		return prodPartsList;
	}
	/**
	 * Loads the category only while it is Active, then returns one Category for each of its assets
	 * except navigation images, in asset Priority order.
	 */
	public ArrayList<Category> getSingleCatDetails(int nodeId) 
	{
		try {
			ArrayList<Category> list = new ArrayList<Category>();
			String Query = "SELECT * FROM Category Where NodeId = " + nodeId + " AND Status = 'Active'";
				
			Cursor cursor = database.rawQuery(Query, null);
			if (cursor != null && cursor.getCount() > 0) 
			{
				
			while (cursor.moveToNext()) 
			{
				// NOT LIKE without wildcards acts as a case-insensitive not-equals for ASCII, so
				// Navigation_Image is left out in any letter case.
				String Query2 = "Select * From CategoryAsset where NodeId = " + nodeId + " AND Type not like 'Navigation_Image' ORDER BY CategoryAsset.Priority ASC";
				Cursor cursor2 = database.rawQuery(Query2, null);
				if (cursor2 != null && cursor2.getCount() > 0) 
				{
					while(cursor2.moveToNext())
					{
						Category mCategory = new Category();
						mCategory.setNodeId(cursor.getInt(cursor.getColumnIndex("NodeId")));
						mCategory.setParentNodeId(cursor.getInt(cursor.getColumnIndex("ParentNodeId")));
						mCategory.setName(cursor.getString(cursor.getColumnIndex("Name")));
						mCategory.setDescription(cursor.getString(cursor.getColumnIndex("LongDescription")));

						String TypeStr = cursor2.getString(cursor2.getColumnIndex("Type"));
						mCategory.setType(TypeStr);
						String ImagePath = cursor2.getString(cursor2.getColumnIndex("FileName"));
						// Only TechData_Image and Product_Image fill an image field; any other
						// asset type still adds a Category, carrying just its Type.
						if (TypeStr != null
								&& TypeStr.equalsIgnoreCase(
										"TechData_Image"))
						{
							if (ImagePath.contains("/")) 
							{
								mCategory.setTechDataImageLink(ImagePath);
								mCategory.setTechDataImage(ImagePath
										.substring(ImagePath
												.lastIndexOf("/") + 1,
														ImagePath.length()));
							} 
							else 
							{
								mCategory.setTechDataImageLink(ImagePath);
								mCategory.setTechDataImage(ImagePath);
							}
	                   }
							
						if (TypeStr != null
								&& TypeStr
								.equalsIgnoreCase("Product_Image"))
						{
							if (ImagePath.contains("/")) 
							{
								mCategory.setProductImageLink(ImagePath);
								mCategory.setProductImage(ImagePath
										.substring(ImagePath
												.lastIndexOf("/") + 1,
														ImagePath.length()));
							} 
							else 
							{
								mCategory.setProductImageLink(ImagePath);
								mCategory.setProductImage(ImagePath);
							}
						}
	
						list.add(mCategory);
					}
					
					cursor2.close();

				} 
				else 
				{
					// A category with no other assets still gives one plain entry, so the list is
					// only empty when the category is missing or inactive.
					Category mCategory = new Category();
					mCategory.setNodeId(cursor.getInt(cursor
							.getColumnIndex("NodeId")));
					mCategory.setParentNodeId(cursor.getInt(cursor
							.getColumnIndex("ParentNodeId")));
					mCategory.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					mCategory.setDescription(cursor.getString(cursor
							.getColumnIndex("LongDescription")));

					list.add(mCategory);

				}

			  }
				cursor.close();
			}

			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			AndroidLog.e("GoToDataSource", ex.toString());
			return null;
		}

	}

	/**
	 * Collects the link and caption pairs of one product for sharing. country is read before the
	 * try, so it must not be null.
	 */
	public ArrayList<ShareMedia> getPartsMoreInfo(int partId,String country){

		String moreInfoLinkStr="moreinfolink";
		String moreInfoTextStr="moreinfotext";
		String VideoUrlStr="videourl";
		String VideoTextStr="videotext";
		String webLinkazonstr = "Weblink";
		String webTextazonstr = "webtext";
		String amazonLinkStr="AmazonLink";

		ArrayList<String> moreinfoLinkList=new ArrayList<String>();
		ArrayList<String> moreInfoTextList=new ArrayList<String>();
		ArrayList<String> videoURLList=new ArrayList<String>();
		ArrayList<String> videoTExtList=new ArrayList<String>();
		ArrayList<String> weblinkList=new ArrayList<String>();
		ArrayList<String> weblinkTextList=new ArrayList<String>();
		ArrayList<String> amazonLinkList=new ArrayList<String>();
		ArrayList<ShareMedia> mShareMediaList=new ArrayList<ShareMedia>();
		// CA and MX switch every attribute name to a lower-case suffixed form; any other code, US
		// included, uses the plain names. The store link name has no country form.
		if(country.equalsIgnoreCase("CA")){
			webLinkazonstr = "Weblink"+"_ca";
			webTextazonstr = "webtext"+"_ca";
			moreInfoLinkStr="moreinfolink"+"_ca";
			moreInfoTextStr="moreinfotext"+"_ca";
			VideoUrlStr="videourl"+"_ca";
			VideoTextStr="videotext"+"_ca";
		}else if(country.equalsIgnoreCase("MX")){
			webLinkazonstr = "Weblink"+"_mx";
			webTextazonstr = "webtext"+"_mx";
			moreInfoLinkStr="moreinfolink"+"_mx";
			moreInfoTextStr="moreinfotext"+"_mx";
			VideoUrlStr="videourl"+"_mx";
			VideoTextStr="videotext"+"_mx";

		}
		String strQuery="";


		try{
			// All attributes of the product are loaded once into memory, and each kind is then
			// filtered out by Utils.getProductAttributeData.
			strQuery="select Type,Value from ProductAttribute where ProductId="+partId;

			AndroidLog.e("SIZe   ooooo zero","strQuery=="+strQuery);
			Cursor cursor=database.rawQuery(strQuery, null);
			ArrayList<ProductAttributes> mProductAttributesList=new ArrayList<ProductAttributes>();
			if(cursor!=null && cursor.getCount()>0){

				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					String Type=cursor.getString(cursor.getColumnIndex("Type"));
					String value=cursor.getString(cursor.getColumnIndex("Value"));
					ProductAttributes mProductAttribute=new ProductAttributes();
					mProductAttribute.setProductId(partId);
					mProductAttribute.setType(Type);
					mProductAttribute.setValue(value);
					mProductAttributesList.add(mProductAttribute);
					AndroidLog.e("SIZe   ooooo zero","type=="+Type+"==value==="+value);
				}
				cursor.close();
			}
			if(mProductAttributesList.size()>0){
				weblinkList=Utils.getProductAttributeData(webLinkazonstr,mProductAttributesList);
				weblinkTextList=Utils.getProductAttributeData(webTextazonstr,mProductAttributesList);
				videoURLList=Utils.getProductAttributeData(VideoUrlStr,mProductAttributesList);
				videoTExtList=Utils.getProductAttributeData(VideoTextStr,mProductAttributesList);
				moreinfoLinkList=Utils.getProductAttributeData(moreInfoLinkStr,mProductAttributesList);
				moreInfoTextList=Utils.getProductAttributeData(moreInfoTextStr,mProductAttributesList);
				if(country.equalsIgnoreCase("US")) {
					amazonLinkList=Utils.getProductAttributeData(amazonLinkStr, mProductAttributesList);
				}
				// Links and captions are paired by position. With two web links and one caption,
				// the second entry uses its own URL as its text.
				for(int i=0;i<weblinkList.size();i++){
					ShareMedia shareMedia=new ShareMedia();
					shareMedia.setUrl(weblinkList.get(i));

					String text = "";
					if (i > weblinkTextList.size() - 1) {
						text =  weblinkList.get(i);
					} else {
						text = weblinkTextList.get(i);
					}

					shareMedia.setText(text);
                    AndroidLog.e("SIZe   ooooo zero","infoText =="+text);
					mShareMediaList.add(shareMedia);
				}
				for(int i=0;i<videoURLList.size();i++){
					ShareMedia shareMedia=new ShareMedia();
					shareMedia.setUrl(videoURLList.get(i));
					String text = "";

					if (i > videoTExtList.size() - 1) {
						text =  videoURLList.get(i);
					} else {
						text = videoTExtList.get(i);
					}

					shareMedia.setText(text);
					mShareMediaList.add(shareMedia);
				}
				for(int i=0;i<moreinfoLinkList.size();i++){
					ShareMedia shareMedia=new ShareMedia();
					shareMedia.setUrl(moreinfoLinkList.get(i));
					String text = "" ;
					if (i > moreInfoTextList.size() - 1) {
						text =  moreinfoLinkList.get(i);
					} else {
						text = moreInfoTextList.get(i);
					}
					shareMedia.setText(text);
					mShareMediaList.add(shareMedia);
				}

				// Only for US the store links are added, last, each with the fixed caption instead
				// of a paired text.
				if(country.equalsIgnoreCase("US")) {
					for(int i=0;i<amazonLinkList.size();i++){
						ShareMedia shareMedia=new ShareMedia();
						shareMedia.setUrl(amazonLinkList.get(i));
						String text="Buy on Amazon";
						shareMedia.setText(text);
						mShareMediaList.add(shareMedia);
					}
				}

			}else {
				AndroidLog.e("SIZe   ooooo zero","ZEROOOOOOOO");
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// Output order is web links, videos, more-info links, then store links; a failure returns
		// the entries built so far.
		return mShareMediaList;
	}
	/**
	 * Loads the active parts linked to one node, with their order attributes and flags, in a
	 * single query of correlated subqueries.
	 */
	public ArrayList<Parts> getParts(int nodeId,String country) {
		try {
			String gO2_ListPrice="GO2_ListPrice";
			String WEBLINK_ATTR="Weblink";
			String MOREINFO_URL="moreinfolink";
			String VIDEO_URL="videourl";
			String WEBTEXT_ATTR="webtext";
			// In this query the country suffix is upper case ("_CA"), but the UPPER comparison on
			// both sides means the stored attribute name can be in any case.
			if(country.equalsIgnoreCase("CA")){
				gO2_ListPrice="GO2_ListPrice"+"_CA";
				WEBLINK_ATTR="Weblink"+"_CA";
				WEBTEXT_ATTR="webtext"+"_CA";
				VIDEO_URL="videourl"+"_CA";
				MOREINFO_URL="moreinfolink"+"_CA";
			}else if(country.equalsIgnoreCase("MX")){
				gO2_ListPrice="GO2_ListPrice"+"_MX";
				WEBLINK_ATTR="Weblink"+"_MX";
				WEBTEXT_ATTR="webtext"+"_MX";
				VIDEO_URL="videourl"+"_MX";
				MOREINFO_URL="moreinfolink"+"_MX";
			}
			ArrayList<Parts> list = new ArrayList<Parts>();
			// The Is and is columns hold counts of matching attributes as numbers, while
			// isAmazonLink holds the link itself or 0. Fav_part is the part id when a favorite
			// exists for this node and 0 when none does, and isInCart works the same for MyCart.
			String Query = "Select Product.ModelNumber,CategoryProduct.NodeID,Product.Name,Product.ID,"
					+" IfNull((Select ProductAttribute.Value From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('GO2_MaxOrderQty') And ProductAttribute.ProductID = Product.ID),'') As [MaxOrderQty],"
					+"IfNull((Select ProductAttribute.Value From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('GO2_LeadTime') And ProductAttribute.ProductID = Product.ID),'') As [LeadTime] ,"
					+"IfNull((Select ProductAttribute.Value From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('GO2_Alert') And ProductAttribute.ProductID = Product.ID),'false') As [Alert],"
					+"IfNull((Select count() From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('"+WEBLINK_ATTR+"') And ProductAttribute.ProductID = Product.ID),0) As [IsWeblink] ,"
					+"IfNull((Select count() From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('"+MOREINFO_URL+"')  And ProductAttribute.ProductID = Product.ID),0) As [isMoreInfoLink] ,"
					+" IfNull((Select count() From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('"+VIDEO_URL+"') And ProductAttribute.ProductID = Product.ID),0) As [isVideoURL],"
					+"IfNull((Select Value From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('AmazonLink') And ProductAttribute.ProductID = Product.ID),0) As [isAmazonLink],"
					+"IfNull((Select count() From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('"+WEBTEXT_ATTR+"') And ProductAttribute.ProductID = Product.ID),0) As [isWebtext],"
					+"IfNull((Select ProductAttribute.Value From ProductAttribute Where UPPER(ProductAttribute.Type) = UPPER('"+gO2_ListPrice+"') And ProductAttribute.ProductID = Product.ID),0) As [GO2_ListPrice],"
					+"IfNull((Select parts_id From ProductPartsFavorites Where ProductPartsFavorites.parts_id = Product.ID and ProductPartsFavorites.node_Id="+nodeId+"),0) As [Fav_part],"
					+" IfNull((Select PartId From MyCart Where MyCart.PartId = Product.ID),0) As [isInCart]"
					+" From Product"
					+" Inner Join CategoryProduct ON Product.ID = CategoryProduct.ProductID"
					+" Where CategoryProduct.NodeID = "+nodeId+" And LangId = 1 AND UPPER(Status) = UPPER('Active')";
			AndroidLog.e("Parts===Query",Query);

			Cursor cursor = database.rawQuery(Query, null);

			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					Parts mParts = new Parts();

					mParts.setPartNumber(cursor.getString(cursor
							.getColumnIndex("ModelNumber")));
					mParts.setNodeId(cursor.getInt(cursor
							.getColumnIndex("NodeId")));
					mParts.setMaterialDescription(cursor.getString(cursor
							.getColumnIndex("Name")));
					mParts.setId(cursor.getInt(cursor
							.getColumnIndex("Id")));

					mParts.setMaxQty(cursor.getInt(cursor
							.getColumnIndex("MaxOrderQty")));
					mParts.setShipmentDays(cursor.getString(cursor
							.getColumnIndex("LeadTime")));
					// Alert defaults to the text false in the query, so only a stored true, in any
					// case, sets the flag.
					if(cursor.getString(cursor
							.getColumnIndex("Alert")).equalsIgnoreCase("true")){
						mParts.setAlert(true);
					}else { mParts.setAlert(false);}
					mParts.setIsAmazon(cursor.getString(cursor
							.getColumnIndex("isAmazonLink")));
					mParts.setVideoUrl(cursor.getString(cursor
							.getColumnIndex("isVideoURL")));
					mParts.setMoreinfourl(cursor.getString(cursor
							.getColumnIndex("isMoreInfoLink")));
					mParts.setWeblink(cursor.getString(cursor
							.getColumnIndex("IsWeblink")));
					mParts.setWebText(cursor.getString(cursor
							.getColumnIndex("isWebtext")));
					mParts.setListPrice(cursor.getString(cursor
							.getColumnIndex("GO2_ListPrice")));

					// Any value other than "0" counts as a favorite; the same test on isInCart
					// sets checked, which makes insertAllPartsToMyCart skip parts already in the
					// cart.
					if(cursor.getString(cursor
							.getColumnIndex("Fav_part")).equalsIgnoreCase("0")){
						mParts.setAddedToFav(false);
					}else {
						mParts.setAddedToFav(true);
					}

					if(cursor.getString(cursor
							.getColumnIndex("isInCart")).equalsIgnoreCase("0")){
						mParts.setChecked(false);
					}else{
						mParts.setChecked(true);
					}

					list.add(mParts);
				}
				cursor.close();
			}
			return list;
		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return null;
		}


	}

	/**
	 * synchronized makes concurrent searches run one at a time. The method opens the database and
	 * closes it in finally, so a caller holding this source must call open() again before its next
	 * query.
	 */
	public synchronized ArrayList<SearchResult> getSearchResult(String search){

		open();
		startTransaction();

		// Backslashes are doubled before % is escaped, so with ESCAPE '\' a typed "50%" becomes
		// the pattern "%50\%%" and matches a literal percent sign. An underscore is not escaped
		// and still matches any single character.
		String searchKey = search.replace("\\", "\\\\");
		if(searchKey.contains("%")){
			searchKey = searchKey.replace("%", "\\%");
		}
		try{
			ArrayList<SearchResult> list = new ArrayList<SearchResult>();

			// every ? is a LIKE pattern built from the search key
			String SearchQuery = "Select NodeId As [Code], ParentNodeId As [Code_Parent], 0 As [ProductID], Name As [DisplayName], 'Overview' As [ResultType], LongDescription As [Result] From Category"+
					" where NodeId Not IN (select ParentNodeId from Category) AND (LongDescription like ? ESCAPE '\\' OR Name like ? ESCAPE '\\')"+
						" and ParentNodeId > 0 AND Status = 'Active' Union All Select Category.NodeId As [Code], Category.ParentNodeId As [Code_Parent], 0 As [ProductID], Category.Name As [DisplayName], 'Features' As [ResultType], CategoryAttribute.Text As [Result] From Category Left Join CategoryAttribute ON Category.NodeID = CategoryAttribute. "+
					"NodeID Where CategoryAttribute.Text like ? ESCAPE '\\' AND CategoryAttribute.Type = 'Features' AND Category.Status = 'Active'  AND Category.ParentNodeId>0 AND Category.NodeId"+
						" NOT IN (Select cat.NodeId From Category AS cat where (cat.LongDescription like ? ESCAPE '\\' OR cat.Name like ? ESCAPE '\\') and cat.ParentNodeId > 0 AND cat.Status = 'Active') Union All Select Category.NodeID As [Code], Category.ParentNodeId As [Code_Parent], Product.ID As [ProductID], Product.ModelNumber || ' - ' || Product.Name As [DisplayName], "+
					"'Part' As [ResultType], Product.ModelNumber || ' - ' || Product.Name As [Result] From Product Left Join CategoryProduct ON Product.ID = CategoryProduct.ProductID Left Join Category ON CategoryProduct.NodeID = Category.NodeID Where (Product.ModelNumber like ? ESCAPE '\\' OR Product.Name like ? ESCAPE '\\') "+
					" AND Product.Status = 'Active' and Product.ID = CategoryProduct.ProductID and UPPER(Category.Status)=UPPER('Active')";
			String likeKey = "%"+searchKey+"%";
			// One argument per placeholder; the query holds seven, and all take the same pattern.
			String[] searchArgs = {likeKey, likeKey, likeKey, likeKey, likeKey, likeKey, likeKey};

			AndroidLog.e(TAG, "Search query==" + SearchQuery);
			Cursor cursor = database.rawQuery(SearchQuery, searchArgs);
			
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					SearchResult mResult = new SearchResult();
					// Columns are read by position, in the order Code, Code_Parent, ProductID,
					// DisplayName, ResultType, Result.
					mResult.setNodeId(cursor.getInt(0));
					mResult.setParentNodeId(cursor.getInt(1));
					mResult.setProductId(cursor.getInt(2));
					mResult.setDisplayValue(cursor.getString(3));
					mResult.setResultType(cursor.getString(4));
					mResult.setResult(cursor.getString(5));

					list.add(mResult);
				}
				cursor.close();
			}
 			// Marked successful only after the rows are read; on failure null is returned and the
 			// finally block still ends the transaction and closes the database.
 			transactionSuccess();

			return list;
		}catch (Exception ex){
        	ex.printStackTrace();
        	return null;
        }finally {
			endTransaction();
			close();
		}
	}

	/**
	 * Inserts each part not already checked with quantity 1, its list price as the row price and
	 * status Active. The caller's names and node ids go on every row.
	 */
	public boolean insertAllPartsToMyCart(String mainCategoryName,int mainCategoryNodeId,String SubCategoryName,int subCategoryNodeId,int product_id,ArrayList<Parts> mPartsList){
		boolean isInserted = false;
		try{
			String query = "INSERT INTO " + "MyCart" + " ( " + "MainNodeId" + ","
					+ "SubNodeId" + "," + "ProductId" + "," + "MainCategoryName" + ","
					+ "SubCategoryName"+ ","+"PartId" + "," + "PartNumber" + ","
					+ "MaterialDescription" + "," + "MaxQty" + ","+"ShipmentDays" + ","
					+ "DesiredQty" + "," + "Price" + "," + "Status"
					+ " ) VALUES (?, ?, ? ,?, ? ,?, ?, ?, ? ,?, ? ,?, ?)";
			SQLiteStatement sqlStmt = getStatement(query);

			for (int i = 0; i < mPartsList.size(); i++) {
				// isChecked comes from getParts' isInCart lookup, so parts already in the cart are
				// not added again.
				if(!mPartsList.get(i).isChecked()){
					sqlStmt.bindLong(1,mainCategoryNodeId);
					sqlStmt.bindLong(2,subCategoryNodeId);
					sqlStmt.bindLong(3, product_id);
					sqlStmt.bindString(4, mainCategoryName);
					sqlStmt.bindString(5, SubCategoryName);
					sqlStmt.bindLong(6,mPartsList.get(i).getId());
					sqlStmt.bindString(7, mPartsList.get(i).getPartNumber());
					sqlStmt.bindString(8, mPartsList.get(i).getMaterialDescription());
					sqlStmt.bindLong(9, mPartsList.get(i).getMaxQty());
					sqlStmt.bindString(10, mPartsList.get(i).getShipmentDays());
					sqlStmt.bindLong(11, 1);
					sqlStmt.bindString(12, mPartsList.get(i).getListPrice());
					sqlStmt.bindString(13, "Active");
					sqlStmt.execute();
					sqlStmt.clearBindings();
				}
			}
			// True means the loop finished. A failure midway returns false, but the rows inserted
			// before it stay.
			isInserted=true;
		}
		catch (Exception e){
			e.printStackTrace();

			isInserted=false;
		}
		return isInserted;
	}

	/**
	 * Copies the selected wish list entries into the cart. The positions are keys into the map,
	 * and mPartsInCartList is the caller's current cart.
	 */
	public int insertPartToCartFromWishlist(HashMap<Integer,MyWishListBean> mMyWishListhashMap,ArrayList<Integer> wishListPostions,ArrayList<MyCartBean> mPartsInCartList){
		int Count=0;
		boolean iscontain = false;
		int existPostion = 0;
		try{

			for (int i = 0; i < wishListPostions.size(); i++) {
				iscontain = false;
				existPostion = 0;
				if(mPartsInCartList!=null && mPartsInCartList.size()>0){
					for(int k=0;k<mPartsInCartList.size();k++){
						// Matching is by part id only; the first cart entry with the same part
						// wins.
						if(mPartsInCartList.get(k).getPartId()==mMyWishListhashMap.get(wishListPostions.get(i)).getPartId()){
							iscontain=true;
							existPostion=k;
							break;
						}
					}
				}
				// A part already in the cart has its quantity and price replaced by the wish list
				// values, not added to them.
				if(mPartsInCartList!=null && mPartsInCartList.size()>0 && iscontain){
					ContentValues Values = new ContentValues();
					Values.put("DesiredQty", mMyWishListhashMap.get(wishListPostions.get(i)).getDesiredQty());
					Values.put("Price", mMyWishListhashMap.get(wishListPostions.get(i)).getPrice());
					database.update("MyCart", Values, "PartId" + "=" + mPartsInCartList.get(existPostion).getPartId(),
							null);
				}else {
					String query = "INSERT INTO " + "MyCart" + " ( " + "MainNodeId" + ","
							+ "SubNodeId" + "," + "ProductId" + "," + "MainCategoryName" + ","
							+ "SubCategoryName"+ ","+"PartId" + "," + "PartNumber" + ","
							+ "MaterialDescription" + "," + "MaxQty" + ","+"ShipmentDays" + ","
							+ "DesiredQty" + "," + "Price" + "," + "Status"
							+ " ) VALUES (?, ?, ? ,?, ?, ? ,?, ?, ?, ? ,?, ? ,?)";
					SQLiteStatement sqlStmt = getStatement(query);

					sqlStmt.bindLong(1,mMyWishListhashMap.get(wishListPostions.get(i)).getMainNodeId());
					sqlStmt.bindLong(2,mMyWishListhashMap.get(wishListPostions.get(i)).getSubNodeId());
					sqlStmt.bindLong(3, mMyWishListhashMap.get(wishListPostions.get(i)).getProductId());
					sqlStmt.bindString(4, mMyWishListhashMap.get(wishListPostions.get(i)).getMainCategoryName());
					sqlStmt.bindString(5, mMyWishListhashMap.get(wishListPostions.get(i)).getSubCategoryName());
					sqlStmt.bindLong(6,mMyWishListhashMap.get(wishListPostions.get(i)).getPartId());
					sqlStmt.bindString(7, mMyWishListhashMap.get(wishListPostions.get(i)).getPartNumber());
					sqlStmt.bindString(8, mMyWishListhashMap.get(wishListPostions.get(i)).getMaterialDescription());
					sqlStmt.bindString(9, mMyWishListhashMap.get(wishListPostions.get(i)).getMaxQty());
					sqlStmt.bindString(10, mMyWishListhashMap.get(wishListPostions.get(i)).getShipmentDays());
					sqlStmt.bindLong(11, mMyWishListhashMap.get(wishListPostions.get(i)).getDesiredQty());
					sqlStmt.bindString(12, mMyWishListhashMap.get(wishListPostions.get(i)).getPrice());
					sqlStmt.bindString(13, mMyWishListhashMap.get(wishListPostions.get(i)).getStatus());
					sqlStmt.execute();
					sqlStmt.clearBindings();
					// The new row is also appended to the caller's list, so a second entry for the
					// same part later in this call takes the update branch instead of inserting
					// twice.
					if(mPartsInCartList!=null){
						MyCartBean mMyCartBean = new MyCartBean();
						mMyCartBean.setMainNodeId(mMyWishListhashMap.get(wishListPostions.get(i)).getMainNodeId());
						mMyCartBean.setSubNodeId(mMyWishListhashMap.get(wishListPostions.get(i)).getSubNodeId());
						mMyCartBean.setProductId(mMyWishListhashMap.get(wishListPostions.get(i)).getProductId());
						mMyCartBean.setMainCategoryName(mMyWishListhashMap.get(wishListPostions.get(i)).getMainCategoryName());
						mMyCartBean.setSubCategoryName(mMyWishListhashMap.get(wishListPostions.get(i)).getSubCategoryName());
						mMyCartBean.setPartId(mMyWishListhashMap.get(wishListPostions.get(i)).getPartId());
						mMyCartBean.setPartNumber(mMyWishListhashMap.get(wishListPostions.get(i)).getPartNumber());
						mMyCartBean.setMaterialDescription(mMyWishListhashMap.get(wishListPostions.get(i)).getMaterialDescription());
						mMyCartBean.setMaxQty(mMyWishListhashMap.get(wishListPostions.get(i)).getMaxQty());
						mMyCartBean.setShipmentDays(mMyWishListhashMap.get(wishListPostions.get(i)).getShipmentDays());
						mMyCartBean.setDesiredQty(mMyWishListhashMap.get(wishListPostions.get(i)).getDesiredQty());
						mMyCartBean.setPrice(mMyWishListhashMap.get(wishListPostions.get(i)).getPrice());
						mMyCartBean.setStatus(mMyWishListhashMap.get(wishListPostions.get(i)).getStatus());
						mPartsInCartList.add(mMyCartBean);
					}

					// Only inserts are counted; updated rows add nothing. Any failure returns -1
					// with the earlier changes kept.
					Count=Count+1;
				}


			}


		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}

		return Count;
	}

	public int deleteAllPartFromMyCart(int productID){
		try {
			return database.delete("MyCart", "ProductId" + " = ?",
					new String[] { String.valueOf(productID) });

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * With a hierarchy, rows go when the node is their ProductId, MainNodeId or SubNodeId, or when
	 * their ProductId is any id in the chain.
	 */
	public int deleteAllPartFromMyCartByNodeID(int NodeID,String node_hie){
		if(node_hie!=null && node_hie.trim().length()>0){
			try {
				// Hierarchy "2, 5,7" becomes the three arguments 2, 5 and 7, one bound placeholder
				// for each.
				String[] hierarchyIds = splitIdList(node_hie);
				String query="DELETE FROM MyCart WHERE ProductId="+NodeID+" OR MainNodeId="+NodeID+" OR SubNodeId="+NodeID+" OR ProductId IN ("+placeholders(hierarchyIds.length)+")";
				SQLiteStatement sqlStmt = database.compileStatement(query);
				sqlStmt.bindAllArgsAsStrings(hierarchyIds);
				sqlStmt.execute();

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}else {
			try {
				// Without a hierarchy, only the three direct column matches are removed. Both
				// paths return 1 on success and -1 on failure.
				String query = "DELETE FROM MyCart WHERE ProductId=" + NodeID + " OR MainNodeId=" + NodeID + " OR SubNodeId=" + NodeID;
				AndroidLog.e("My quer==Delete==My cart", "" + query);
				deleteUsingSqliteStatement(query);

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 1;
	}
	/**
	 * Removes every wish list row of the product across all wish lists; it returns the row count
	 * or -1.
	 */
	public int deleteAllPartFromMyWishList(int productID){
		try {
			return database.delete("MyWishList", "ProductId" + " = ?",
					new String[] { String.valueOf(productID) });

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Same rules as deleteAllPartFromMyCartByNodeID, applied to MyWishList.
	 */
	public int deleteAllPartFromMyWishListByNoDeID(int NodeID,String node_hie){
		if(node_hie!=null && node_hie.trim().length()>0){
			try {
				String[] hierarchyIds = splitIdList(node_hie);
				String query="DELETE FROM MyWishList WHERE ProductId="+NodeID+" OR MainNodeId="+NodeID+" OR SubNodeId="+NodeID+" OR ProductId IN ("+placeholders(hierarchyIds.length)+")";
				SQLiteStatement sqlStmt = database.compileStatement(query);
				sqlStmt.bindAllArgsAsStrings(hierarchyIds);
				sqlStmt.execute();

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}else {
			try {
				String query = "DELETE FROM MyWishList WHERE ProductId=" + NodeID + " OR MainNodeId=" + NodeID + " OR SubNodeId=" + NodeID;
				AndroidLog.e("My quer==Delete==WishList", "" + query);
				deleteUsingSqliteStatement(query);

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 1;
	}
	/**
	 * Empties the cart and returns how many rows went, or -1.
	 */
	public int deleteAllPartFromMyCart(){
		try {
			return database.delete("MyCart", null,
					null);

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Needs both ids to match, so the same part under another product stays.
	 */
	public int deleteSinglePartFromMyCart(int productId,int partId){
		try {
			return database.delete("MyCart", "ProductId" + " = ? AND " + "PartId" + " = ?",
					new String[] { String.valueOf(productId),String.valueOf(partId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}

	/**
	 * Removes the part wherever it sits in the cart; upDateMycartFromSync relies on this for parts
	 * no longer Active.
	 */
	public int deleteSinglePartFromMyCartBypartID(String partId){
		try {
			return database.delete("MyCart", "PartId" + " = ?",
					new String[] { String.valueOf(partId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}

	/**
	 * Unlike the bulk insert, ProductId here is the part's own node id. Quantity starts at 1 and
	 * price at the list price.
	 */
	public boolean insertSinglePartToMyCart(String mainCategoryName,int mainCategoryNodeId,String SubCategoryName,int subCategoryNodeId,Parts part){
		boolean isInserted = false;
		try{
			String query = "INSERT INTO " + "MyCart" + " ( " + "MainNodeId" + ","
					+ "SubNodeId" + "," + "ProductId" + "," + "MainCategoryName" + ","
					+ "SubCategoryName"+ ","+"PartId" + "," + "PartNumber" + ","
					+ "MaterialDescription" + "," + "MaxQty" + ","+"ShipmentDays" + ","
					+ "DesiredQty" + "," + "Price" + "," + "Status"
					+ " ) VALUES (?, ?, ? ,?, ? ,?, ?, ?, ? ,?, ? ,?, ?)";
			SQLiteStatement sqlStmt = database.compileStatement(query);

			sqlStmt.bindLong(1,mainCategoryNodeId);
			sqlStmt.bindLong(2,subCategoryNodeId);
			sqlStmt.bindLong(3, part.getNodeId());
			sqlStmt.bindString(4, mainCategoryName);
			sqlStmt.bindString(5, SubCategoryName);
			sqlStmt.bindLong(6,part.getId());
			sqlStmt.bindString(7, part.getPartNumber());
			sqlStmt.bindString(8, part.getMaterialDescription());
			sqlStmt.bindLong(9, part.getMaxQty());
			sqlStmt.bindString(10, part.getShipmentDays());
			sqlStmt.bindLong(11, 1);
			sqlStmt.bindString(12, part.getListPrice());
			sqlStmt.bindString(13, "Active");
			sqlStmt.execute();
			sqlStmt.clearBindings();
			
			isInserted=true;
		}
		catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			isInserted=false;
		}
		return isInserted;
	}


	/**
	 * Returns only Active rows, sorted by MainNodeId, so rows set inactive by a sync stay in the
	 * table but are hidden. A failure returns the rows read so far.
	 */
	public ArrayList<MyCartBean> getAllMyCarts(){
		ArrayList<MyCartBean> myCartList = new ArrayList<MyCartBean>();
		try {
			String query = "select * from MyCart WHERE Status='Active' ORDER BY MainNodeId ASC";
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					MyCartBean mMyCartBean = new MyCartBean();
					mMyCartBean.setCartId(cursor.getInt(cursor.getColumnIndex("CartId")));
					mMyCartBean.setMainNodeId(cursor.getInt(cursor.getColumnIndex("MainNodeId")));
					mMyCartBean.setSubNodeId(cursor.getInt(cursor.getColumnIndex("SubNodeId")));
					mMyCartBean.setProductId(cursor.getInt(cursor.getColumnIndex("ProductId")));
					mMyCartBean.setPartId(cursor.getInt(cursor.getColumnIndex("PartId")));
					mMyCartBean.setMainCategoryName(cursor.getString(cursor.getColumnIndex("MainCategoryName")));
					mMyCartBean.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
					mMyCartBean.setPartNumber(cursor.getString(cursor.getColumnIndex("PartNumber")));
					mMyCartBean.setMaterialDescription(cursor.getString(cursor.getColumnIndex("MaterialDescription")));
					mMyCartBean.setMaxQty(cursor.getString(cursor.getColumnIndex("MaxQty")));
					mMyCartBean.setShipmentDays(cursor.getString(cursor.getColumnIndex("ShipmentDays")));
					mMyCartBean.setDesiredQty(cursor.getInt(cursor.getColumnIndex("DesiredQty")));
					mMyCartBean.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
					mMyCartBean.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
					myCartList.add(mMyCartBean);
					AndroidLog.e("Data", cursor.getString(cursor.getColumnIndex("PartNumber")));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return myCartList;
	}
	/**
	 * Re-reads each cart row's part for the chosen country and rewrites its details, clamped
	 * quantity and total. Each row has its own try, so one bad row is skipped and the rest go on.
	 */
	public void updateAfterCountrySelectionCart(String Country){
		Cursor cursorCart = null;
		Cursor mPartsCursor=null;
		try {

			String CartQuery = "select * from MyCart";
			cursorCart = database.rawQuery(CartQuery, null);
			if (cursorCart != null && cursorCart.getCount() > 0) {

				for (int i = 0; i < cursorCart.getCount(); i++) {
					cursorCart.moveToPosition(i );
					try {
					int CartId=cursorCart.getInt(cursorCart.getColumnIndex("CartId"));
					int PartId=cursorCart.getInt(cursorCart.getColumnIndex("PartId"));
					int MainNodeId=cursorCart.getInt(cursorCart.getColumnIndex("MainNodeId"));
					int SubNodeId=cursorCart.getInt(cursorCart.getColumnIndex("SubNodeId"));
					int ProductId=cursorCart.getInt(cursorCart.getColumnIndex("ProductId"));
					int parentId=0;
					int grandParentId=0;
					int mainCategoryId=0;
					AndroidLog.e("ID++",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);
					// Walks up to three ParentNodeId links from the row's ProductId. With 40 under
					// 30 under 20 under 10, Main becomes 10 and Sub 20. If 20 is top level, Main
					// is 20 and Sub 30. If 30 is top level, Main is 30 and Sub 40. If 40's parent
					// is 0, both stay as stored.
					String ParentCatQuery="select ParentNodeId from Category where NodeId="+ProductId;
					Cursor cursorParentCat=database.rawQuery(ParentCatQuery, null);
					if(cursorParentCat!=null && cursorParentCat.getCount()>0){
						cursorParentCat.moveToPosition(0);
						if(cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"))!=0){
							parentId=cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"));
							cursorParentCat.close();
							String grandParentQuery="select ParentNodeId from Category where NodeId="+parentId;
							Cursor cursorGrandParent=database.rawQuery(grandParentQuery,null);
							if(cursorGrandParent!=null && cursorGrandParent.getCount()>0){
								cursorGrandParent.moveToPosition(0);
								if(cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))!=0){
									grandParentId=cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"));
									cursorGrandParent.close();
									String mainCatQuery="select ParentNodeId from Category where NodeId="+grandParentId;
									Cursor cursorMainCat=database.rawQuery(mainCatQuery, null);
									if(cursorMainCat!=null && cursorMainCat.getCount()>0){
										cursorMainCat.moveToPosition(0);
										if(cursorMainCat.getInt(cursorMainCat.getColumnIndex("ParentNodeId"))!=0){
											mainCategoryId=cursorMainCat.getInt(cursorMainCat.getColumnIndex("ParentNodeId"));
											cursorMainCat.close();
											MainNodeId=mainCategoryId;
											SubNodeId=grandParentId;
										}else {
											cursorMainCat.close();
											MainNodeId=grandParentId;
											SubNodeId=parentId;
										}
									}else {
										if(cursorMainCat!=null){
											cursorMainCat.close();
										}

									}
								}else {
									cursorGrandParent.close();
									MainNodeId=parentId;
									SubNodeId=ProductId;
								}
							}else {
								if(cursorGrandParent!=null){
									cursorGrandParent.close();
								}

							}


						}else {
							cursorParentCat.close();
						}

					}else {
						if(cursorParentCat!=null){
							cursorParentCat.close();
						}

						AndroidLog.e("ID++ eeeeellll",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);

					}

					AndroidLog.e("ID++",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);

					int DesirQtyInt=0;
					String PartNumber="";
					String MaterialDescription="";
					String MaxQty="";
					String ShipmentDays="0";
					String Price="0";
					String Status="";
					double DesiredQtyInt=cursorCart.getDouble(cursorCart.getColumnIndex("DesiredQty"));
					DesirQtyInt=(int)DesiredQtyInt;
					// The country picks the lower-case suffixed price attribute; any other code
					// uses the plain one.
					String gO2_ListPrice="GO2_ListPrice";
					if(Country.equalsIgnoreCase("CA")){
						gO2_ListPrice="GO2_ListPrice"+"_ca";
					}else if(Country.equalsIgnoreCase("MX")){
						gO2_ListPrice="GO2_ListPrice"+"_mx";
					}

					// Missing attributes fall back to max 1, lead time 0 and price 0, so a part
					// without a price ends with a total of 0.
					String partsQuery=" select Product.Name As[MaterialDescrptions] , Product.ModelNumber As [PartsNumber], Product.Status as [Status],  Product.Id as [PartId] , IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('GO2_MaxOrderQty')  And ProductAttribute.ProductID = Product.ID),'1') As [MaxOrderQty],  IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('GO2_LeadTime') And ProductAttribute.ProductID = Product.ID),'0') As [LeadTime],  IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('"+gO2_ListPrice+"')  And ProductAttribute.ProductID = Product.ID),'0') As [Price]   From Product  where Product.Id="+PartId;
					AndroidLog.e("TAGA===",partsQuery);
					mPartsCursor=database.rawQuery(partsQuery,null);
					if(mPartsCursor!=null && mPartsCursor.getCount()>0){
						for(int pos=0;pos<mPartsCursor.getCount();pos++){
							mPartsCursor.moveToPosition(pos );
							PartNumber=mPartsCursor.getString(mPartsCursor.getColumnIndex("PartsNumber"));
							MaterialDescription=mPartsCursor.getString(mPartsCursor.getColumnIndex("MaterialDescrptions"));
							Status=mPartsCursor.getString(mPartsCursor.getColumnIndex("Status"));
							ShipmentDays=mPartsCursor.getString(mPartsCursor.getColumnIndex("LeadTime"));

							MaxQty=mPartsCursor.getString(mPartsCursor.getColumnIndex("MaxOrderQty"));
							Price=mPartsCursor.getString(mPartsCursor.getColumnIndex("Price"));
						}
						mPartsCursor.close();
					}else {
						// part no longer present: leave this row untouched
						if(mPartsCursor!=null){
							mPartsCursor.close();
						}
						continue;
					}
					AndroidLog.e("Prices==","price=="+Price);
					// MaxQty must parse as a number. A value that does not parse throws, and the
					// catch below skips this row and carries on with the next.
					double doubleMaxqty=Double.parseDouble(MaxQty);
					int MaxQtyInt=(int)doubleMaxqty;
					// The quantity is capped at the part's max, then the total is quantity times
					// unit price. Desired 5, max 3 and a unit price of 2.5 give quantity 3 and
					// total 7.5.
					if(MaxQtyInt<DesirQtyInt){
						DesirQtyInt=MaxQtyInt;
					}
					double Pricetemp=Utils.convertPriceInDouble(Price);
					double updatePrices=DesirQtyInt*Pricetemp;
					AndroidLog.e("Prices==","updatePrices=="+updatePrices);
					ContentValues mValues=new ContentValues();
					mValues.put("PartNumber",PartNumber);
					mValues.put("MaterialDescription",MaterialDescription);
					mValues.put("MaxQty",MaxQty);
					mValues.put("ShipmentDays",ShipmentDays);
					mValues.put("Price",updatePrices);
					mValues.put("DesiredQty",DesirQtyInt);
					// Status is copied from the product, so a product that is no longer active
					// turns the cart row inactive and getAllMyCarts then hides it.
					mValues.put("Status",Status);
					database.update("MyCart",mValues,"CartId="+CartId,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}finally {
			// The finally block closes the outer cursor and the last part cursor on every path,
			// including the OutOfMemoryError case.
			if(cursorCart!=null){
				cursorCart.close();
			}
			if(mPartsCursor!=null){
				mPartsCursor.close();
			}
		}
	}

	/**
	 * Same per-row refresh as updateAfterCountrySelectionCart, applied to MyWishList rows keyed by
	 * WishListId.
	 */
	public void updateAfterCountrySelectionWishLIst(String Country){
		Cursor cursorWishList = null;
		Cursor mPartsCursor=null;
		try {

			String CartQuery = "select * from MyWishList";
			cursorWishList = database.rawQuery(CartQuery, null);
			if (cursorWishList != null && cursorWishList.getCount() > 0) {

				for (int i = 0; i < cursorWishList.getCount(); i++) {
					cursorWishList.moveToPosition(i );
					try {
					int WishListId=cursorWishList.getInt(cursorWishList.getColumnIndex("WishListId"));
					int PartId=cursorWishList.getInt(cursorWishList.getColumnIndex("PartId"));
					int MainNodeId=cursorWishList.getInt(cursorWishList.getColumnIndex("MainNodeId"));
					int SubNodeId=cursorWishList.getInt(cursorWishList.getColumnIndex("SubNodeId"));
					int ProductId=cursorWishList.getInt(cursorWishList.getColumnIndex("ProductId"));
					int parentId=0;
					int grandParentId=0;
					int mainCategoryId=0;
					AndroidLog.e("ID++",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);
					// The same three-level walk from ProductId as in the cart version.
					String ParentCatQuery="select ParentNodeId from Category where NodeId="+ProductId;
					Cursor cursorParentCat=database.rawQuery(ParentCatQuery, null);
					if(cursorParentCat!=null && cursorParentCat.getCount()>0){
						cursorParentCat.moveToPosition(0);
						if(cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"))!=0){
							parentId=cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"));
							cursorParentCat.close();
							String grandParentQuery="select ParentNodeId from Category where NodeId="+parentId;
							Cursor cursorGrandParent=database.rawQuery(grandParentQuery,null);
							if(cursorGrandParent!=null && cursorGrandParent.getCount()>0){
								cursorGrandParent.moveToPosition(0);
								if(cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))!=0){
									grandParentId=cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"));
									cursorGrandParent.close();
									String mainCatQuery="select ParentNodeId from Category where NodeId="+grandParentId;
									Cursor cursorMainCat=database.rawQuery(mainCatQuery, null);
									if(cursorMainCat!=null && cursorMainCat.getCount()>0){
										cursorMainCat.moveToPosition(0);
										if(cursorMainCat.getInt(cursorMainCat.getColumnIndex("ParentNodeId"))!=0){
											mainCategoryId=cursorMainCat.getInt(cursorMainCat.getColumnIndex("ParentNodeId"));
											cursorMainCat.close();
											MainNodeId=mainCategoryId;
											SubNodeId=grandParentId;
										}else {
											cursorMainCat.close();
											MainNodeId=grandParentId;
											SubNodeId=parentId;
										}
									}else {
										if(cursorMainCat!=null){
											cursorMainCat.close();
										}

									}
								}else {
									if(cursorGrandParent!=null){
										cursorGrandParent.close();
									}

									MainNodeId=parentId;
									SubNodeId=ProductId;
								}
							}else {
								if(cursorGrandParent!=null){
									cursorGrandParent.close();
								}

							}


						}else {
							cursorParentCat.close();
						}

					}else {
						if(cursorParentCat!=null){
							cursorParentCat.close();
						}

						AndroidLog.e("ID++ eeeeellll",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);

					}

					AndroidLog.e("ID++",""+MainNodeId+"=="+SubNodeId+"=="+ProductId);

					int DesirQtyInt=0;
					String PartNumber="";
					String MaterialDescription="";
					String MaxQty="";
					String ShipmentDays="0";
					String Price="0";
					String Status="";
					double DesiredQtyInt=cursorWishList.getDouble(cursorWishList.getColumnIndex("DesiredQty"));
					DesirQtyInt=(int)DesiredQtyInt;
					String gO2_ListPrice="GO2_ListPrice";
					if(Country.equalsIgnoreCase("CA")){
						gO2_ListPrice="GO2_ListPrice"+"_ca";
					}else if(Country.equalsIgnoreCase("MX")){
						gO2_ListPrice="GO2_ListPrice"+"_mx";
					}

					String partsQuery=" select Product.Name As[MaterialDescrptions] , Product.ModelNumber As [PartsNumber], Product.Status as [Status],  Product.Id as [PartId] , IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('GO2_MaxOrderQty')  And ProductAttribute.ProductID = Product.ID),'1') As [MaxOrderQty],  IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('GO2_LeadTime') And ProductAttribute.ProductID = Product.ID),'0') As [LeadTime],  IfNull((Select ProductAttribute.Value From ProductAttribute  Where UPPER(ProductAttribute.Type) = UPPER('"+gO2_ListPrice+"')  And ProductAttribute.ProductID = Product.ID),'0') As [Price]   From Product  where Product.Id="+PartId;
					AndroidLog.e("TAGA===",partsQuery);
					mPartsCursor=database.rawQuery(partsQuery,null);
					if(mPartsCursor!=null && mPartsCursor.getCount()>0){
						for(int pos=0;pos<mPartsCursor.getCount();pos++){
							mPartsCursor.moveToPosition(pos );
							PartNumber=mPartsCursor.getString(mPartsCursor.getColumnIndex("PartsNumber"));
							MaterialDescription=mPartsCursor.getString(mPartsCursor.getColumnIndex("MaterialDescrptions"));
							Status=mPartsCursor.getString(mPartsCursor.getColumnIndex("Status"));
							ShipmentDays=mPartsCursor.getString(mPartsCursor.getColumnIndex("LeadTime"));

							MaxQty=mPartsCursor.getString(mPartsCursor.getColumnIndex("MaxOrderQty"));
							Price=mPartsCursor.getString(mPartsCursor.getColumnIndex("Price"));
						}
						mPartsCursor.close();
					}else {
						// part no longer present: leave this row untouched
						if(mPartsCursor!=null){
							mPartsCursor.close();
						}
						continue;
					}
					// A MaxQty that does not parse throws here; the row's own catch skips it and
					// the loop goes on.
					double doubleMaxqty=Double.parseDouble(MaxQty);
					int MaxQtyInt=(int)doubleMaxqty;
					if(MaxQtyInt<DesirQtyInt){
						DesirQtyInt=MaxQtyInt;
					}
					double Pricetemp=Utils.convertPriceInDouble(Price);
					// Total equals the capped quantity times the unit price, as for the cart.
					double updatePrices=DesirQtyInt*Pricetemp;
					ContentValues mValues=new ContentValues();
					mValues.put("PartNumber",PartNumber);
					mValues.put("MaterialDescription",MaterialDescription);
					mValues.put("MaxQty",MaxQty);
					mValues.put("ShipmentDays",ShipmentDays);
					mValues.put("Price",updatePrices);
					mValues.put("DesiredQty",DesirQtyInt);
					mValues.put("Status",Status);
					// Status again comes from Product, so wish list rows of inactive products turn
					// inactive and getAllWishList leaves them out.
					database.update("MyWishList",mValues,"WishListId="+WishListId,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}finally {
			if(cursorWishList!=null){
				cursorWishList.close();
			}
			if(mPartsCursor!=null){
				mPartsCursor.close();
			}
		}
	}


	/**
	 * Rebuilds each category favorite's node_Hierarchy from Category's parent links, so the later
	 * whole-id LIKE deletes match the current tree.
	 */
	public void updateAfterCountrySelectionCategory(){
		try {
			int parentNodeid=0;
			int nodeId=0;
			String strCatHierarchy="";
			String CatFaVefQuery="select * from CategoryFavorits";
			Cursor catFavcursor=database.rawQuery(CatFaVefQuery,null);
			if(catFavcursor!=null && catFavcursor.getCount()>0){
				for(int pos=0;pos<catFavcursor.getCount();pos++){
					catFavcursor.moveToPosition(pos);
					parentNodeid=catFavcursor.getInt(catFavcursor.getColumnIndex("parentnode_Id"));
					nodeId=catFavcursor.getInt(catFavcursor.getColumnIndex("node_Id"));
					int cat_Id=catFavcursor.getInt(catFavcursor.getColumnIndex("cat_Id"));
					strCatHierarchy="";
					// The chain is written root first. Node 40 saved under 30, with 30 under 20
					// and 20 under 10, gives "10,20,30,40". If 20 is top level it gives
					// "20,30,40"; if 30 is top level, "30,40".
					String parentCatQuery="select ParentNodeId from Category where NodeId="+parentNodeid;
					Cursor cursorParentCat=database.rawQuery(parentCatQuery, null);
					if(cursorParentCat!=null && cursorParentCat.getCount()>0){
						cursorParentCat.moveToPosition(0);
						if(cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"))!=0){
							int grandParentNodeid=cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"));
							cursorParentCat.close();
							String grandParentQuery="select ParentNodeId from Category where NodeId="+grandParentNodeid;
							Cursor cursorGrandParent=database.rawQuery(grandParentQuery,null);
							if(cursorGrandParent!=null && cursorGrandParent.getCount()>0){
								cursorGrandParent.moveToPosition(0);
								if(cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))!=0){
									strCatHierarchy=""+cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))+","+grandParentNodeid+","+parentNodeid+","+nodeId;
									cursorGrandParent.close();
								}else {
									strCatHierarchy=""+grandParentNodeid+","+parentNodeid+","+nodeId;
									cursorGrandParent.close();
								}
							}else {
								if(cursorGrandParent!=null){
									cursorGrandParent.close();
								}

							}
							
						}else {
							strCatHierarchy=""+parentNodeid+","+nodeId;
						}
						
					}else {
						// When the saved parent is no longer in Category, the hierarchy is written
						// as an empty string, and the sync deletes no longer find this favorite.
						if(cursorParentCat!=null){
							cursorParentCat.close();
						}

					}

					AndroidLog.e("Node Heee==","Cat Fav=="+strCatHierarchy);
					ContentValues mValues=new ContentValues();
					mValues.put("node_Hierarchy",strCatHierarchy);
					// Each row is updated by its own cat_Id, so favorites that share a node are
					// handled separately.
					database.update("CategoryFavorits",mValues,"cat_Id="+cat_Id,null);
				}
				catFavcursor.close();
			}else {
				if(catFavcursor!=null){
					catFavcursor.close();
				}
			}
		}catch (Exception e){

		}
	}
	/**
	 * Same root-first rebuild as the category version, applied to ProductPartsFavorites and keyed
	 * by a part_Id column.
	 */
	public void updateAfterCountrySelectionProductFavorites(){
		try {
			int parentNodeid=0;
			int nodeId=0;
			int part_id=0;
			String strCatHierarchy="";
			String CatFaVefQuery="select * from ProductPartsFavorites";
			Cursor catFavcursor=database.rawQuery(CatFaVefQuery,null);
			if(catFavcursor!=null && catFavcursor.getCount()>0){
				for(int pos=0;pos<catFavcursor.getCount();pos++){
					catFavcursor.moveToPosition(pos);
					parentNodeid=catFavcursor.getInt(catFavcursor.getColumnIndex("parentnode_Id"));
					nodeId=catFavcursor.getInt(catFavcursor.getColumnIndex("node_Id"));
					part_id=catFavcursor.getInt(catFavcursor.getColumnIndex("part_Id"));
					strCatHierarchy="";
					String parentCatQuery="select ParentNodeId from Category where NodeId="+parentNodeid;
					Cursor cursorParentCat=database.rawQuery(parentCatQuery, null);
					if(cursorParentCat!=null && cursorParentCat.getCount()>0){
						cursorParentCat.moveToPosition(0);
						if(cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"))!=0){
							int grandParentNodeid=cursorParentCat.getInt(cursorParentCat.getColumnIndex("ParentNodeId"));
							cursorParentCat.close();
							String grandParentQuery="select ParentNodeId from Category where NodeId="+grandParentNodeid;
							Cursor cursorGrandParent=database.rawQuery(grandParentQuery,null);
							if(cursorGrandParent!=null && cursorGrandParent.getCount()>0){
								cursorGrandParent.moveToPosition(0);
								if(cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))!=0){
									strCatHierarchy=""+cursorGrandParent.getInt(cursorGrandParent.getColumnIndex("ParentNodeId"))+","+grandParentNodeid+","+parentNodeid+","+nodeId;
									cursorGrandParent.close();
								}else {
									strCatHierarchy=""+grandParentNodeid+","+parentNodeid+","+nodeId;
									cursorGrandParent.close();
								}
							}else {
								if(cursorGrandParent!=null){
									cursorGrandParent.close();
								}

							}

						}else {
							strCatHierarchy=""+parentNodeid+","+nodeId;
						}

					}else {
						if(cursorParentCat!=null){
							cursorParentCat.close();
						}

					}

					AndroidLog.e("Node Heee== Product parts","Favorites=="+"Parts"+strCatHierarchy);
					ContentValues mValues=new ContentValues();
					mValues.put("node_Hierarchy",strCatHierarchy);
					database.update("ProductPartsFavorites",mValues,"part_Id="+part_id,null);
				}
				catFavcursor.close();
			}else {
				if(catFavcursor!=null){
					catFavcursor.close();
				}
			}
		}catch (Exception e){

		}
	}
	/**
	 * Applies one synced part to the cart. Status and Maxqty must not be null, and Maxqty must
	 * parse as a number, or the whole call stops.
	 */
	public int upDateMycartFromSync(String PartNo,String PartNumber,String MaterialDescription,String price,String Maxqty,String shipmentdays,String status){
		 int UpdateId=0;
		Cursor cursor = null;
		try{
			// A part whose synced status is not Active is removed from the cart by part id and
			// nothing else is done.
			if(!status.equalsIgnoreCase("Active")){
				deleteSinglePartFromMyCartBypartID(PartNo);
				return UpdateId;
			}
			// Rows match on PartId or PartNumber, so a part stored under an old number is still
			// found.
			String query="select * from MyCart Where "+"PartId=?"+" or "+"PartNumber=?";
			cursor=database.rawQuery(query, new String[]{String.valueOf(PartNo), String.valueOf(PartNumber)});
			if(cursor!=null && cursor.getCount()>0){
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					int Cartid=cursor.getInt(cursor.getColumnIndex("CartId"));
					double DesiredQtyInt=cursor.getDouble(cursor.getColumnIndex("DesiredQty"));
					int MaxQty=(int)Double.parseDouble(Maxqty);
					int intDesiredQt=(int)DesiredQtyInt;
					// With desired 6, Maxqty "4" and price 3, the row ends at quantity 4 and total
					// 12.
					if(MaxQty<intDesiredQt){
						intDesiredQt=MaxQty;
					}
					double Pricetemp=Utils.convertPriceInDouble(price);
					double updatePrices=intDesiredQt*Pricetemp;
					AndroidLog.e("UpDate Prices==","Price===Update== ==" + Maxqty + "==" + updatePrices + "==" + intDesiredQt);
					ContentValues mValues=new ContentValues();
					mValues.put("PartNumber",PartNumber);
					mValues.put("MaterialDescription",MaterialDescription);
					mValues.put("MaxQty",Maxqty);
					mValues.put("ShipmentDays",shipmentdays);
					mValues.put("Price",updatePrices);
					mValues.put("DesiredQty",intDesiredQt);
					mValues.put("Status",status);
					database.update("MyCart",mValues,"CartId="+Cartid,null);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			System.gc();
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}

		}
		// Returns 0 on every path, so a caller cannot tell from it whether rows changed.
		return UpdateId;
	}
	/**
	 * The caller passes the row's total price, not a unit price; the return is the number of rows
	 * changed.
	 */
	public int upDateMycart(int Cartid,double Price,int Qty){
		int UpdateId=0;
		try{
			ContentValues mValues=new ContentValues();
			mValues.put("Price",Price);
			mValues.put("DesiredQty",Qty);
			UpdateId=database.update("MyCart",mValues,"CartId="+Cartid,null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return UpdateId;
	}

	/**
	 * Wish list counterpart of upDateMycartFromSync. Each row is written with a bound UPDATE in
	 * its own try, so one failed write does not stop the others.
	 */
	public int upDateMyWishlistFromSync(String PartNo,String PartNumber,String MaterialDescription,String price,String Maxqty,String shipmentdays,String status){
		int UpdateId=0;
		Cursor cursor=null;
		try{
			if(!status.equalsIgnoreCase("Active")){
				deleteSinglePartFromMyWishlistByPartID(PartNo);
				return UpdateId;
			}
			String query="select * from MyWishList Where "+"PartId=?"+" or "+"PartNumber=?";
			cursor=database.rawQuery(query, new String[]{String.valueOf(PartNo), String.valueOf(PartNumber)});
			if(cursor!=null && cursor.getCount()>0){
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					int WishlistId=cursor.getInt(cursor.getColumnIndex("WishListId"));
					double DesiredQtyInt=cursor.getDouble(cursor.getColumnIndex("DesiredQty"));
					int MaxQty=(int)Double.parseDouble(Maxqty);
					int intDesiredQt=(int)DesiredQtyInt;
					if(MaxQty<intDesiredQt){
						intDesiredQt=MaxQty;
					}
					double Pricetemp=Utils.convertPriceInDouble(price);
					double updatePrices=intDesiredQt*Pricetemp;
					// The array order must follow the ? order of the UPDATE below, with the
					// WishListId last for the WHERE clause.
					Object[] bindArgs = new Object[8];
					bindArgs[0] = PartNumber;
					bindArgs[1] = MaterialDescription;
					bindArgs[2] = Maxqty;
					bindArgs[3] = shipmentdays;
					bindArgs[4] = updatePrices;
					bindArgs[5] = intDesiredQt;
					bindArgs[6] = status;
					bindArgs[7] = WishlistId;
					try{
					database.execSQL("UPDATE MyWishList SET PartNumber = ?, MaterialDescription = ?,"
							+ " MaxQty = ?, ShipmentDays = ?, "
							+ "Price = ?, DesiredQty = ?, Status = ? WHERE WishListId = ? ", bindArgs);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
		}catch (OutOfMemoryError e){
			System.gc();
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return UpdateId;
	}

	/**
	 * As with the cart, the caller passes the total price for the new quantity.
	 */
	public int upDateMyWishlist(int Wishlistid,double Price,int Qty){
		int UpdateId=0;
		try{
			ContentValues mValues=new ContentValues();
			mValues.put("Price",Price);
			mValues.put("DesiredQty",Qty);
			UpdateId=database.update("MyWishList",mValues,"WishListId="+Wishlistid,null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return UpdateId;
	}

	/**
	 * Moves every item of one wish list to another id by rewriting WishListNameId; it returns how
	 * many rows moved.
	 */
	public int updateNodeOfMyWishlist(int OldNodeId,int newNodeID){
		int UpdateId=0;
		try{
			ContentValues mValues=new ContentValues();
			mValues.put("WishListNameId",newNodeID);
			UpdateId=database.update("MyWishList",mValues,"WishListNameId="+OldNodeId,null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return UpdateId;
	}

	/**
	 * Despite the parameter name, rows match on the MainCategoryName text.
	 */
	public int deleteWholecartcategory(String Categorynameid) {
		try {
			return database.delete("MyCart", "MainCategoryName" + " = ?",
					new String[] { String.valueOf(Categorynameid) });

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}
	public int deleteWholeWishlistcategory(String Categorynameid) {
		try {
			return database.delete("MyWishList", "MainCategoryName" + " = ?",
					new String[] { String.valueOf(Categorynameid) });

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}
	public int deleteSinglePartFromMyWishlist(int productId,int partId){
		try {
			return database.delete("MyWishList", "ProductId" + " = ? AND " + "PartId" + " = ?",
					new String[] { String.valueOf(productId),String.valueOf(partId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}

	public int deleteSinglePartFromMyWishlistByPartID(String partId){
		try {
			return database.delete("MyWishList", "PartId" + " = ?",
					new String[] { String.valueOf(partId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}
	/**
	 * Empties one wish list, meaning all rows with this WishListNameId.
	 */
	public int deleteAllPartFromCurrentWishlist(int NodeId){
		try {
			return database.delete("MyWishList", "WishListNameId" + " = "+NodeId,
					null);

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}

	/**
	 * Works on ResourcesPopup, not on MyWishList, and matches node_id.
	 */
	public int deleteNodeFromWishlist(int nodeId){
		try {
			return database.delete("ResourcesPopup", "node_id" + " = ?",
					new String[] { String.valueOf(nodeId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}

	}
	/**
	 * Inserts a tree node into ResourcesPopup without setting node_id. It returns the new row id
	 * or -1.
	 */
	public long insertNodeToWishlist(ResourceTreeBean mSidemenuBean) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("parent_id", mSidemenuBean.getParentId());
			initialValues.put("name", mSidemenuBean.getName());
			initialValues.put("level", mSidemenuBean.getLevel());
			initialValues.put("is_folder", mSidemenuBean.getIsFolder());
			initialValues.put("cat_name", mSidemenuBean.getCatName());
			initialValues.put("org_file_name", mSidemenuBean.getOrgFileName());
			initialValues.put("display_file_name", mSidemenuBean.getDisplayFileName());
			initialValues.put("view_type", mSidemenuBean.getViewType());
			initialValues.put("product_parent_cat_name", mSidemenuBean.getProductParentCatName());
			return database.insert("ResourcesPopup", null, initialValues);

		} catch (Exception e) {
			AndroidLog.e("GoToDataSource",""+ e.getMessage());
			return -1L;
		}
	}
	/**
	 * A null catname lists the whole table; otherwise the name is bound as an argument. Rows come
	 * back in table order.
	 */
	public ArrayList<ResourceTreeBean> getAllNodesWishlist(String catname){
		ArrayList<ResourceTreeBean> mSideMenuList = new ArrayList<ResourceTreeBean>();
		String query = "";
		String[] queryArgs = null;
		if(catname!=null){
			query="select * from ResourcesPopup where cat_name=?";
			queryArgs = new String[]{catname};
		}else {
			query="select * from ResourcesPopup";
		}

		try{
			Cursor cursor=database.rawQuery(query,queryArgs);
			if(cursor!=null && cursor.getCount()>0){
				// The cursor is moved to the first row before the loop, and moveToNext at the end
				// of each pass steps it forward.
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++){
					ResourceTreeBean mTreeBean= new ResourceTreeBean();
					mTreeBean.setNodeId(cursor.getInt(cursor.getColumnIndex("node_id")));
					mTreeBean.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
					mTreeBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					mTreeBean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
					mTreeBean.setIsFolder(cursor.getInt(cursor.getColumnIndex("is_folder")));
					mTreeBean.setCatName(cursor.getString(cursor.getColumnIndex("cat_name")));
					mTreeBean.setOrgFileName(cursor.getString(cursor.getColumnIndex("org_file_name")));
					mTreeBean.setDisplayFileName(cursor.getString(cursor.getColumnIndex("display_file_name")));
					mTreeBean.setViewType(cursor.getString(cursor.getColumnIndex("view_type")));
					mTreeBean.setProductParentCatName(cursor.getString(cursor.getColumnIndex("product_parent_cat_name")));
					mSideMenuList.add(mTreeBean);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}catch (Exception e){
			AndroidLog.e("GoToDataSource",""+e.getMessage());
		}

		return mSideMenuList;
	}

	/**
	 * Same as getAllNodesWishlist but keeps only rows flagged is_folder=1.
	 */
	public ArrayList<ResourceTreeBean> getAllFolderNodesWishlist(String catname){
		ArrayList<ResourceTreeBean> mSideMenuList = new ArrayList<ResourceTreeBean>();
		String query = "";
		String[] queryArgs = null;
		if(catname!=null){
			query="select * from ResourcesPopup where cat_name=? AND is_folder=1";
			queryArgs = new String[]{catname};
		}else {
			query="select * from ResourcesPopup where is_folder=1";
		}

		try{
			Cursor mCursor=database.rawQuery(query,queryArgs);
			if(mCursor!=null && mCursor.getCount()>0){
				for(int i=0;i<mCursor.getCount();i++){
					mCursor.moveToPosition(i);
					ResourceTreeBean mTreeBean= new ResourceTreeBean();
					mTreeBean.setNodeId(mCursor.getInt(mCursor.getColumnIndex("node_id")));
					mTreeBean.setParentId(mCursor.getInt(mCursor.getColumnIndex("parent_id")));
					mTreeBean.setName(mCursor.getString(mCursor.getColumnIndex("name")));
					mTreeBean.setLevel(mCursor.getInt(mCursor.getColumnIndex("level")));
					mTreeBean.setIsFolder(mCursor.getInt(mCursor.getColumnIndex("is_folder")));
					mTreeBean.setCatName(mCursor.getString(mCursor.getColumnIndex("cat_name")));
					mTreeBean.setOrgFileName(mCursor.getString(mCursor.getColumnIndex("org_file_name")));
					mTreeBean.setDisplayFileName(mCursor.getString(mCursor.getColumnIndex("display_file_name")));
					mTreeBean.setViewType(mCursor.getString(mCursor.getColumnIndex("view_type")));
					mTreeBean.setProductParentCatName(mCursor.getString(mCursor.getColumnIndex("product_parent_cat_name")));
					mSideMenuList.add(mTreeBean);
				}
				mCursor.close();
			}
		}catch (Exception e){
			AndroidLog.e("GoToDataSource",""+e.getMessage());
		}

		return mSideMenuList;
	}

	/**
	 * Returns the direct children of one node, not deeper levels.
	 */
	public ArrayList<ResourceTreeBean> getChildNodesWishlist(int nodeid){
		ArrayList<ResourceTreeBean> mSideMenuList = new ArrayList<ResourceTreeBean>();
		String query = "";
		query="select * from ResourcesPopup where parent_id="+nodeid;
		try{
			Cursor cursor=database.rawQuery(query,null);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++){
					ResourceTreeBean mTreeBean= new ResourceTreeBean();
					mTreeBean.setNodeId(cursor.getInt(cursor.getColumnIndex("node_id")));
					mTreeBean.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
					mTreeBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					mTreeBean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
					mTreeBean.setIsFolder(cursor.getInt(cursor.getColumnIndex("is_folder")));
					mTreeBean.setCatName(cursor.getString(cursor.getColumnIndex("cat_name")));
					mTreeBean.setOrgFileName(cursor.getString(cursor.getColumnIndex("org_file_name")));
					mTreeBean.setDisplayFileName(cursor.getString(cursor.getColumnIndex("display_file_name")));
					mTreeBean.setViewType(cursor.getString(cursor.getColumnIndex("view_type")));
					mTreeBean.setProductParentCatName(cursor.getString(cursor.getColumnIndex("product_parent_cat_name")));
					mSideMenuList.add(mTreeBean);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}catch (Exception e){
			AndroidLog.e("GoToDataSource",""+e.getMessage());
		}

		return mSideMenuList;
	}
/**
 * Every column is overwritten from the bean, matched by its node id. It returns the number of rows
 * updated, and 0 on failure or no match.
 */
public int upDateNodeToWishlist(ResourceTreeBean mSidemenuBean){
	int status=0;
	try {
		ContentValues mValues = new ContentValues();
		mValues.put("parent_id", mSidemenuBean.getParentId());
		mValues.put("name",mSidemenuBean.getName());
		mValues.put("level",mSidemenuBean.getLevel());
		mValues.put("is_folder",mSidemenuBean.getIsFolder());
		mValues.put("cat_name",mSidemenuBean.getCatName());
		mValues.put("org_file_name",mSidemenuBean.getOrgFileName());
		mValues.put("display_file_name",mSidemenuBean.getDisplayFileName());
		mValues.put("view_type",mSidemenuBean.getViewType());
		mValues.put("product_parent_cat_name",mSidemenuBean.getProductParentCatName());
		status=database.update("ResourcesPopup", mValues, "node_id" + "=" + mSidemenuBean.getNodeId(),
				null);
	}catch (Exception e){
		AndroidLog.e("GoToDataSource",""+e.getMessage());
		return 0;
	}

return status;
}

	/**
	 * Deletes by CartId, unlike the two-int overload above, which matches ProductId and PartId.
	 * addWishList relies on the row count this returns.
	 */
	public int deleteSinglePartFromMyCart(int cartId) {
		try {
			return database.delete("MyCart", "CartId" + " = ?",
					new String[] { String.valueOf(cartId)});

		} catch (Exception e) {
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return -1;
		}
	}
	/**
	 * Writes a cart row back under its original CartId from the bean's values.
	 */
	private void restoreCartRow(int cartId, MyCartBean cart) {
		ContentValues values = new ContentValues();
		// CartId is set explicitly so the row comes back under the same id, and later calls keyed
		// by that id still find it.
		values.put("CartId", cartId);
		values.put("MainNodeId", cart.getMainNodeId());
		values.put("SubNodeId", cart.getSubNodeId());
		values.put("ProductId", cart.getProductId());
		values.put("MainCategoryName", cart.getMainCategoryName());
		values.put("SubCategoryName", cart.getSubCategoryName());
		values.put("PartId", cart.getPartId());
		values.put("PartNumber", cart.getPartNumber());
		values.put("MaterialDescription", cart.getMaterialDescription());
		values.put("MaxQty", cart.getMaxQty());
		values.put("ShipmentDays", cart.getShipmentDays());
		values.put("DesiredQty", cart.getDesiredQty());
		values.put("Price", cart.getPrice());
		values.put("Status", cart.getStatus());
		database.insert("MyCart", null, values);
	}

	/**
	 * Moves the chosen cart rows into one wish list. CartPostions holds CartIds that are also keys
	 * into the map. mMyWishList is the caller's list of current wish list items.
	 */
	public String addWishList(HashMap<Integer,MyCartBean> mMyCartBeenHashMap,ArrayList<Integer> CartPostions,ArrayList<MyWishListBean> mMyWishList,
			String WishListName,int wishListNameId){
		boolean iseContain=false;
		int existPostion=0;
		int limitExceeCounter=0;
				String limitExceNames="";

		try{
			for (int i = 0; i < CartPostions.size(); i++) {

				// The row is deleted first, and a row that was not there is skipped, which stops
				// the same id from being moved twice.
				int status=deleteSinglePartFromMyCart(CartPostions.get(i));

				if(status > 0){
					iseContain=false;
					existPostion=0;
					if(mMyWishList!=null && mMyWishList.size()>0){
						for(int k=0;k<mMyWishList.size();k++){
							// A part already in the wish list is found by part id, first match
							// wins.
							if(mMyWishList.get(k).getPartId()==mMyCartBeenHashMap.get(CartPostions.get(i)).getPartId()){
								iseContain=true;
								existPostion=k;
								break;
							}
						}
					}
					if(mMyWishList !=null && mMyWishList.size()>0 && iseContain){
						// The cart row is put back until the merged quantity is known to fit, so a
						// part over its max, or with a max that does not parse, stays in the cart.
						restoreCartRow(CartPostions.get(i), mMyCartBeenHashMap.get(CartPostions.get(i)));
						// The new quantity is the cart quantity plus the wish quantity, and the
						// price scales the wish unit price. Wish price 30 for 3 plus 2 in the cart
						// gives 5 and a total of 50.
						int DesiredQty=mMyCartBeenHashMap.get(CartPostions.get(i)).getDesiredQty()+mMyWishList.get(existPostion).getDesiredQty();
						double price=Utils.convertPriceInDouble(mMyWishList.get(existPostion).getPrice())/mMyWishList.get(existPostion).getDesiredQty()*DesiredQty;
						// Over the cart max, the part number is added to a space-separated list
						// and the part stays in the cart. With max 4 and merged 5, its number is
						// listed.
						if(DesiredQty>Integer.parseInt(mMyCartBeenHashMap.get(CartPostions.get(i)).getMaxQty())){
							if(limitExceeCounter> 0){
								limitExceNames=limitExceNames+" "+mMyCartBeenHashMap.get(CartPostions.get(i)).getPartNumber();
							}else {
								limitExceNames = limitExceNames + mMyCartBeenHashMap.get(CartPostions.get(i)).getPartNumber();
							}
							limitExceeCounter++;
						}else {
							// Within the max, the restored cart row is deleted again and the wish
							// list row of that part in this list gets the merged quantity and
							// total.
							deleteSinglePartFromMyCart(CartPostions.get(i));
							ContentValues Values = new ContentValues();
							Values.put("DesiredQty", DesiredQty);
							Values.put("Price", price);
							database.update("MyWishList", Values, "PartId" + "=" + mMyWishList.get(existPostion).getPartId() + " AND WishListNameId=?",
									new String[] { String.valueOf(wishListNameId) });
						}
					}else {
						// A part not yet in the wish list is inserted with the cart row's values
						// and the given wish list name and id.
						String query = "INSERT INTO " + "MyWishList" + " ( " + "MainNodeId" + "," + "SubNodeId" + "," + "ProductId" + "," + "MainCategoryName" + ","
								+ "SubCategoryName" + "," + "PartId" + "," + "PartNumber" + ","
								+ "MaterialDescription" + "," + "MaxQty" + "," + "ShipmentDays" + ","
								+ "DesiredQty" + "," + "Price" + ","+"WishListName"+"," +"WishListNameId"+"," + "Status"
								+ " ) VALUES (?, ?, ? ,?, ? ,?, ?, ?, ? ,?, ? ,?,?,?, ?)";
						SQLiteStatement sqlStmt = database.compileStatement(query);

						sqlStmt.bindLong(1, mMyCartBeenHashMap.get(CartPostions.get(i)).getMainNodeId());
						sqlStmt.bindLong(2, mMyCartBeenHashMap.get(CartPostions.get(i)).getSubNodeId());
						sqlStmt.bindLong(3, mMyCartBeenHashMap.get(CartPostions.get(i)).getProductId());
						sqlStmt.bindString(4, mMyCartBeenHashMap.get(CartPostions.get(i)).getMainCategoryName());
						sqlStmt.bindString(5, mMyCartBeenHashMap.get(CartPostions.get(i)).getSubCategoryName());
						sqlStmt.bindLong(6, mMyCartBeenHashMap.get(CartPostions.get(i)).getPartId());
						sqlStmt.bindString(7, mMyCartBeenHashMap.get(CartPostions.get(i)).getPartNumber());
						sqlStmt.bindString(8, mMyCartBeenHashMap.get(CartPostions.get(i)).getMaterialDescription());
						sqlStmt.bindString(9, mMyCartBeenHashMap.get(CartPostions.get(i)).getMaxQty());
						sqlStmt.bindString(10, mMyCartBeenHashMap.get(CartPostions.get(i)).getShipmentDays());
						sqlStmt.bindLong(11, mMyCartBeenHashMap.get(CartPostions.get(i)).getDesiredQty());
						sqlStmt.bindString(12, mMyCartBeenHashMap.get(CartPostions.get(i)).getPrice());
						sqlStmt.bindString(13, WishListName);
						sqlStmt.bindLong(14, wishListNameId);
						sqlStmt.bindString(15, mMyCartBeenHashMap.get(CartPostions.get(i)).getStatus());
						sqlStmt.execute();
						sqlStmt.clearBindings();
						AndroidLog.e("Index", "if index" + i);
					}
				}
				AndroidLog.e("Index", "index" + i);
			}
			// Returns the list of part numbers that went over their max, or "success" when none
			// did, or null on an exception.
			if(limitExceNames.length()>0){
				return limitExceNames;
			}else {
				return "success";
			}

		}catch (Exception e){
			e.printStackTrace();
			AndroidLog.e("GoToDataSource", e.toString());
			return null;
		}
	}

	/**
	 * Only Active rows of one wish list, sorted by MainNodeId. A failure returns the rows read so
	 * far.
	 */
	public ArrayList<MyWishListBean> getAllWishList(int wishListNameId){
		ArrayList<MyWishListBean> myWishList = new ArrayList<MyWishListBean>();
		String query = "select * from MyWishList where Status='Active' AND WishListNameId="+wishListNameId+" ORDER BY MainNodeId ASC";
		try{
			Cursor cursor=database.rawQuery(query,null);
			if(cursor!=null && cursor.getCount()>0){
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					MyWishListBean mMyWishListBean= new MyWishListBean();
					mMyWishListBean.setMyWishListId(cursor.getInt(cursor.getColumnIndex("WishListId")));
					mMyWishListBean.setMainNodeId(cursor.getInt(cursor.getColumnIndex("MainNodeId")));
					mMyWishListBean.setSubNodeId(cursor.getInt(cursor.getColumnIndex("SubNodeId")));
					mMyWishListBean.setProductId(cursor.getInt(cursor.getColumnIndex("ProductId")));
					mMyWishListBean.setPartId(cursor.getInt(cursor.getColumnIndex("PartId")));
					mMyWishListBean.setMainCategoryName(cursor.getString(cursor.getColumnIndex("MainCategoryName")));
					mMyWishListBean.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
					mMyWishListBean.setPartNumber(cursor.getString(cursor.getColumnIndex("PartNumber")));
					mMyWishListBean.setMaterialDescription(cursor.getString(cursor.getColumnIndex("MaterialDescription")));
					mMyWishListBean.setMaxQty(cursor.getString(cursor.getColumnIndex("MaxQty")));
					mMyWishListBean.setShipmentDays(cursor.getString(cursor.getColumnIndex("ShipmentDays")));
					mMyWishListBean.setDesiredQty(cursor.getInt(cursor.getColumnIndex("DesiredQty")));
					mMyWishListBean.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
					mMyWishListBean.setMyWishListName(cursor.getString(cursor.getColumnIndex("WishListName")));
					mMyWishListBean.setMyWishListNameID(cursor.getInt(cursor.getColumnIndex("WishListNameId")));
					mMyWishListBean.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
					myWishList.add(mMyWishListBean);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return myWishList;
	}

	/**
	 * Joins the Features texts of the category named whatsNew, in any case, whose parent is -1 or
	 * -2.
	 */
	public String getWhatsNewData(){
		String whatsNewData="";
		String strQuery="select Text From CategoryAttribute  Where Type='Features' and  NodeId =(Select  NodeId from category Where (ParentNodeId=-1 or ParentNodeId=-2) and UPPER(Name)=UPPER('whatsNew'))";
		AndroidLog.e("Spilt","strQuery=="+strQuery);
		Cursor cursor=null;
		try{
			cursor=database.rawQuery(strQuery,null);
			if(cursor!=null && cursor.getCount()>0){
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					// Texts are joined with "|" and no trailing bar, so three rows give "a|b|c".
					// No rows or a failure give an empty string.
					if(i==cursor.getCount()-1){
						whatsNewData=whatsNewData+cursor.getString(cursor.getColumnIndex("Text"));
					}else {
						whatsNewData=whatsNewData+cursor.getString(cursor.getColumnIndex("Text"))+"|";
					}
				}
			}
		}catch (Exception e){

		}
		return whatsNewData;
	}
}
