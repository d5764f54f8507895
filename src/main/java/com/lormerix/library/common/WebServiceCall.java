/*
 * Fetches text or JSON over HTTP, reads update flags out of a JSON reply, and rewrites a local
 * SQLite catalog of categories and products from parsed JSON. updateDatabase and updateDBFromAsset
 * share one sequence: parse with Gson into the webservice beans, open the data source, start a
 * transaction, delete the old rows for every incoming id through deleteRowsById, re-insert rows
 * through reusable prepared statements, then mark the transaction successful, with endTransaction
 * and close in a finally block. updateDatabase writes only rows whose status is "Active", and
 * passes product values on to the favorites, cart and wishlist updates. The static
 * countrySelection, set through setSelectCountry, decides which list price becomes a product's
 * msrp, so it has to be set before updateDatabase runs.
 */
package com.lormerix.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.imageloader.ImageDownloader;
import com.lormerix.library.webserviceBean.AttributtesArray;
import com.lormerix.library.webserviceBean.Category;
import com.lormerix.library.webserviceBean.CategoryService;
import com.lormerix.library.webserviceBean.DescriptionArray;
import com.lormerix.library.webserviceBean.ImagesArray;
import com.lormerix.library.webserviceBean.NotesArray;
import com.lormerix.library.webserviceBean.Product;
import com.lormerix.library.webserviceBean.ProductService;
import com.lormerix.library.webserviceBean.Value;
import com.lormerix.library.webserviceBean.ValueProduct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so countrySelection is one value shared by every caller in the process.
 */
public class WebServiceCall
{
	public static final String TAG = "GOTO WebService";
	
