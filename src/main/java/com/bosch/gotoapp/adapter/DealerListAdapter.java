/*
 * Binds each Locations entry to one dealer row, showing name, phone, fax, web, manager, address,
 * joined part names and a "Building" image, and gives the row buttons to dial, send mail, open the
 * web page, add a contact or get directions. The constructor gives the ImageLoader singleton a
 * memory cache sized from the device's memory class, and getView loads images through it after
 * cancelling any earlier load for a recycled ImageView. Directions come from SetGetdirction with
 * the current position when the toggle is on; otherwise a maps URL is built from the zip text
 * field and opened in BrowserActivity. Every listener keeps the row position and reads the
 * adapter's list only when clicked.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bosch.gotoapp.BrowserActivity;
import com.bosch.gotoapp.DelerLocatorImges;
import com.bosch.gotoapp.R;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.GotoAppLocationFinderUpdate;
import com.bosch.gotoapp.utils.SetGetdirction;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Utils;
import com.lormerix.library.dealerlocator.bean.ContextResult;
import com.lormerix.library.dealerlocator.bean.Locations;
import com.lormerix.library.dealerlocator.bean.Parts;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DealerListAdapter extends ArrayAdapter<Locations> {

	private Activity context;
	private LayoutInflater inflater;
	private int resource;
	private List<Locations> location;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Locations loactionsDirection;
	/**
	 * Source of the current position; directions from it are started only when this is non-null
	 * and has both a latitude and a longitude.
	 */
	private LocationUtils locationUtils;
	GotoAppLocationFinderUpdate mLocationFinderUpdate = null;

	/**
	 * These fields are reassigned on every getView call, so they point to the last bound row; each
	 * row's listener is attached right after the assignment.
	 */
	private ImageButton btnGetDirection, btnAddToContact;
	/**
	 * Owned by the host screen; its checked state chooses between position-based directions and
	 * the zip text in editZip.
	 */
	ToggleButton toggbtnLocationonoroff;
	EditText editZip;

	/**
	 * The Activity does double duty: it starts the other screens and it supplies system services
	 * to initImageLoader.
	 */
	public DealerListAdapter(Activity context, int resource,
			List<Locations> location, LocationUtils locationUtils,
			GotoAppLocationFinderUpdate mLocationFinderUpdate,
			ToggleButton toggbtnLocationonoroff, EditText editZip) {
		super(context, resource, location);
		this.resource = resource;
		this.location = location;
		inflater = LayoutInflater.from(context);
		this.editZip = editZip;
		this.toggbtnLocationonoroff = toggbtnLocationonoroff;
		this.context = context;
		this.locationUtils = locationUtils;
		this.mLocationFinderUpdate = mLocationFinderUpdate;
		imageLoader = ImageLoader.getInstance();
		// Runs on every construction, so each new adapter passes a fresh configuration to the
		// shared ImageLoader.
		initImageLoader();

		// The placeholder shows while an image loads or when the URI is empty; images are cached
		// in memory and on disc as RGB_565 bitmaps, which use 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bosch_placeholder)
				.showImageForEmptyUri(R.drawable.bosch_placeholder)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A recycled convertView still holds the last row's text, image and listeners, so each one is
	 * set or cleared again below for the new position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
			AndroidLog.e("Posttion", "postion==" + position);
		} else {
			view = convertView;
		}
		TextView txtdealerList_DealerName = (TextView) view
				.findViewById(R.id.txtDealerName);
		final TextView txtdealerList_phone = (TextView) view
				.findViewById(R.id.txtPhone);
		TextView txtdealerList_Fax = (TextView) view.findViewById(R.id.txtFax);
		TextView txtdealerList_mail = (TextView) view
				.findViewById(R.id.txtMail);
		TextView txtdealerList_Web = (TextView) view.findViewById(R.id.txtWeb);
		TextView txtdealerList_CategoryName = (TextView) view
				.findViewById(R.id.txtCategoryName);
		TextView txtdealerList_Address = (TextView) view
				.findViewById(R.id.txtAddress);
		TextView txtdealerList_CityPostal = (TextView) view
				.findViewById(R.id.txtCityPostal);
		final ImageView imgDealer = (ImageView) view.findViewById(R.id.imgDealer);

		btnAddToContact = (ImageButton) view.findViewById(R.id.btnAddToContact);
		btnGetDirection = (ImageButton) view.findViewById(R.id.btnGetDirection);
		LinearLayout ll_Dealerlist_SubEmail = (LinearLayout) view
				.findViewById(R.id.llEmail);
		LinearLayout ll_Dealerlist_SubCall = (LinearLayout) view
				.findViewById(R.id.llCall);

		LinearLayout ll_Dealerlist_SubWeb = (LinearLayout) view
				.findViewById(R.id.llWeb);
		LinearLayout ll_dealerlist_maincall = (LinearLayout) view
				.findViewById(R.id.llWeb);
		final ImageButton imgbtnExpand = (ImageButton) view
				.findViewById(R.id.imgbtnExpand);
		final LinearLayout ll_expandview = (LinearLayout) view
				.findViewById(R.id.llExpandView);
		final LinearLayout ll_dealer_main_expandview = (LinearLayout) view
				.findViewById(R.id.llDealerMain);
		// The mail line shows the Manager field, and the email action sends to that same field.
		txtdealerList_DealerName.setText(location.get(position).Name);
		txtdealerList_phone.setText(location.get(position).Phone);
		txtdealerList_Fax.setText(location.get(position).Fax);
		txtdealerList_Web.setText(location.get(position).Url);
		txtdealerList_mail.setText(location.get(position).Manager);
		txtdealerList_Address.setText(location.get(position).Address);
		// For example, City "Springfield", State "IL" and PostalCode "62701" become "Springfield,
		// IL 62701".
		txtdealerList_CityPostal.setText(location.get(position).City + ", "
				+ location.get(position).State +" "+ location.get(position).PostalCode);

		// Comma-separated part names, leaving out "Pneumatics"
		List<Parts> partlist = location.get(position).Parts;
		String partnamefull = "";
		// Every name except the last is followed by a comma. When the last entry is a skipped
		// Pneumatics, a comma already at the end is cut off. For example, [Hydraulics, Pneumatics] builds
		// "Hydraulics," and then trims it to "Hydraulics". An empty list leaves the text empty.
		for (int p = 0; p < partlist.size(); p++) {

			if (p == partlist.size() -1) {
				if (!partlist.get(p).Name.equalsIgnoreCase("Pneumatics")) {
					partnamefull += partlist.get(p).Name;
				}
				else
				{
					if(partnamefull.endsWith(","))
					{
						partnamefull = partnamefull.substring(0, partnamefull.length()-1);
					}
				}
			} else {
				if (!partlist.get(p).Name.equalsIgnoreCase("Pneumatics")) {
					partnamefull += partlist.get(p).Name + ",";
				}
			}

		}
		txtdealerList_CategoryName.setText(partnamefull);

		// Cancelling the pending load, resetting the placeholder and removing the click keep a
		// recycled row from showing or opening the last dealer's image.
		imageLoader.cancelDisplayTask(imgDealer);
		imgDealer.setImageResource(R.drawable.ic_placeholdeloading_100x35);
		imgDealer.setOnClickListener(null);
		imgDealer.setClickable(false);
		// Only the first ContextResult whose Key is "Building", ignoring case, is shown, because
		// the break ends the scan; with no such entry the loading placeholder stays.
		if (location.get(position).ContextResult != null) {

			if (location.get(position).ContextResult.size() > 0) {

				List<ContextResult> contextlist = location.get(position).ContextResult;
				for (int j = 0; j < contextlist.size(); j++) {

					AndroidLog.e("image",
							"" + contextlist.get(j).Key);
					if (contextlist.get(j).Key
							.equalsIgnoreCase("Building")) {
						
						// Held in a final local so the click handler created after loading can
						// pass this URL on.
						final String uri =contextlist.get(j).Value;
						imageLoader.displayImage(contextlist.get(j).Value, imgDealer,
								options, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0,View arg1) {
										Log.d("ImageLoader", "starting");
										imgDealer.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String arg0,	View arg1, FailReason arg2) {
										Log.d("ImageLoader", "failed");
									}

									@Override
									public void onLoadingComplete(String arg0,View arg1, Bitmap bitmap) {
										Log.d("ImageLoader", "complete");
										// The click that opens the full image is attached only
										// after a successful load, so a failed or cancelled load
										// leaves the image not clickable.
										imgDealer.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(context, DelerLocatorImges.class);
												Bundle bundle=new Bundle();
												bundle.putString("URL", uri);
												intent.putExtras(bundle);
												context.startActivity(intent);
											}
										});
										
									}

									@Override
									public void onLoadingCancelled(String arg0,View arg1) {
										Log.d("ImageLoader", "cancelled");
									}

								});
					break;
					}
				}

			}
		}

		// The contact name is the dealer Name plus the City, the email is the Manager field, and
		// the address joins address, city, state and postal code with commas.
		btnAddToContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.addContact( location.get(position).Name + " " + location.get(position).City,
						location.get(position).Phone,
						location.get(position).Manager,
						location.get(position).Address + ", "
								+ location.get(position).City + ", "
								+ location.get(position).State + ", "
								+ location.get(position).PostalCode,context);	
			}
		});

		// Web and name clicks are cleared first and set again only when Url has non-blank text, so
		// a recycled row never opens another dealer's link.
		ll_Dealerlist_SubWeb.setOnClickListener(null);
		ll_Dealerlist_SubWeb.setClickable(false);
		txtdealerList_DealerName.setOnClickListener(null);
		txtdealerList_DealerName.setClickable(false);
		if (location.get(position).Url != null
				&& location.get(position).Url.trim().length() > 0) {
			ll_Dealerlist_SubWeb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("about_link", location.get(position).Url);
					context.startActivity(intent);
				}
			});
			

			txtdealerList_DealerName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("about_link", location.get(position).Url);
					context.startActivity(intent);
				}
			});
			
			

		}

		// The call area is clickable only for a non-blank phone; ACTION_DIAL opens the dialer with
		// the number filled in and does not place the call.
		ll_Dealerlist_SubCall.setOnClickListener(null);
		ll_Dealerlist_SubCall.setClickable(false);
		if (location.get(position).Phone != null
				&& location.get(position).Phone.trim().length() > 0) {
			ll_Dealerlist_SubCall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:"
							+ location.get(position).Phone));
					context.startActivity(callIntent);
				}
			});
		}

		// With the toggle on, nothing happens unless both coordinates are known; in that case a
		// new SetGetdirction is started with execute().
		btnGetDirection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstantsValues.closekeypad(v, (context));
				if (toggbtnLocationonoroff.isChecked()) {

					if (locationUtils != null) {

						if (locationUtils.getLatitude() != null
								&& locationUtils.getLongitude() != null) {
							new SetGetdirction(context, locationUtils, location.get(position))
									.execute();
						}
					}
				} else {

					// The second Uri.encode argument leaves spaces and commas unescaped, so a zip
					// of "12345" gives saddr=12345, and daddr holds the joined dealer address.
					String strUri = "http://maps.google.com/maps?saddr="
							+ Uri.encode(editZip.getText().toString(), " ,")
							+ "&daddr="
							+ Uri.encode(SetGetdirction.joinParts(location.get(position).Address,
							location.get(position).City,
							location.get(position).State,
							location.get(position).PostalCode), " ,");

					try {

						AndroidLog.e("Uri", strUri);
						Intent intent = new Intent(context, BrowserActivity.class);
						intent.putExtra("about_link", strUri);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Sends to the Manager field with the subject and body from string resources;
		// createChooser lets the user pick the mail app each time.
		ll_Dealerlist_SubEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstantsValues.closekeypad(v, (context));
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { location.get(position).Manager });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
				i.putExtra(android.content.Intent.EXTRA_TEXT,context.getString(R.string.mail_body_text));
				context.startActivity(Intent.createChooser(i,"Email Application"));
			}

		});

		// A visibility of 0 is View.VISIBLE, so a click on an expanded row collapses it and shows
		// the plus icon and plain background; otherwise it expands with the minus icon.
		imgbtnExpand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidLog.e("onclick", "onClick");
				if (ll_expandview.getVisibility() == 0) {
					ll_expandview.setVisibility(LinearLayout.GONE);
					ll_dealer_main_expandview
							.setBackgroundResource(R.drawable.dealerlocator_list_bg);

					imgbtnExpand.setImageResource(R.drawable.ic_dealerlocator_plus);
				} else {
					ll_expandview.setVisibility(LinearLayout.VISIBLE);
					ll_dealer_main_expandview
							.setBackgroundResource(R.drawable.dealerlocator_list_expned);
					imgbtnExpand.setImageResource(R.drawable.ic_dealerlocator_minus);

				}
			}
		});

		// A tap anywhere on the row runs the same expand and collapse toggle as the expand button.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (ll_expandview.getVisibility() == 0) {
					ll_expandview.setVisibility(LinearLayout.GONE);
					ll_dealer_main_expandview
							.setBackgroundResource(R.drawable.dealerlocator_list_bg);

					imgbtnExpand.setImageResource(R.drawable.ic_dealerlocator_plus);
				} else {
					ll_expandview.setVisibility(LinearLayout.VISIBLE);
					ll_dealer_main_expandview
							.setBackgroundResource(R.drawable.dealerlocator_list_expned);
					imgbtnExpand.setImageResource(R.drawable.ic_dealerlocator_minus);

				}
			}
		});

		return view;

	}

	/**
	 * getMemoryClass gives the app's memory limit in megabytes; one eighth of it, in whole
	 * megabytes, becomes the cache size, so a class of 64 gives 8388608 bytes. The FIFO cache is
	 * then capped at 7388608 bytes. Systems below API level 5 get a fixed 2 MB.
	 */
	private void initImageLoader() {

		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= 5) {
			ActivityManager mgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			memoryCacheSize = (1024 * 1024) * (mgr.getMemoryClass() / 8);
		} else
			memoryCacheSize = 1024 * 1024 * 2;

		// Five threads at lowered priority load images, and LIFO order serves the most recently
		// requested image first, such as rows that have just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(memoryCacheSize)
				.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Downloads an image URL into a file in an external-storage cache folder, reuses that file
	 * when it is already there and not empty, and decodes it. On success it shows the bitmap in
	 * the given view and makes the view open DelerLocatorImges with the URL.
	 */
	private class SetImagestoLogo extends AsyncTask<String, Void, Bitmap> {

		
		ImageView imgview;
		File cacheDir;
		String urls;

		private String clikurl = "";

		public SetImagestoLogo(ImageView imgview) {
			this.imgview = imgview;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imgview.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			try {

				// The cache folder is set only when external storage reports itself as mounted.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {

					cacheDir = new File(
							android.os.Environment.getExternalStorageDirectory()
									+ "/.com.lormerix.rexroth/.DownLoadProjectImages/");
				}

				if (!cacheDir.exists())
					cacheDir.mkdirs();

				urls = args[0].trim();

				// The file name is the decimal hashCode of the trimmed URL, so the same URL always
				// maps to the same file and later calls read it instead of downloading again.
				String filename = String.valueOf(urls.hashCode());
				File f = new File(cacheDir, filename);

				// A file of zero length counts as missing and is downloaded again.
				if (!f.exists() || f.length() <= 0) {

					URL url = new URL(urls);

					HttpURLConnection ucon = (HttpURLConnection) url
							.openConnection();

					// Connecting and reading each time out after 30 seconds, and redirects are
					// followed.
					ucon.setConnectTimeout(30000);
					ucon.setReadTimeout(30000);
					ucon.setInstanceFollowRedirects(true);

					InputStream is = ucon.getInputStream();

					System.out.println("name:" + f.getName());

					OutputStream outstream = new FileOutputStream(f);

					Utils.CopyStream(is, outstream);

					outstream.close();

					ucon.disconnect();

					// The bitmap is decoded from the saved file after the stream is closed, so
					// both branches decode the same way.
					Bitmap bitmap = Utils.decodeFile(f);
					if (bitmap != null) {

						return bitmap;
					} else
						return null;
				} else {

					Bitmap bitmap = Utils.decodeFile(f);
					if (bitmap != null) {

						return bitmap;
					} else
						return null;
				}
			} catch (Exception e) {

				// Any failure returns null, so onPostExecute leaves the view unchanged.
				e.printStackTrace();
				AndroidLog.e("File Download", "File==" + e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// A null bitmap leaves the view as it is, without a new image or a click listener.
			if (bitmap != null) {
				imgview.setImageBitmap(bitmap);
				imgview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, DelerLocatorImges.class);
						Bundle bundle = new Bundle();
						bundle.putString("URL", urls);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		}
	}

}
