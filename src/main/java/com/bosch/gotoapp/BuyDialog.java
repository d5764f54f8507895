/*
 * A title-less dialog over an activity with yes and no buttons and a "skip" checkbox. Either
 * button stores the checkbox state under "skipMessage" in the "CheckboxPref" preferences, as the
 * string "checked" or "NOT checked". Yes also runs EshopTransferFile with the category list and
 * cart map given to the constructor. The dialog dismisses itself after any click.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.lormerix.library.bean.MyCartBean;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyDialog extends Dialog implements View.OnClickListener{

	public Activity activity;
	public Dialog d;
	private CheckBox dontShowAgain;
	public Button ok, cancel;
	public static final String PREFS_NAME = "CheckboxPref";
	private ArrayList<String> parentMycartCategory;
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap;

	public BuyDialog(Activity activity, ArrayList<String> parentMycartCategoryList, HashMap<String, ArrayList<MyCartBean>> myCartMap) {
		super(activity);
		this.activity = activity;
		this.parentMycartCategory = parentMycartCategoryList;
		this.hashmapMycartMap = myCartMap;		 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. The transparent window background
		// lets only the layout's own drawing show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.checkbox);
		ok = (Button) findViewById(R.id.btn_yes);
		cancel = (Button) findViewById(R.id.btn_no);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		dontShowAgain = (CheckBox) findViewById(R.id.skip); 
	}

	@Override
	public void onClick(View v) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		switch (v.getId()) {
		case R.id.btn_yes:
			String checkBoxResult = "NOT checked";
			if (dontShowAgain.isChecked())
				checkBoxResult = "checked";
			editor.putString("skipMessage", checkBoxResult);
			editor.commit();
			// The preference is committed before the transfer task starts, so the stored choice
			// does not depend on the transfer's outcome.
			new EshopTransferFile(activity,parentMycartCategory, hashmapMycartMap).execute();
			break;
		case R.id.btn_no:
			String checkBoxResult1 = "NOT checked";
			if (dontShowAgain.isChecked())
				checkBoxResult1 = "checked";
			editor.putString("skipMessage", checkBoxResult1);
			editor.commit();
			break;
		default:
			break;
		}
		// Reached for every id, including the default branch, so any click closes the dialog.
		dismiss();
	}

}
