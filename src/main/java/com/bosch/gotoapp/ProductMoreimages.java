/*
 * Shows a gallery of product images passed in as an array of paths and can copy them into a device
 * album. onCreate reads the category name and the path array from the intent extras, shows the
 * first image large and builds a row of thumbnails that swap the large image on tap. The save
 * button starts a background task that runs saavePhototosdcard. That method sets photosSaved, and
 * the task's onPostExecute reads it afterwards to choose the result message. The copy step treats
 * each path as a file name inside a fixed ProjectImages folder on external storage.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Utils;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProductMoreimages extends Activity{

	private ScrollView scrlviewImageGallry;
	private ImageView imgProduct;
	private LinearLayout linloutImages;
	private RelativeLayout popupProgramInfo;
	private ImageButton imgbtnClose;
	LinearLayout rellot_popupinfo;
	/**
	 * Image paths from the IMAGEARRAY extra; null until onCreate reads them, and used both for
	 * display and as file names when saving.
	 */
	String[] image =null;
	private GoToApplication myApp =null;
	private String catName ="";
	private TextView txtCatname ;
	ImageLoaderLazy imgDownLoad;
	private Button btnSavePhoto ;
	/**
	 * Written by saavePhototosdcard on the background thread and read in onPostExecute after that
	 * method has returned.
	 */
	private boolean photosSaved = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_moreimages);
		myApp = GoToApplication.getInstance();
		imgDownLoad = new ImageLoaderLazy(this,GoToApplication.EXPANSIONVERSION);
		txtCatname =(TextView)findViewById(R.id.txt_catName);
		myApp.setTypeFace(txtCatname, myApp.boschRegular);
		txtCatname.setTextColor(getResources().getColor(R.color.category_text));
		scrlviewImageGallry =(ScrollView)findViewById(R.id.scrlview_productgallary);
		btnSavePhoto =(Button)findViewById(R.id.add_phototodevice);
		myApp.setTypeFace(btnSavePhoto, myApp.boschBold);
		imgProduct =(ImageView)findViewById(R.id.img_product);
		linloutImages =(LinearLayout)findViewById(R.id.linlout_product);
		popupProgramInfo =(RelativeLayout)findViewById(R.id.popupProgramInfo);
		imgbtnClose =(ImageButton)findViewById(R.id.imgbtnClose);
		rellot_popupinfo =(LinearLayout)findViewById(R.id.llTextProgramInfo);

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
		popupProgramInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras(); // get intent                   
		// The save button only gets a listener when extras are present; without them tapping it
		// does nothing.
		if(extras != null){
			catName = extras.getString("CATEGORYNAME");
			image =extras.getStringArray("IMAGEARRAY");
			// addImages needs IMAGEARRAY to be present with at least one entry.
			addImages();
			txtCatname.setText(catName);
			btnSavePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap starts a new task; files already copied with nonzero length are not
					// copied again.
					new SaveImagesTorexroth().execute();
				}
			});

		}else{
			AndroidLog.e("null", "null");
		}

	}
	/**
	 * Async task class to copy the product images into the app's album folder
	 */
	private class SaveImagesTorexroth extends AsyncTask<Void, Void, Void>{
		private ProgressDialog progressDialog=null ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog =ProgressDialog.show(ProductMoreimages.this,getResources().getText(R.string.app_name), getResources().getText(R.string.loading));
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Exceptions are only logged; onPostExecute reports whether the images were saved.
				saavePhototosdcard();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			AlertDialog.Builder alrt =new AlertDialog.Builder(ProductMoreimages.this);
			alrt.setTitle(getResources().getText(R.string.app_name));
			// True only if at least one source file existed and no exception followed, because the
			// save method resets it to false at its start and in its catch.
			if(photosSaved){
				alrt.setMessage("Images saved to "+getResources().getText(R.string.app_name)+" album");
			}else{
				alrt.setMessage("Images could not be saved");
			}
			// A null listener means OK simply closes the dialog.
			alrt.setPositiveButton("OK", null);
			alrt.show();
		}
	}
	/**
	 * The first path is shown large and also gets its own thumbnail in the loop.
	 */
	private void addImages(){
		imgDownLoad.DisplayImage(image[0], imgProduct, GoToApplication.EXPANSIONVERSION);
		imgProduct.setTag(image[0]);
		for(int i=0;i<image.length;i++) {
			// Each thumbnail is 55 dp square, converted to pixels for this screen, with 10 px
			// margins.
			LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(Utils.convertDpToPixel(55, this), Utils.convertDpToPixel(55, this));
			layoutParams.setMargins(10, 10, 10, 10);
			ImageView imgList =new ImageView(this);
			imgList.setLayoutParams(layoutParams);	
			// The tag carries the path, so one click listener can show whichever thumbnail was
			// tapped and copy its path into imgProduct's tag.
			imgList.setTag(image[i]);
			imgList.setPadding(3, 0, 3, 0);
			imgDownLoad.DisplayImage(image[i], imgList, GoToApplication.EXPANSIONVERSION);
			imgList.setBackgroundResource(R.drawable.bg_white_small);
			imgList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String imgPath =(String)v.getTag();
					imgDownLoad.DisplayImage(imgPath, imgProduct, GoToApplication.EXPANSIONVERSION);
					imgProduct.setTag(imgPath);
				}
			});
			linloutImages.addView(imgList);
		}
	}

	/**
	 * For each path, copies the source file into an album folder named after the app, then asks
	 * the media scanner to index the copy. Paths whose source file is missing are skipped. The
	 * first exception stops the loop and clears photosSaved, while files copied earlier stay in
	 * place.
	 */
	private void saavePhototosdcard(){
		FileInputStream fis =null;
		photosSaved = false;
		try {
			
			for(int i=0;i<image.length;i++){
				// For a path a.jpg, the source is a.jpg inside the ProjectImages folder under the
				// external storage directory.
				String outputFileName = Environment.getExternalStorageDirectory()+"/com.lormerix.rexroth/ProjectImages/"+image[i];
				
				File   mediaStorageDir  = new File(outputFileName);

				if (mediaStorageDir.exists()){
					// Album folder named after the app
					File   rexrothFile =null;
					// mediaStorageDir is reused for the destination folder, named by the app_name
					// string; mkdirs creates it on first use.
					mediaStorageDir = new File(Environment.getExternalStorageDirectory(),(String) ProductMoreimages.this.getResources().getText(R.string.app_name));
					if (!mediaStorageDir.exists()){
						mediaStorageDir.mkdirs();
					} 
					rexrothFile = new File(mediaStorageDir+ "/"+image[i]);
					// Set as soon as a source exists, before any copying; a later failure resets
					// it in the catch.
					photosSaved = true;
					// A destination that already exists with nonzero length is kept as it is and
					// only rescanned.
					if(!rexrothFile.exists() || rexrothFile.length() <= 0){
						fis = new FileInputStream(outputFileName);
						OutputStream os = null;
						try {
							os = new FileOutputStream(rexrothFile);
							CopyStream(fis, os);
							os.flush();
						} finally {
							try {
								fis.close();
							} finally {
								if(os != null){
									os.close();
								}
							}
						}
						// CopyStream hides read and write errors, so comparing lengths is what
						// detects a short copy; the partial file is deleted and the IOException
						// ends the whole loop.
						if(rexrothFile.length() != new File(outputFileName).length()){
							rexrothFile.delete();
							throw new IOException("Incomplete copy of "+image[i]);
						}
						
					}
				  	// Sent for both new and already existing copies so the media store indexes
				  	// them.
				  	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				 	Uri uri = Uri.fromFile(rexrothFile);
				 	intent.setData(uri);
				 	ProductMoreimages.this.sendBroadcast(intent);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			photosSaved = false;
			AndroidLog.e("Exception", e.toString());
		}
	}

	/**
	 * Same 1 KB copy loop as in ProductMoreVideo: any exception stops it without being reported,
	 * so the caller compares file lengths afterwards.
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
