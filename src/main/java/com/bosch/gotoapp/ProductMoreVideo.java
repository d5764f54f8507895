/*
 * Shows one product video as its large thumbnail and lets the user open or share the link.
 * onCreate reads the video link, caption and category from the intent extras, sets the header and
 * starts ImagesAsynctask. That task derives the thumbnail address from the link's last path
 * segment and downloads and decodes it off the UI thread. Back on the UI thread it shows the
 * image, makes taps open the link and makes a long press open MyResoucesPopup. That popup is kept
 * in myrespopup so onActivityResult can pass request code 1010 back to it.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormerix.library.bean.Category;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Utils;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductMoreVideo extends Activity{

	private ScrollView scrlviewImageGallry;
	private ImageView imgProduct;
	private LinearLayout linloutImages;
	private RelativeLayout relPopupInfo ;
	private RelativeLayout popupProgramInfo;
	private ImageButton imgbtnClose;
	LinearLayout rellot_popupinfo;
	private TextView txtVideoHeader;
	String[] image =null;
	private GoToApplication myApp =null;
	ArrayList<String> youtubeList =null;
	ImageLoaderLazy imgLoader =null ;
	private TextView txtloading =null;
	String selCat ="";
	/**
	 * Set to the current activity in onCreate; the static getTitleQuietly uses it for its network
	 * check, so it needs an instance to have been created first.
	 */
	private static Context context;
	private Button btnPlay;
	private Category cat;
	/**
	 * Replaced on each long press of the thumbnail; onActivityResult forwards request code 1010 to
	 * the latest one and does nothing while it is still null.
	 */
	MyResoucesPopup myrespopup;
	/**
	 * Video link from the extras; the background task receives it as its parameter and keeps it in
	 * clikurl for tapping and sharing.
	 */
	String videoUrl ="";
	String videoText ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(R.layout.product_morevideo);
		myApp = GoToApplication.getInstance();
		txtVideoHeader =(TextView)findViewById(R.id.txtVideoHeader);
		scrlviewImageGallry =(ScrollView)findViewById(R.id.scrlview_productgallary);
		imgProduct =(ImageView)findViewById(R.id.img_product);
		linloutImages =(LinearLayout)findViewById(R.id.linlout_product);
		popupProgramInfo =(RelativeLayout)findViewById(R.id.popupProgramInfo);
		imgbtnClose =(ImageButton)findViewById(R.id.imgbtnClose);
		rellot_popupinfo =(LinearLayout)findViewById(R.id.llTextProgramInfo);
		btnPlay =(Button)findViewById(R.id.btn_play);
		imgLoader = new ImageLoaderLazy(this,true,GoToApplication.EXPANSIONVERSION);


		relPopupInfo =(RelativeLayout)findViewById(R.id.popuplayout_info);
		txtloading =(TextView)findViewById(R.id.txt_loading);
		// An empty listener still makes the text panel clickable, so a tap on it is consumed here
		// instead of being passed on.
		rellot_popupinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imgbtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the surrounding popup area closes the screen, the same as the close button.
		popupProgramInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras(); // get intent                   
		// Without extras nothing is downloaded and the header keeps its layout text; only an error
		// log marks the case.
		if(extras != null){
			videoUrl = extras.getString("PRODUCTVIDEO");
			videoText =extras.getString("PRODUCTVIDEOTEXT");
			selCat =extras.getString("sel_category_name");

			new   ImagesAsynctask().execute(videoUrl);
			txtVideoHeader.setText(videoText);
		}else{
			AndroidLog.e("null", "null");
		}
		// The typeface is applied whether or not extras were present.
		myApp.setTypeFace(txtVideoHeader, myApp.boschBold);
	}

	/**
	 * Asks the YouTube oEmbed endpoint for the link's metadata as JSON and returns its title
	 * field. Returns null when url is null, when no network is available or when the response is
	 * not JSON with a title; only JSONException is caught.
	 */
	public static String getTitleQuietly(String url) {
		try {
			if ((null != url) && (Utils.isNetworkAvailable(context))) {
				String fetchUrl = "http://www.youtube.com/oembed?url=" + url + "&format=json";
				JSONObject json  =    new JSONObject(Utils.getResponseString(fetchUrl));
				return json.getString("title");
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1010 is handled, and only after a popup has been opened; the result is
		// passed to it unchanged.
		switch(requestCode) {
		case 1010:
			if(myrespopup != null){
				myrespopup.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Takes the video link as its only parameter and yields the decoded thumbnail, or null on any
	 * failure.
	 */
	private class ImagesAsynctask extends AsyncTask<String, Void, Bitmap> {
		private ProgressDialog progressDialog;
		private String videoHeader;
		private String clikurl ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears any previous image and hides the play button until a new thumbnail arrives.
			imgProduct.setImageBitmap(null);
			btnPlay.setVisibility(View.GONE);
			progressDialog =ProgressDialog.show(ProductMoreVideo.this,ProductMoreVideo.this.getResources().getText(R.string.app_name), ProductMoreVideo.this.getResources().getText(R.string.loading));
			// The user may dismiss the dialog; the task keeps running and onPostExecute still
			// updates the views.
			progressDialog.setCancelable(true);
			txtloading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Bitmap doInBackground(String... param) {

			URL url =null;
			try {
				String imgurl =param[0];
				clikurl =param[0];
				String imgLinks="";
				String videoId="";
				
				// the video id is the last path segment of the video link
				if (imgurl.contains("/")) {
					videoId =imgurl.substring(imgurl.lastIndexOf("/") + 1,imgurl.length());
				}
				
				imgLinks ="http://img.youtube.com/vi/"+videoId.trim()+"/hqdefault.jpg";
				
			 	url = new URL(imgLinks);
				
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			HttpURLConnection ucon = null;
			InputStream in = null;
			try {
				ucon = (HttpURLConnection) url.openConnection();
				
				ucon.setDoInput(true);
				ucon.connect();
				in = ucon.getInputStream();
			 	if(in !=null){
					// decodeStream returns null when the bytes are not an image, which
					// onPostExecute handles the same way as a failed download.
					return BitmapFactory.decodeStream(in);
				}else{
					return null;
				}
				
			 
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try { in.close(); } catch (Exception ignored) {}
				}
				if (ucon != null) {
					ucon.disconnect();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if(progressDialog !=null){
				progressDialog.dismiss();
			}

			// The popup becomes visible in both outcomes; on null only the loading text changes,
			// to No Data.
			relPopupInfo.setVisibility(View.VISIBLE);
			if(bitmap != null){
				txtloading.setVisibility(View.GONE);
				imgProduct.setImageBitmap(bitmap);
				btnPlay.setVisibility(View.VISIBLE);
				txtloading.setVisibility(View.GONE);
				// Tapping either the thumbnail or the play button opens the link with ACTION_VIEW,
				// so the system picks the app that handles it.
				imgProduct.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clikurl)));
					}
				});
				
				imgProduct.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A fresh popup replaces the stored one on every long press, with videos
						// as the resource kind and the category and caption from the extras.
						myrespopup =new MyResoucesPopup( ProductMoreVideo.this,imgProduct,clikurl,"videos",selCat,videoText);
						myrespopup.displayPopup("");
						// Returning true consumes the long press, so the normal click does not
						// run when the finger lifts.
						return true;
					}
				});
				
				btnPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clikurl)));
					}
				});
			}else{
				txtloading.setText("No Data");
			}

		}
	}
	/**
	 * Copies is into os in 1 KB chunks until read returns -1. Any exception ends the copy without
	 * being reported, and neither stream is flushed or closed here, so the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		try{
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){}
	}
}