	/**
	 * Returns only the first line of the response body, or null when the body is empty because
	 * readLine returns null at end of stream. Any exception, including a malformed URL, a network
	 * failure or an HTTP error status that makes getInputStream throw, is logged and turns the
	 * result into an empty string. The connection is disconnected in finally on both paths.
	 */
	public static String executeHttpGetForCheckUpdate(String host)
	{
		HttpURLConnection connection = null;
		String response = null;
		try {
			URL url = new URL(host);
			connection = (HttpURLConnection) url.openConnection();

			InputStream in = connection.getInputStream();
			InputStreamReader isw = new InputStreamReader(in);

			BufferedReader rd = new BufferedReader(isw);
			// A reply that spans several lines is cut down to its first line here.
			response = rd.readLine();

		} catch (Exception e) {
			Log.d("HTTP", e.toString());
			e.printStackTrace();
			response = "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}
	/**
	 * Read by updateDatabase when it picks msrp. "CA" or "MX", in any case, select the list price
	 * attribute with the matching suffix. Every other value, including the default empty string,
	 * selects plain GO2_ListPrice.
	 */
	public static String countrySelection = "";
	public static void setSelectCountry(String select){
		countrySelection = select;
	}
	/**
	 * Returns null only when opening or reading the connection throws, because jobj is assigned
	 * only after convertInputStreamToJSON returns. That helper never returns null, so a server
	 * that answers with a body that is not JSON gives an empty JSONObject instead.
	 */
	public static JSONObject executeHttpGetJson(String host)
	{
		HttpURLConnection connection = null;
		JSONObject jobj = null;
		try {
			URL url = new URL(host);

			connection = (HttpURLConnection) url.openConnection();

			InputStream in = connection.getInputStream();
			jobj = convertInputStreamToJSON(in);

		} catch (Exception e) {
			Log.d("HTTP", e.toString());
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return jobj;
	}
	
	/**
	 * Reads the whole stream as UTF-8 and parses it as a single JSON object. The finally block
	 * replaces a failed read or parse with an empty JSONObject, so an IOException or JSONException
	 * never reaches the caller and the result is never null.
	 */
	public static  JSONObject convertInputStreamToJSON(InputStream instream)
	{
		JSONObject jobj = null;
		BufferedReader rd;
		try {
			rd = new BufferedReader(new InputStreamReader(instream, "UTF-8"));

			StringBuilder total = new StringBuilder();
			String line;
			// Lines are joined without separators. The text "{\"a\":" followed by a line "1}"
			// becomes "{\"a\":1}", which is still valid because JSON treats newlines between
			// tokens as whitespace.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

			jobj = new JSONObject(total.toString());
	    	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (jobj == null)
				jobj = new JSONObject();
		}
		
		return jobj;
	}
	
	/**
	 * Returns true only when Value.Status, trimmed, equals "Enabled" in any case. For example,
	 * {"Value":{"Status":" enabled "}} gives true. Input that cannot be parsed, or that lacks
	 * Value or Status, throws inside the try, is logged and gives false.
	 */
	public static boolean updateAvailableButtonclick(String jsonstring)
	{
	    try {
			
			JSONObject json = new JSONObject(jsonstring);
			
			JSONObject value = json.getJSONObject("Value");
			
			String status = value.getString("Status");
			
			if(status.trim().equalsIgnoreCase("Enabled"))
			{
				return true;
			}
			
		} catch (Exception e) {
			
			AndroidLog.e("Login Response Error", ""+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Also requires Value.CategoryVersion to be exactly "true". That check is case-sensitive and
	 * not trimmed, so "True" gives false. A JSON boolean true passes, because org.json getString
	 * converts it to the text "true".
	 */
	public static boolean updateAvailable(String jsonString)
	{
	    try {
			
			JSONObject json = new JSONObject(jsonString);
			
			JSONObject value = json.getJSONObject("Value");
			
			String status = value.getString("Status");
			if(status.trim().equalsIgnoreCase("Enabled"))
			{
				String success = value.getString("CategoryVersion");
				AndroidLog.e("success", ""+success);
				if(success.equals("true"))
				{
					return true;
				}
			}
			
		} catch (Exception e) {
			
			AndroidLog.e("Login Response Error", ""+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Runs the full catalog sync inside one transaction. Categories go first: delete by node, then
	 * insert category, product-link, asset and attribute rows. Products come next: delete by id,
	 * insert product and attribute rows, and update favorites, cart and wishlist. Then come the
	 * cart count, the cleanup queries, transactionSuccess and finally the image downloads. Both
	 * JSON arguments must be non-null because toString is called on them. The method returns false
	 * when an exception escapes the main try and true otherwise.
	 */
	public static boolean updateDatabase(Context context,JSONObject jsonobject,JSONObject jsonProduct,GoToDataSource gotoApp) {
	    
		ValueProduct valueProduct = null;
		Value value = null;
		List<Category> categoryList = null;
		List<Product> productsList = null;	

		try {
			Gson cats = new Gson();
			// If the category JSON has no top-level Value, the whole category section is skipped,
			// but the product section below still runs.
			value = cats.fromJson(jsonobject.toString(), CategoryService.class).Value;

			// The data source must be open and inside a transaction before getStatement and the
			// deletes are called. An exception from here on skips transactionSuccess and goes
			// straight to endTransaction in finally.
			gotoApp.open();
			gotoApp.startTransaction();
		
			if (value != null) {
				categoryList = value.Category;
				long startTime = System.currentTimeMillis();
				if (categoryList != null && categoryList.size() > 0) {

					// Delete from Category
					List<String> deleteCat = new ArrayList<String>();
					// Null category entries are skipped. A category with a null nodeId still adds
					// null, which deleteRowsById binds as SQL NULL. "NodeId = NULL" never matches,
					// so that entry deletes nothing.
					for (int i = 0; i < categoryList.size(); i++) {
						Category cat = categoryList.get(i);
						if (cat != null) {
							deleteCat.add(cat.nodeId);
						}
					}

					// Every incoming node loses its old rows in all four category tables before
					// anything is inserted. Because only "Active" categories are inserted again, a
					// category that arrives with any other status ends up removed rather than
					// updated.
					deleteRowsById(gotoApp, "DELETE FROM Category WHERE NodeId = ?", deleteCat);
					deleteRowsById(gotoApp, "DELETE FROM CategoryAsset WHERE NodeId = ?", deleteCat);
					deleteRowsById(gotoApp, "DELETE FROM CategoryAttribute WHERE NodeId = ?", deleteCat);
					deleteRowsById(gotoApp, "DELETE FROM CategoryProduct WHERE NodeId = ?", deleteCat);
				}
				long deletetime = System.currentTimeMillis() - startTime;
				AndroidLog.e("delete time:", "" + deletetime);

				long statementstarttime = System.currentTimeMillis();

				// Each statement is compiled once and reused for every row. Each use binds all of
				// its positions, executes, then calls clearBindings so that no value carries over
				// to the next row.
				SQLiteStatement insertCategory = gotoApp
						.getStatement("INSERT INTO Category ( "
								+ "CategoryId ,BrandId ,NodeId ,LangId ,ParentNodeId ,Name ,Priority ,Status ,MetaDescription ,MetaKeywords ,ShortDescription ,LongDescription ,LastUpdated"
								+ " ) VALUES (?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?)");

				// Position 6 receives the image path, position 7 the text "NULL" and position 8
				// the text "1".
				SQLiteStatement insertAsset = gotoApp
						.getStatement("INSERT INTO CategoryAsset ( "
								+ "CategoryId ,BrandId ,NodeId ,LangId ,Type ,FileName ,FileName ,Priority ,LastUpdated"
								+ " ) VALUES (?, ? ,?, ? ,?, ? ,?, ?, ?)");

				SQLiteStatement insertAttritube = gotoApp
						.getStatement("INSERT INTO CategoryAttribute ( "
								+ "CategoryId ,BrandId ,NodeId ,LangId ,Type ,Text ,Priority ,LastUpdated"
								+ " ) VALUES (?, ? ,?, ? ,?, ? ,?, ?)");

				// Used for the CategoryProduct rows written from ProductId notes. The product id
				// is bound at both position 1 and position 4.
				SQLiteStatement insertProduct = gotoApp
						.getStatement("INSERT INTO CategoryProduct ( "
								+ "CategoryId ,BrandId ,NodeId ,ProductId ,Relationship ,LastUpdated"
								+ " ) VALUES (?, ? ,?, ? ,?, ?)");

				if (categoryList != null && categoryList.size() > 0) {

					String nodeId = "";
					String status = "";
					String name = "";
					String priority = "";
					String lastUpdated = "";
					List<NotesArray> notesArray = null;
					List<ImagesArray> imagesArray = null;
					List<AttributtesArray> attributesArray = null;
					List<DescriptionArray> descriptionaray = null;
					String childNodes = "";
					// The holder variables are reassigned for each category. childNodes is reset
					// at the top of the loop and parentNodeId is declared inside it, so neither
					// keeps the previous category's value.
					for (int i = 0; i < categoryList.size(); i++) {
						Category cat = categoryList.get(i);
						if (cat != null) {
							nodeId = cat.nodeId;
							childNodes = "";

							status = cat.status;

							// Normalizes status: "  active " becomes "Active", any other non-empty
							// value such as "Inactive" is kept unchanged, and null or empty
							// becomes "". Only "Active", compared without regard to case, later
							// lets rows be written.
							if (status != null && status.length() > 0) {
								if (status.trim()
										.equalsIgnoreCase("active")) {
									status = "Active";
								}

							} else {
								status = "";
							}

							lastUpdated = cat.lastUpdated;
							// Null fields are replaced with "" because Android's
							// SQLiteStatement.bindString throws IllegalArgumentException on a null
							// value.
							if (lastUpdated != null && lastUpdated.length() > 0) {

							} else {
								lastUpdated = "";
							}

							name = cat.name;
							if (name != null && name.length() > 0) {

							} else {
								name = "";
							}

							priority = cat.priority;
							if (priority != null && priority.length() > 0) {

							} else {
								priority = "";
							}

							String parentNodeId = "";
							notesArray = cat.Notes;

							if (notesArray != null && notesArray.size() > 0) {

								// Notes are name/value pairs. For repeated ParentNodeId or
								// ChildCategories notes the last one wins. Each ProductId note
								// writes its CategoryProduct row at once, before the Category row
								// itself is inserted.
								for (int a = 0; a < notesArray.size(); a++) {

									NotesArray notes = notesArray
											.get(a);

									if (notes != null) {
										if (notes != null
												&& notes.name != null
												&& notes.value != null) {
											if (notes.name
													.equalsIgnoreCase("ParentNodeId")) {
												parentNodeId = notes.value;
											} else if (notes.name
													.equalsIgnoreCase("ChildCategories")) {
												childNodes = notes.value;
											} else if (notes.name
													.equalsIgnoreCase("ProductId")) {

												insertProduct
														.bindString(
																1,
																notes.value);
												insertProduct
														.bindLong(
																2,
																1);
												insertProduct
														.bindString(
																3,
																nodeId);
												insertProduct
														.bindString(
																4,
																notes.value);
												insertProduct
														.bindString(
																5,
																"Product");
												insertProduct
														.bindString(
																6,
																lastUpdated);
												// Bindings are cleared on both branches, so a
												// non-active category leaves nothing bound for the
												// next note.
												if (status.equalsIgnoreCase("Active")) {
													insertProduct
															.execute();
													insertProduct
															.clearBindings();
												}else{
													insertProduct
													.clearBindings();
												}
												
											}
										}
									}

								}
							} else {
								parentNodeId = "";
							}

							String shortDescription = "";
							String longDescription = "";
							descriptionaray = cat.Description;

							// Missing descriptions stay "" here, whereas updateDBFromAsset falls
							// back to the text "NULL".
							if (descriptionaray != null
									&& descriptionaray.size() > 0) {

								for (int b = 0; b < descriptionaray.size(); b++) {

									DescriptionArray des = descriptionaray
											.get(b);

									if (des != null) {
										if (des != null
												&& des.name != null
												&& des.value != null) {
											if (des.name
													.equalsIgnoreCase("ShortDescription")) {
												shortDescription = des.value;
											} else if (des.name
													.equalsIgnoreCase("LongDescription")) {
												longDescription = des.value;
											}
										}
									}

								}
							} else {
								shortDescription = "";
								longDescription = "";
							}

							/*
							 * Insert value in to Category
							 */

							insertCategory.bindLong(1, 1);
							insertCategory.bindLong(2, 1);
							// Positions 1, 2 and 4 are always 1. Position 3 is the node id that
							// was deleted above.
							insertCategory.bindString(3, nodeId);
							insertCategory.bindLong(4, 1);
							// parentNodeId starts as "" and only takes non-null note values, so
							// position 5 always gets a value. A category without a ParentNodeId
							// note stores "".
							if (parentNodeId != null) {
								insertCategory.bindString(5, parentNodeId);
							}
							insertCategory.bindString(6, name);
							insertCategory.bindString(7, priority);
							insertCategory.bindString(8, status);
							// This binds the four-letter text "NULL", not SQL NULL, so an IS NULL
							// query will not match these columns.
							insertCategory.bindString(9, "NULL");
							insertCategory.bindString(10, "NULL");
							insertCategory.bindString(11, shortDescription);
							insertCategory.bindString(12, longDescription);
							insertCategory.bindString(13, lastUpdated);
							// Combined with the earlier delete, this leaves no Category row at all
							// for a category that is not active.
							if (status.equalsIgnoreCase("Active")) {
								insertCategory.execute();
								insertCategory.clearBindings();
							}else{
								insertCategory.clearBindings();							
							}
							
							/*
							 * Add Images
							 */
							
							imagesArray = cat.Images;

							// Each usable image adds one CategoryAsset row for this node. Image
							// files are fetched only after the transaction is marked successful,
							// further down.
							if (imagesArray != null && imagesArray.size() > 0) {
								// These defaults are always overwritten; entries with a null
								// fileType or path are skipped.
								String filetype = "0", filename = "0";
								for (int g = 0; g < imagesArray.size(); g++) {

									ImagesArray images = imagesArray
											.get(g);
									if (images.fileType == null || images.path == null) continue;
									filetype = images.fileType;
									filename = images.path;
									
									insertAsset.bindLong(1, 1);
									insertAsset.bindLong(2, 1);
									insertAsset.bindString(3, nodeId);
									insertAsset.bindLong(4, 1);
									insertAsset.bindString(5, filetype);
									insertAsset.bindString(6, filename);
									insertAsset.bindString(7, "NULL");
									insertAsset.bindString(8, "1");
									insertAsset.bindString(9, lastUpdated);
									if (status.equalsIgnoreCase("Active")) {
										insertAsset.execute();
										insertAsset.clearBindings();
									}else{
										insertAsset.clearBindings();
									}

								}
							}

							/*
							 * Inserts CategoryAttribute
							 */
							attributesArray = cat.Attributes;

							// Attributes whose name or value is null are skipped. All others
							// become rows, with the name in position 5 and the text in position 6.
							if (attributesArray != null
									&& attributesArray.size() > 0) {

								for (int k = 0; k < attributesArray.size(); k++) {

									AttributtesArray attr = attributesArray
											.get(k);

									if (attr != null
											&& attr.name != null
											&& attr.value != null) {

										String attributNameType = null;
										String attributeText = null;
										attributNameType = attr.name;
										attributeText = attr.value;
										insertAttritube.bindLong(1, 1);
										insertAttritube.bindLong(2, 1);
										insertAttritube.bindString(3, nodeId);
										insertAttritube.bindLong(4, 1);
										insertAttritube.bindString(5, attributNameType);
										insertAttritube.bindString(6, attributeText);
										insertAttritube.bindString(7, "1");
										insertAttritube.bindString(8, lastUpdated);
										if (status.equalsIgnoreCase("Active")) {
											insertAttritube.execute();
											insertAttritube.clearBindings();
										}else{
											insertAttritube.clearBindings();
										}

									}

								}
							}


							System.gc();

							/*
							 * update the node of favorites tables
							 */
							gotoApp.updateCatAftersyncFavorites(nodeId,
									parentNodeId, name, status, childNodes);

						}
					}
					
				}
				// Closed only when value was non-null, because the statements are created inside
				// this block.
				insertCategory.close();
				insertAsset.close();
				insertAttritube.close();
				insertProduct.close();
			}
					

			/*
			 * Products
			 */

			Gson products = new Gson();
			// The product JSON is parsed whatever the category result was. If it has no Value,
			// productsList stays null, nothing is deleted and the loop is skipped, but the two
			// insert statements are still prepared and closed.
			valueProduct = products.fromJson(
					jsonProduct.toString(), ProductService.class).Value;

			if (valueProduct != null)
				productsList = valueProduct.Product;
			if (productsList != null && productsList.size() > 0) {

				// Delete product
				List<String> deleteProd = new ArrayList<String>();
				// Null products are skipped. Old Product and ProductAttribute rows for each
				// incoming id are removed first. CategoryProduct links are not touched here,
				// because the category section rebuilt them.
				for (int j = 0; j < productsList.size(); j++) {
					Product prod = productsList.get(j);
					if (prod != null) {
						deleteProd.add(prod.productId);
					}
				}

				deleteRowsById(gotoApp, "DELETE FROM Product WHERE Id = ?", deleteProd);
				deleteRowsById(gotoApp, "DELETE FROM ProductAttribute WHERE ProductId = ?", deleteProd);
			}

			// Position 1 takes the product id and positions 2 and 3 are fixed at 1. Positions 10
			// and 11 get the text "NULL".
			SQLiteStatement insertProd = gotoApp
					.getStatement("INSERT INTO Product ( "
							+ "Id ,LangId ,BrandId ,ModelNumber ,EngNumber ,Name ,Priority ,Status ,BaseGroup ,MetaDescription ,MetaKeywords ,ShortDescription ,LastUpdate"
							+ " ) VALUES (?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?)");

			SQLiteStatement insertProdAttr = gotoApp
					.getStatement("INSERT INTO ProductAttribute ( "
							+ "ProductId ,Type ,LangId ,Priority ,Value ,LastUpdate"
							+ " ) VALUES (?, ? ,?, ? ,?, ? )");

			System.gc();

			if (productsList != null && productsList.size() > 0) {

				String productId = "";
				String partNumber = "";
				String EngNumber = "";
				String name = "";
				String priority = "";
				String status = "";
				String productType = "";
				String ShortDescription = "";
				String lastUpdate = "";
				List<AttributtesArray> attributesArray = null;

				for (int i = 0; i < productsList.size(); i++) {

					Product prod = productsList
							.get(i);

					if (prod != null) {

						productId = prod.productId;

						partNumber = prod.partNumber;

						EngNumber = prod.EngNumber;

						name = prod.name;

						priority = prod.priority;

						// Fallbacks differ by field. Priority and productType become the text
						// "NULL", while status, shortDescription and lastUpdate become "". For
						// example, a product with no priority stores "NULL" in position 7.
						if (priority != null
								&& priority.length() > 0) {

						} else {
							priority = "NULL";

						}

						status = prod.status;
						if (status != null && status.length() > 0) {
							if (status.trim()
									.equalsIgnoreCase("active")) {
								status = "Active";
							}

						} else {
							status = "";
						}

						productType = prod.productType;
						if (productType != null
								&& productType.length() > 0) {

						} else {
							productType = "NULL";
						}

						ShortDescription = prod.shortDescription;

						if (ShortDescription != null
								&& ShortDescription.length() > 0) {
						} else {
							ShortDescription = "";

						}

						lastUpdate = prod.lastUpdated;
						if (lastUpdate != null && lastUpdate.length() > 0) {

						} else {
							lastUpdate = "";
						}
						// productId is bound without a null fallback. bindString rejects null, and
						// the exception ends the whole sync, which then returns false.
						insertProd.bindString(1, productId);
						insertProd.bindLong(2,1);
						insertProd.bindLong(3,1);

						// A null partNumber or EngNumber is stored as "NA". Only that stored text
						// changes: the null partNumber itself is still passed to the cart and
						// wishlist updates.
						if (partNumber != null) {
							insertProd.bindString(4, partNumber);
						} else {
							insertProd.bindString(4,"NA");
						}

						if (EngNumber != null) {
							insertProd.bindString(5, EngNumber);
						} else {
							insertProd.bindString(5, "NA");
						}

						// A null name is stored as "NA" in the Product row, but name becomes ""
						// for the favorites, cart and wishlist calls below.
						if (name != null) {
							insertProd.bindString(6, name);
						} else {
							name = "";
							insertProd.bindString(6, "NA");
						}
						insertProd.bindString(7, priority);

						if (status != null) {
							insertProd.bindString(8, status);
						} else {
							insertProd.bindString(8, "null");
						}
						if (productType != null) {
							insertProd.bindString(9,
									productType);
						} else {
							insertProd.bindString(9,
									"NULL");
						}

						insertProd.bindString(10, "NULL");
						insertProd.bindString(11, "NULL");

						if (ShortDescription != null) {
							insertProd.bindString(12,
									ShortDescription);
						} else {
							insertProd.bindString(12,
									"");
						}
						insertProd.bindString(13, lastUpdate);
						// Like the category rows, a non-active product was deleted above and is
						// not written again.
						if (status
								.equalsIgnoreCase("Active")) {
							insertProd.execute();
							insertProd.clearBindings();
						}else{
							insertProd.clearBindings();
						}
						

						attributesArray = prod.Attributes;

						// These defaults are reset for each product, so one product's price,
						// quantity or lead time never carries over to the next. They keep their
						// defaults when the matching attribute is absent.
						String minQTY = "1";
						String leadTime = "0";
						String msrp = "0";
						if (attributesArray != null
								&& attributesArray.size() > 0) {

							// Each attribute with a non-null name and value becomes one
							// ProductAttribute row. The stored value is the raw text, except for
							// the list price, max order quantity and lead time attributes, whose
							// cleaned text is stored instead.
							for (int k = 0; k < attributesArray
									.size(); k++) {
								AttributtesArray attr = attributesArray
										.get(k);

								String attributNameType = null;
								String attributeText = null;
								attributNameType = attr.name;
								attributeText = attr.value;
								if (attributNameType != null && attributeText != null) {
									String actualListPrice = attributeText;
									if(attributNameType.equalsIgnoreCase("GO2_ListPrice") ||  attributNameType.equalsIgnoreCase("GO2_ListPrice_MX") ||  attributNameType.equalsIgnoreCase("GO2_ListPrice_CA")){
										if(attributeText != null && attributeText.length() > 0){
											// Removes every character except '-', '?', ':',
											// digits, '.' and ','. For example, "$1,299.99 USD"
											// becomes "1,299.99".
											actualListPrice = attributeText.replaceAll("[^-?:\\d.,]", "").trim();
											// "-1" and "-1.00" become "0". Any other negative
											// value, such as "-5", fails the pattern below because
											// the pattern allows no leading minus, and also
											// becomes "0".
											if (actualListPrice.equalsIgnoreCase("-1")
													|| actualListPrice.equalsIgnoreCase("-1.00")) {
												actualListPrice = "0";
											}
											// Accepts digit groups with optional commas and up to
											// two decimals. "1,299.99" matches. "12.345" does not,
											// because it has three decimals, so it becomes "0".
											Pattern pat = Pattern.compile("[0-9]{1,3}(?:,?[0-9])*(?:\\.[0-9]{1,2})?");
											Matcher mat1 = pat.matcher(actualListPrice);
											if(!mat1.matches()){
												actualListPrice = "0";
											}
											// Only the list price of the selected country sets the price
											if(countrySelection.equalsIgnoreCase("CA")){
												if(attributNameType.equalsIgnoreCase("GO2_ListPrice_CA")) {
													mat1 = pat.matcher(actualListPrice);
													if (actualListPrice.equalsIgnoreCase("-1")
															|| actualListPrice
															.equalsIgnoreCase("-1.00")) {
														msrp = "0";
													}
													else if(!mat1.matches()){
														msrp = "0";
													}
													else {
														msrp = actualListPrice;
													}
												}
											} else if (countrySelection.equalsIgnoreCase("MX")) {
												if (attributNameType.equalsIgnoreCase("GO2_ListPrice_MX")) {
													mat1 = pat.matcher(actualListPrice);
													if (actualListPrice.equalsIgnoreCase("-1")
															|| actualListPrice
															.equalsIgnoreCase("-1.00")) {
														msrp = "0";
													}
													else if (!mat1.matches()) {
														msrp = "0";
													} else {
														msrp = actualListPrice;
													}
												}
											}
											else if(attributNameType.equalsIgnoreCase("GO2_ListPrice")) {
												mat1 = pat.matcher(actualListPrice);
												if (actualListPrice.equalsIgnoreCase("-1")
														|| actualListPrice
														.equalsIgnoreCase("-1.00")) {
													msrp = "0";
												}
												else if (!mat1.matches()) {
													msrp = "0";
												}
												else {
													msrp = actualListPrice;
												}
											}
										}
									}
									// Unlike the price cleanup, commas are removed here too:
									// "1,000 pcs" becomes "1000", which matches, so minQTY is
									// "1000". "N/A" strips to "", which does not match, so minQTY
									// falls back to "1", but "" is still what gets stored in the
									// attribute row.
									if(attributNameType.equalsIgnoreCase("GO2_MaxOrderQty")){
										actualListPrice = attributeText.replaceAll("[^-?:\\d.]", "").trim();

										if (actualListPrice.equalsIgnoreCase("-1")
												|| actualListPrice.equalsIgnoreCase("-1.00")) {
											minQTY = "1";
											actualListPrice = "1";
										}

										// The pattern needs at least one leading digit, so an
										// empty or purely symbolic result always falls back to the
										// default.
										Pattern pat1 = Pattern
												.compile("\\d+(?:.\\d+)?");
										Matcher mat = pat1
												.matcher(actualListPrice);

										if (mat.matches()) {

											minQTY = actualListPrice;
										} else {
											minQTY = "1";
										}
									}else if(attributNameType.equalsIgnoreCase("GO2_LeadTime")){
										actualListPrice = attributeText.replaceAll("[^-?:\\d.]", "").trim();

										if (actualListPrice.equalsIgnoreCase("-1")
												|| actualListPrice.equalsIgnoreCase("-1.00")) {
											leadTime = "0";
											actualListPrice = "0";
										}
										Pattern pat1 = Pattern
												.compile("\\d+(?:.\\d+)?");
										Matcher mat = pat1
												.matcher(actualListPrice);

										if (mat.matches()) {
											leadTime = actualListPrice;
										} else {
											leadTime = "0";
										}
									}


									// The row is written only for active products. The product id
									// at position 1 ties it to the Product row inserted above.
									insertProdAttr.bindString(1,
											productId);
									insertProdAttr.bindString(2,
											attributNameType);
									insertProdAttr.bindLong(3,
											1);
									insertProdAttr.bindLong(4,
											1);
									insertProdAttr.bindString(5,
											actualListPrice);
									insertProdAttr.bindString(6,
											lastUpdate);
									if (status
											.equalsIgnoreCase("Active")) {
										insertProdAttr
												.execute();
										insertProdAttr
												.clearBindings();
									}else{
										insertProdAttr
												.clearBindings();
									}
								}
							}
						}

						System.gc();

						/*
						 * update the product of favorites List
						 */

						gotoApp.deleteproductpartsFavoritsByPartdIdAftersync(
								productId, status);

						/*
						 * update the status of cart and wishlist
						 */
						gotoApp.upDateMycartFromSync(productId,
								partNumber, name, msrp, minQTY,
								leadTime, status);

						// Receives the same values as the cart update. msrp, minQTY and leadTime
						// hold their final values after the whole attribute loop, so the last
						// matching attribute wins.
						gotoApp.upDateMyWishlistFromSync(productId,
								partNumber, name, msrp, minQTY,
								leadTime, status);
					}
				}
			}
			insertProd.close();
			insertProdAttr.close();
			// Stores the cart row count under "selected_part" in the default SharedPreferences
			// with a synchronous commit. Nothing is stored when getAllMyCarts returns null.
			ArrayList<MyCartBean> allCarts = gotoApp.getAllMyCarts();
			if(allCarts != null){
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("selected_part",allCarts.size()).commit();
			}
			
			// Remove the excluded categories and the rows left without a category or product
			if(value!=null || valueProduct!=null){

				// Failures in these cleanup queries are logged and swallowed, so the transaction
				// is still marked successful.
				try {
					// Removes the listed node ids and their direct children only. Grandchildren
					// survive this query, and their assets and attributes are kept because their
					// own Category rows still exist.
					gotoApp.excuteQuery("Delete From Category Where NodeId IN (173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,189,190,191,192,193,194,196,197,198,199,200,201,202,203,204,205,283) OR ParentNodeId IN (173,174,175,176,177,178,179,180,181,182,183,184,185,186,187,189,190,191,192,193,194,196,197,198,199,200,201,202,203,204,205,283)");
					gotoApp.excuteQuery("Delete From CategoryAsset Where NodeId Not IN (Select NodeId From Category)");
					gotoApp.excuteQuery("Delete From CategoryAttribute Where NodeId Not IN (Select NodeId From Category)");

					// The order matters. Products linked from vanished nodes are deleted first, so
					// the next two queries see the reduced Product table and drop those products'
					// attributes and every link to them, including links from categories that were
					// kept.
					gotoApp.excuteQuery("Delete From Product Where Id IN (Select CatProd.ProductId From CategoryProduct As [CatProd] Where CatProd.NodeId Not IN (Select NodeId From Category))");
					gotoApp.excuteQuery("Delete From ProductAttribute Where ProductId Not IN (Select Id From Product)");
					gotoApp.excuteQuery("Delete From CategoryProduct Where ProductId Not IN (Select Id From Product)");
				} catch (Exception e) {
					AndroidLog.e("Exceptions", e.toString());
					e.printStackTrace();
				}
				
			}
			
			// Runs before the image downloads, so a download failure makes the method return false
			// even though the database writes were already marked successful.
			gotoApp.transactionSuccess();
			
			
			String fileName = null;
			// Images are fetched only for categories whose raw status equals "Active" in any case.
			// Entries with a null fileType or path are skipped.
			if (categoryList != null && categoryList.size() > 0) {

				for (int i = 0; i < categoryList.size(); i++) {

					Category cat = categoryList.get(i);
					if (cat != null) {

						if("Active".equalsIgnoreCase(cat.status)){
						
							List<ImagesArray> imagesArray = cat.Images;

							if (imagesArray != null && imagesArray.size() > 0) {

								for (int k = 0; k < imagesArray.size(); k++) {

									ImagesArray images = imagesArray
											.get(k);

									if (images.fileType != null
											&& images.path != null) {

										fileName = images.path;
										// A new downloader is created for each image file, using
										// the caller's context.
										ImageDownloader imgDownloader = new ImageDownloader(context);
										imgDownloader.saveImagetoSdcard(fileName);
									}

								}
							}

						}
					}
				}
			}

		}catch(Exception e){
			// Any exception from parsing, binding, the favorites, cart or wishlist updates, or
			// image saving ends up here and gives false.
			e.printStackTrace();
			AndroidLog.e("Exceptions", e.toString());
			return false;
		}finally {
			
			// Errors from endTransaction or close are swallowed so that they cannot replace the
			// true or false result.
			try {
				gotoApp.endTransaction();
				gotoApp.close();
			} catch (Exception e) {
			}
			
		}
		
		return true;
	}

	/**
	 * Imports categories only, from a reader such as a bundled asset file. Every category is
	 * inserted whatever its status, with no favorites sync and no image download. Entries are not
	 * null-checked. A null category, note name, image path or field value throws, and the method
	 * then returns false.
	 */
	public static boolean updateDBFromAsset(Context context, InputStreamReader jsonStr, GoToDataSource gotoApp)  {
	    System.out.println("WebServiceCall.updateDBFromAsset()");
		Value value = null;
		List<Category> categoryList = null;
		
		try {
			
			
            Gson cats = new Gson();
            // Gson reads the entire reader here. The reader is not closed by this method.
            value = cats.fromJson(jsonStr, CategoryService.class).Value;

            
            gotoApp.open();
            gotoApp.startTransaction();            
            
            if (value != null) {
                categoryList = value.Category;
               long startTime = System.currentTimeMillis();
                if(categoryList != null && categoryList.size() > 0)
                {
                	//Delete from Category
                	List<String> deleteCat = new ArrayList<String>();
    				 // Unlike updateDatabase, there is no null-entry check here, so a null
    				 // category throws and ends the import.
    				 for(int i=0; i<categoryList.size();i++)
                     {
                       Category cat = categoryList.get(i);
                       deleteCat.add(cat.nodeId);
                     }
                    
                    deleteRowsById(gotoApp, "DELETE FROM Category WHERE NodeId = ?", deleteCat);
                    deleteRowsById(gotoApp, "DELETE FROM CategoryAsset WHERE NodeId = ?", deleteCat);
                    deleteRowsById(gotoApp, "DELETE FROM CategoryAttribute WHERE NodeId = ?", deleteCat);
                    deleteRowsById(gotoApp, "DELETE FROM CategoryProduct WHERE NodeId = ?", deleteCat);
                }
                	long deletetime = System.currentTimeMillis() - startTime;
    				AndroidLog.e("delete time:", ""+deletetime);
                
                	long statementstarttime = System.currentTimeMillis();
                	
                	SQLiteStatement insertCategory = gotoApp.getStatement("INSERT INTO Category ( " +
            				"CategoryId ," +
            				"BrandId ," +
            				"NodeId ," +
            				"LangId ," +
            				"ParentNodeId ," +
            				"Name ," +
            				"Priority ," +
            				"Status ," +
            				"MetaDescription ," +
            				"MetaKeywords ," +
            				"ShortDescription ," +
            				"LongDescription ," +
            				"LastUpdated" + " ) VALUES (?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?, ? ,?)");
                	          	
                	SQLiteStatement insertAsset =  gotoApp.getStatement("INSERT INTO CategoryAsset ( " +
                				"CategoryId ," +
                				"BrandId ," +
                				"NodeId ," +
                				"LangId ," +
                				"Type ," +
                				"FileName ," +
                				"FileName ," +
                				"Priority ," +
                				"LastUpdated" + " ) VALUES (?, ? ,?, ? ,?, ? ,?, ?, ?)");
                	
                	SQLiteStatement insertAttritube = gotoApp.getStatement("INSERT INTO CategoryAttribute ( " +
                				"CategoryId ," +
                				"BrandId ," +
                				"NodeId ," +
                				"LangId ," +
                				"Type ," +
                				"Text ," +
                				"Priority ," +
                				"LastUpdated" + " ) VALUES (?, ? ,?, ? ,?, ? ,?, ?)");

                	SQLiteStatement insertProduct = gotoApp.getStatement("INSERT INTO CategoryProduct ( " +
                				"CategoryId ," +
                				"BrandId ," +
                				"NodeId ," +
                				"ProductId ," +
                				"Relationship ," +
                				"LastUpdated" + " ) VALUES (?, ? ,?, ? ,?, ?)");
                	
	                if(categoryList != null && categoryList.size() > 0)
	                {
	                	// parentNodeId and both descriptions are reset for each category. Name,
	                	// Priority, Status and LastUpdated are taken as they are, so a null in any
	                	// of them makes bindString throw.
	                	String nodeId = "",parentNodeId="-2",Name="",Priority="",
	                			Status="",MetaDes="NULL",MetaKeywords="NULL",ShowDescription="NULL",LongDescription="NULL",LastUpdated="";
	          
	                	for(int i=0; i<categoryList.size();i++)
	                	{
		                	Category cat = categoryList.get(i);
		                
		                	nodeId = cat.nodeId;
		                	// "-2" is stored as the parent when a category has no ParentNodeId
		                	// note, whereas updateDatabase stores "".
		                	parentNodeId="-2";
		                	ShowDescription="NULL";
		                	LongDescription="NULL";
		                	
		                	// Only ParentNodeId and ProductId notes are used. ChildCategories
		                	// notes are ignored in this path.
		                	if(cat.Notes != null)
		                	{
			                	for(int a=0; a<cat.Notes.size();a++)
				                {
				                	NotesArray abc = cat.Notes.get(a);
				                	if (abc.name.equalsIgnoreCase("ParentNodeId")) 
				                	{
				                		parentNodeId=abc.value;
				                	}
				                	else if(abc.name.equalsIgnoreCase("ProductId")) 
				                	{
				                		
				                		insertProduct.bindString(1, abc.value);
					                		insertProduct.bindLong(2, 1);
					                		insertProduct.bindString(3, nodeId);
					                		insertProduct.bindString(4, abc.value);
					                		insertProduct.bindString(5, "Product");
					                		// The link row's last-updated column gets the text
					                		// "NULL" rather than the category's lastUpdated.
					                		insertProduct.bindString(6, "NULL");
				                		insertProduct.execute();
				                		insertProduct.clearBindings();
					                	
				                	}
				                }
		                	}
				           
		                	
		                	Name = cat.name;
		                	Priority = cat.priority;
		                	Status = cat.status;
		                
		                	if(cat.Description != null)
		                	{
			                	for(int b=0; b<cat.Description.size();b++)
			                	{
			                		DescriptionArray abc = cat.Description.get(b);
			                		if (abc.name.equalsIgnoreCase("ShortDescription")) 
			                    	{
			                    		ShowDescription=abc.value;
			                    	}
			                    	else if(abc.name.equalsIgnoreCase("LongDescription")) 
			                    	{
			                    		LongDescription=abc.value;
			                    	}
			                	}
		                	}
		                	LastUpdated=cat.lastUpdated;
		                	
		                	insertCategory.bindLong(1,1);
	                		insertCategory.bindLong(2,1);
	                		insertCategory.bindString(3,nodeId);
	                		insertCategory.bindLong(4,1);
	                		if(parentNodeId!=null){
	                			insertCategory.bindString(5,parentNodeId);
	                		}
	                		
	                		insertCategory.bindString(6,Name);
	                		insertCategory.bindString(7,Priority);
	                		insertCategory.bindString(8,Status);
	                		insertCategory.bindString(9,MetaDes);
	                		insertCategory.bindString(10,MetaKeywords);
	                		insertCategory.bindString(11,ShowDescription);
	                		insertCategory.bindString(12,LongDescription);
	                		insertCategory.bindString(13,LastUpdated);
	                		// Executed for every category, active or not.
	                		insertCategory.execute();
	                		insertCategory.clearBindings();
	                		
	                		if(cat.Images != null && cat.Images.size() > 0)
			                {
	                			// Each image becomes a row without checking fileType or path for
	                			// null, unlike updateDatabase.
	                			String filetype="",filename="";
				                for(int c=0; c<cat.Images.size();c++)
				                {
				                	ImagesArray abc = cat.Images.get(c);
				                	filetype = abc.fileType;
				                	filename = abc.path;
				                	
				                	insertAsset.bindLong(1, 1);
				            		insertAsset.bindLong(2, 1);
				            		insertAsset.bindString(3, nodeId);
				            		insertAsset.bindLong(4, 1);
				            		insertAsset.bindString(5, filetype);
				            		insertAsset.bindString(6, filename);
				            		insertAsset.bindString(7, "NULL");
				            		insertAsset.bindString(8, "1");
				            		insertAsset.bindString(9, LastUpdated);
				        			insertAsset.execute();
				        			insertAsset.clearBindings();
				                }
			                }
	                		else
				            {    
				            	    // Reached when a category has no images. No rows are written
				            	    // for it.
				            	    AndroidLog.e("TAAGGG==", " IIIIIIMMMMMMAAAADDDDDD ====nulllll=="+"");
				            }
	                		
	                		if(cat.Attributes != null && cat.Attributes.size() > 0)
				            {
					            for(int d=0; d<cat.Attributes.size();d++)
					            {
					            	AttributtesArray abc = cat.Attributes.get(d);
					            	String AttributtesArrayName = abc.name;
					            	String AttributtesArrayText = abc.value;
					            	
				            		insertAttritube.bindLong(1, 1);
				            		insertAttritube.bindLong(2, 1);
				            		insertAttritube.bindString(3, nodeId);
				            		insertAttritube.bindLong(4, 1);
				            		insertAttritube.bindString(5, AttributtesArrayName);
				            		insertAttritube.bindString(6, AttributtesArrayText);
				            		insertAttritube.bindString(7, "1");
				            		insertAttritube.bindString(8, LastUpdated);
				            		insertAttritube.execute();
				        			insertAttritube.clearBindings();
					            }
				            }
				            else
				            {
				            	AndroidLog.e("TAAGGG==", "DDDDDD ====nulllll=="+"");
				            }
	                	}
	                	
	                	
	                }

                }
			// Reached only when every category was written without an exception.
			gotoApp.transactionSuccess();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			// Not wrapped in its own try, so an exception from endTransaction or close propagates
			// to the caller instead of the method returning a result.
			gotoApp.endTransaction();
			gotoApp.close();
		}
		
		return true;
	}

	/**
	 * Compiles sql once and runs it for each id, bound at position 1. The sql must contain exactly
	 * one placeholder. An empty list executes nothing, a null id binds SQL NULL and matches no
	 * row, and a duplicate id simply deletes nothing the second time. The statement is closed in
	 * finally even when an execute throws.
	 */
	private static void deleteRowsById(GoToDataSource gotoApp, String sql, List<String> ids) {
		SQLiteStatement statement = gotoApp.getStatement(sql);
		try {
			for (String id : ids) {
				// bindString rejects null, so null ids are bound with bindNull instead.
				if (id == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, id);
				}
				statement.execute();
				statement.clearBindings();
			}
		} finally {
			statement.close();
		}
	}
	
}
