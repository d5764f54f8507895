/*
 * Shows a MyResoucesPopup as the content of its own activity. It reads the origin, type, category,
 * display name, position and view size from the launching intent's extras, then builds, places and
 * displays the popup. It also forwards results for request code 1010 back to that popup. The
 * launching intent must carry extras.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

public class MyResoucesPopupActivity extends Activity {
	MyResoucesPopup myresPopup=null;
	String strOrgName="";
	String dataType="";
	Point p;
	String mainCatefory="";
	String displayName="";
	int px;
	int py;
	String displayPostion="";
	int viewWidth;
	int viewHeight;
	boolean isFrommoremedia=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.newpopupview);
		Intent intent=getIntent();
		Bundle strval=intent.getExtras();
		strOrgName=strval.getString("OrgData");
		dataType=strval.getString("DataTypes");
		
		mainCatefory=strval.getString("MainCategory");
		displayName=strval.getString("DisplayName");
		p=strval.getParcelable("POINT");
		px=strval.getInt("PX");
		py=strval.getInt("PY");			
		displayPostion=strval.getString("DisplayPosition");
		viewWidth=strval.getInt("ViewWidth");
		viewHeight=strval.getInt("ViewHeight");	
		// A missing flag reads as false, which selects the constructor without the trailing true
		// argument.
		isFrommoremedia=strval.getBoolean("isMoreFromMedia");
		
	
		if(isFrommoremedia==true)
			myresPopup=new MyResoucesPopup(this, null, strOrgName, dataType, mainCatefory, displayName,true);
			else
				myresPopup=new MyResoucesPopup(this, null, strOrgName, dataType, mainCatefory, displayName);			
		
		// A parcelable POINT takes precedence. Without one, the separate PX and PY extras are
		// used, each defaulting to 0 when absent.
		if(p==null)	
			myresPopup.setPopupPoint(px,py);
		else
			myresPopup.setPopupPoint(p);
		 myresPopup.setViewDimension(viewWidth, viewHeight);
		 myresPopup.displayPopup(displayPostion);
		 
		 myresPopup.setFromActivity(true);
	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		 super.onActivityResult(requestCode, resultCode, data);  
		 // Only request code 1010 reaches the popup; results with any other code are ignored.
		 if(requestCode==1010)
		 {
			 if(myresPopup!=null)
			 {
				 myresPopup.onActivityResult(requestCode, resultCode, data);
	    	    }
		 }	
	 }
	 /**
	 * Called before the activity is destroyed.
	 */
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
	 }
	
}
