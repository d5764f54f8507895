/*
 * Shows one image, whose address arrives as the "URL" intent extra, in an ImageView sized to the
 * screen, with a close button that finishes the activity. onCreate builds display options for the
 * shared Universal Image Loader and hands it the URL. The loader's listener opens a progress
 * dialog when loading starts and dismisses it on completion, failure or cancellation, so the
 * dialog field is shared by those four callbacks. The inner AsyncTask is a second path to the same
 * ImageView: it caches the download as a file named after the URL's hash code and decodes it off
 * the main thread, with its own progress dialog.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lormerix.library.common.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DelerLocatorImges extends Activity {
	private ImageButton imgBtnClose;
	private ImageView imgDealerHouse;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	String url = "";
	/**
	 * Stays null until onLoadingStarted creates it, which is why the other three callbacks check
	 * for null before dismissing.
	 */
	ProgressDialog progressDialog = null;
	private int screenWidth = 0, screnHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delerlocator_imges);

		Bundle extras = getIntent().getExtras();

		imageLoader = ImageLoader.getInstance();

		imgBtnClose = (ImageButton) findViewById(R.id.btnCloseDialog);
		imgDealerHouse = (ImageView) findViewById(R.id.imgDelerImges);

		 // The placeholder drawable shows while loading and a transparent color for an empty URI.
		 // Results are cached in memory and on disc, decoded as RGB_565 (2 bytes per pixel instead
		 // of 4 for ARGB_8888), and stretched to fill the target size exactly.
		 options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.bosch_placeholder)
		 .showImageForEmptyUri(R.color.transparent)
		 .cacheInMemory()
		 .cacheOnDisc()
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		 .build();
		// Without extras nothing is loaded and the view keeps its layout content, but the close
		// button below is still wired up.
		if (extras != null) {
			url = extras.getString("URL");

			// getting the screen size of the device
			Display display = getWindowManager().getDefaultDisplay();
			// Width and height of the default display in pixels.
			screenWidth = display.getWidth();;
			screnHeight = display.getHeight();;
			
			ImageSize imageSize = new ImageSize(screenWidth, screnHeight);
			
			imageLoader.displayImage(url, imgDealerHouse,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String uri, View view) {
					// Each load start builds a new dialog. Because it is cancelable, the user can
					// dismiss it with back before loading ends.
					progressDialog = new ProgressDialog(DelerLocatorImges.this);
					progressDialog.setMessage("Loading....");
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(true);
					progressDialog.show();
					Log.d("ImageLoader", "starting");
				}
				
				@Override
				public void onLoadingFailed(String uri, View view, FailReason failReason) {
					Log.d("ImageLoader", "failed");
					// The isShowing check skips dismissing a dialog the user has already
					// cancelled.
					if (progressDialog != null && progressDialog.isShowing()) {
				          progressDialog.dismiss();
				        }
				}
				
				@Override
				public void onLoadingComplete(String uri, View view, Bitmap imgInfo) {
					Log.d("ImageLoader", "complete");
					if (progressDialog != null && progressDialog.isShowing()) {
				          progressDialog.dismiss();
				        }
					
				}
				
				@Override
				public void onLoadingCancelled(String uri, View view) {
					Log.d("ImageLoader", "cancelled");
					if (progressDialog != null && progressDialog.isShowing()) {
				          progressDialog.dismiss();
				        }
					
				}
			});
		}

		// The null check keeps onCreate working with a layout that lacks the close button.
		if (imgBtnClose != null) {
			imgBtnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Takes the image URL as its first parameter and returns the decoded bitmap, or null on any
	 * failure.
	 */
	class SetImagestoBuilding extends AsyncTask<String, Void, Bitmap> {
		String urls;
		File cacheDir;
		private String clikurl = "";
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DelerLocatorImges.this);
			progressDialog.setMessage("Loading....");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Find the dir to save cached images
				String sdState = android.os.Environment.getExternalStorageState();
				if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
					File sdDir = android.os.Environment.getExternalStorageDirectory();
					// Uses a hidden folder on external storage when it is mounted, otherwise the
					// app's internal cache directory. mkdirs below creates whichever is missing.
					cacheDir = new File(sdDir + "/.com.lormerix.rexroth/.DownLoadProjectImages/");
				} else {
					cacheDir = getCacheDir();
				}

				if (!cacheDir.exists())
					cacheDir.mkdirs();
				urls = params[0];
				// The file name is the URL's hash code as decimal text, so a URL whose hashCode is
				// -42 is stored as a file named "-42". Two URLs with equal hash codes share one
				// file.
				String filename = String.valueOf(urls.hashCode());
				File f = new File(cacheDir, filename);
				// A zero-length file counts as absent. A non-empty file that fails to decode is
				// deleted and downloaded again.
				if (f != null && f.exists() && f.length() > 0) {

					Bitmap b = Utils.decodeFile(f);
					if (b != null) {
						return b;
					}
					f.delete();
				}
				// from web
				URL imageUrl = new URL(urls);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				// Connect and read each time out after 30000 ms (30 s). Timeouts surface as
				// exceptions caught below.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = null;
				try {
					is = conn.getInputStream();
					String s = f.getName();
					System.out.println("name:" + s);
					// Opening the stream truncates any existing file before the copy starts.
					OutputStream os = new FileOutputStream(f);
					try {
						Utils.CopyStream(is, os);
					} finally {
						os.close();
					}
				} finally {
					if (is != null)
						is.close();
					conn.disconnect();
				}
				return Utils.decodeFile(f);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.dismiss();

			// The bitmap becomes the view's background drawable, not its image source.
			if (result != null)
				imgDealerHouse.setBackgroundDrawable(new BitmapDrawable(
						result));
		}

	}
}
