/*
 * Turns cart contents into an XML catalog document and opens a checkout web page with it as posted
 * form data. The caller passes the category names and a map from each name to its cart entries.
 * doInBackground walks the names in order and turns each entry into a CatalogItem carrying its
 * desired quantity in "PCS" and its part number as object key. It then serializes the CatalogItems
 * with Simple XML. onPostExecute URL-encodes that XML with fixed OCI parameters and starts
 * EshopWebview with the address and the encoded body.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bosch.gotoapp.eshoppojo.CatalogItem;
import com.bosch.gotoapp.eshoppojo.CatalogItems;
import com.bosch.gotoapp.eshoppojo.Configuration;
import com.bosch.gotoapp.eshoppojo.Item;
import com.bosch.gotoapp.eshoppojo.Quantity;
import com.lormerix.library.bean.MyCartBean;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.simpleframework.xml.core.Persister;

public class EshopTransferFile extends AsyncTask< Uri , Void , Void >  {
	
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap;
	private ArrayList<String> parentMycartCategory;
	private Activity context;
	String serializedXML;
	private boolean serializeFailed;
	ProgressDialog pdg=null;
	/**
	 * Collects items across every category; items holds a reference to this same list.
	 */
	List <CatalogItem> catalogItems=new ArrayList<CatalogItem>();
	CatalogItems  items = new CatalogItems();
	public EshopTransferFile(Activity context,ArrayList<String> parentMycartCategory,HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap) {
		this.context = context;
		this.hashmapMycartMap = hashmapMycartMap;
		this.parentMycartCategory = parentMycartCategory;
	
	}
	@Override
	protected void onPreExecute() {
		// Shows an indeterminate dialog that the user cannot cancel, so it stays up until the
		// handler dismisses it.
		pdg=pdg.show(context,"","Please wait...",true,false);
	}

	@Override
	protected Void doInBackground(Uri... params) {
		try {
			for (int j = 0; j < parentMycartCategory.size(); j++) {
				ArrayList<MyCartBean> hashmapValues = hashmapMycartMap.get(parentMycartCategory.get(j));
			    for (int i = 0; i < hashmapValues.size(); i++) {
			    	CatalogItem catalogItem = new CatalogItem();
			    	Quantity quantity1 = new Quantity();
			    	Configuration CONSISTENT1 = new Configuration();
			    	Item Items =new Item();
			    	quantity1.setValue(String.valueOf(hashmapValues.get(i).getDesiredQty()));
					quantity1.setUoM("PCS");
					catalogItem.setQuantity(quantity1);
					CONSISTENT1.setCONSISTENT("T");
					CONSISTENT1.setComplete("T");
					Items.setOBJ_KEY(hashmapValues.get(i).getPartNumber());
					CONSISTENT1.setItem(Items);
					catalogItem.setConfiguration(CONSISTENT1);
					catalogItems.add(catalogItem);
					items.setSchemaLocation("y");
					items.setCatalogItem(catalogItems);
            }
			
			// Runs once per category, after that category's entries are added. Each pass
			// serializes everything collected so far, so the last pass covers all categories. With
			// no categories it never runs, leaving serializedXML null and serializeFailed false.
			StringWriter writer = new StringWriter();
			try {
				  Persister serializer = new Persister();
				  serializer.write(items, writer);
				  // Tabs, carriage returns and newlines become spaces, then whitespace between
				  // tags is dropped, so ">\n  <" becomes "><".
				  serializedXML=removeSpaces(writer.toString());
				  serializedXML = serializedXML.replaceAll(">\\s*<","><");
			   	  Log.i("xml",serializedXML);
			   	  serializeFailed = false;
			 	} catch (Exception e) {
				  serializeFailed = true;
				  e.printStackTrace();
			  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Bound to the thread that constructs the task, so the dismissal runs on that thread's message
	 * queue.
	 */
	private Handler progressDissmiss = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pdg!= null) {
				if (pdg.isShowing()) {
					pdg.dismiss();
				}
			}
		}
	};
	@Override
	protected void onPostExecute(Void result) {
		progressDissmiss.sendEmptyMessage(0);
		// When serialization failed, the dialog is dismissed and no page is opened.
		if (serializeFailed) {
			return;
		}
		String  param = addParametersToUrl(serializedXML);
		progressDissmiss.sendEmptyMessage(0);
		Intent intent=new Intent(context, EshopWebview.class);
		intent.putExtra("url","https://eshop.example/eShopMobileUS");
		intent.putExtra("params",param);
		context.startActivity(intent);
		
	}
	
	public  String removeSpaces (String s)
	{
	    // Replaces each tab, CR or LF with one space, so "a\tb\n" becomes "a b ".
	    return s.replaceAll("[\\t\\n\\r]"," ");
	}



/**
 * Builds an application/x-www-form-urlencoded body in list order, with the given XML as the last
 * field. The LinkedList keeps the fixed OCI fields ahead of the document.
 */
public  String addParametersToUrl(String serializedXML2) {

	List<NameValuePair> params = new LinkedList<NameValuePair>();
	params.add(new BasicNameValuePair("OCI_VERSION","3.5"));
	params.add(new BasicNameValuePair("display","basket"));
	params.add(new BasicNameValuePair("~CALLER", "MOBILE"));
	params.add(new BasicNameValuePair("~FORM", "XML"));
	params.add(new BasicNameValuePair("~OkCode", "ADDI"));
	params.add(new BasicNameValuePair("~xmlDocument", serializedXML));
	return URLEncodedUtils.format(params, "utf-8");
} 


}
