/*
 * Runs a dealer search screen. A search popup collects a postal code or the device location, plus
 * type and part filters. It starts a background lookup and receives the result in onSyncComplete.
 * Results are filtered and kept in alLocations, with a parallel LatLng array, and shown either as
 * pins on a MapView or as rows in a ListView, switched by two buttons. Each pin's snippet holds
 * its list index, which the info window adapter and the info-window click use to find the dealer;
 * the dealer's details then open in a dialog with mail, call, web, contact and direction actions.
 * The map object arrives asynchronously, so map calls either check for it or swallow the failure,
 * and the activity forwards its lifecycle callbacks to the MapView.
 */
package com.bosch.gotoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bosch.gotoapp.adapter.DealerListAdapter;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.DealerLocatiorAsynctask;
import com.bosch.gotoapp.utils.DelerLocatorWebCallingComplete;
import com.bosch.gotoapp.utils.GotoAppLocationFinderUpdate;
import com.bosch.gotoapp.utils.SetGetdirction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.SubCategoryScrollView;
import com.lormerix.library.common.Utils;
import com.lormerix.library.dealerlocator.bean.ContextResult;
import com.lormerix.library.dealerlocator.bean.DealerLocation;
import com.lormerix.library.dealerlocator.bean.Locations;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DealerLocator extends Activity implements DelerLocatorWebCallingComplete,
GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener{

	private LinearLayout llHeader;
	LinearLayout llMain;
	private LinearLayout linloutDealerserchcategory;
	private SubCategoryScrollView scrviewCategory;
	private Resources res;
	/**
	 * Screen position of the search button, captured when the search popup is first built and
	 * reused on every later showing of the same popup.
	 */
	private Point p;
	private DealerLocatiorAsynctask delerAsync = null;
	private ToggleButton toggbtnLocationonoroff;
	private RelativeLayout linloutEmail,relloutBuilding;
	private TextView txtUsecurrnetlocationlabel,txtFax,txtcall,txtEnterZipCodelabel,txtChooseSpecicfictechlabel,
	txtOrlabel,txtRexraothsalesnetLabel,txtName,txtPrts,txtAddress,txtCitystatepostalcode,txtEmail,txtWeb,txtContactinfo,
	txtNoresultLabel,txtDeatilsLabel,txtLoading;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CheckBox cbRexroathheadquarters,cbRexroathSales,cbDistributor,
	cbMobileHydruliks,cbTighteningHydruliks,cbAssemblytech,cbLinearMotions,cbElectronicsdrivesControls,
	cbPneumatics,cbindustrilHydruliks;
	
	private ImageView iccall,icFax,icWeb,icEmail;
	private Button btnSerch,btnAddtoContacts,btnGetDirections;
	/**
	 * Filtered dealers from the last successful search; index i here matches index i in
	 * latlongDelerLoc and markerA and the number stored in each marker's snippet.
	 */
	private ArrayList<Locations> alLocations=null;
	private EditText editZip;
	private AlertDialog alertDialogLoc = null;
	private Dialog popupDelerInfo=null;
	private RelativeLayout liloutCall,liloutWeb;
	/**
	 * Assigned only inside the getMapAsync callback, so any map work in onCreate can run before it
	 * is set.
	 */
	private GoogleMap mMap; // Null until the map is ready.
	private MapView mapView;
	private int screenWidth =0,screnHeight=0;
	/**
	 * Last marker whose custom info window was rendered, so the adapter can hide and re-show that
	 * window when its logo bitmap finishes loading.
	 */
	private Marker marker;
	private ImageButton imgbtnMapview,imgbtnListview,imgbtnSerchCriteria;
	private FrameLayout flMap;
	private ListView lstDealer;
	/**
	 * Positions parsed from alLocations in the same order; setUpMap frames the camera on these and
	 * addMarkersToMap places one pin per entry.
	 */
	private LatLng[] latlongDelerLoc;
	private Marker[] markerA;
	private Locations loactionsDirection;
	private DealerLocation delloc;
	private ImageView imgBuilding;
	private HeaderMain header,headerMain;
	GotoAppLocationFinderUpdate mLocationFinderUpdate = null;
	private GoToApplication myApp = null;
	private LocationUtils locationUtils=null;
	private TextView txtNearestslaesnetwork;
	/**
	 * Postal code of the last search, with spaces removed; it is written back into the zip field
	 * whenever the search popup is built again.
	 */
	private String zipCode="";
	private boolean isVisible = false;
	ImageView imgDownArrow;
	/**
	 * Search popup, built once by showSearchCirteria and then shown again rather than rebuilt
	 * while it is not showing.
	 */
	PopupWindow windowSerch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealerlocator);
		myApp=GoToApplication.getInstance();
		res=getResources();
		Display display = getWindowManager().getDefaultDisplay();
		locationUtils=new LocationUtils();
		txtNoresultLabel=(TextView)findViewById(R.id.txtNoresultLabel);
		imgbtnSerchCriteria=(ImageButton)findViewById(R.id.imgbtnSerchCriteria);
		imgbtnSerchCriteria.setOnClickListener(onClick);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		header = new HeaderMain(llHeader,this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setHomeCliklistner();//dealerLocator header
		// Display size is read once here; showSearchCirteria later sizes the popup from these
		// values.
		screenWidth=display.getWidth();
		screnHeight=display.getHeight();
		flMap=(FrameLayout)findViewById(R.id.flmap);
		imgbtnMapview=(ImageButton)findViewById(R.id.imgbtnMapview);
		imgbtnListview=(ImageButton)findViewById(R.id.imgbtnListview);
		lstDealer=(ListView)findViewById(R.id.lstDealer);
		imgbtnMapview.setOnClickListener(onClick);
		imgbtnListview.setOnClickListener(onClick);
		mLocationFinderUpdate=new GotoAppLocationFinderUpdate(this);
		txtNearestslaesnetwork=(TextView)findViewById(R.id.txtNearestslaesnetwork);
		mapView = (MapView) findViewById(R.id.map);
		// MapView requires the activity's lifecycle calls to be forwarded to it; the Bundle is
		// passed so the map can restore its own state.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();// needed to get the map to display immediately
		// The GoogleMap instance only exists once this callback runs, and only then can the
		// default camera position be applied for real.
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap map) {
				mMap = map;
				mapDefaultLocation();
			}
		});
		imageLoader = ImageLoader.getInstance();
		initImageLoader();
		// Shared display options for logo loading: a placeholder is shown while loading and for
		// empty URLs, images are cached in memory and on disk, decoded as RGB_565 and downsampled
		// by powers of two.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_placeholdeloading_100x35)
		.showImageForEmptyUri(R.drawable.ic_placeholdeloading_100x35)
		.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		/**
		 * Initialises the MapsInitializer
		 */

		try {
			// Any failure to initialise the maps library is ignored, so the screen still opens
			// without map support.
			MapsInitializer.initialize(this);
		} catch (Exception e) {
		}
		// This call usually runs before onMapReady has set mMap; the try block inside
		// mapDefaultLocation absorbs that case, and onMapReady repeats the call once the map
		// exists.
		mapDefaultLocation();
		imgbtnSerchCriteria.post(new Runnable() {
			@Override
			public void run() {
				showSearchCirteria(imgbtnSerchCriteria);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Removes all markers from the map.
	 */
	public void onClearMap() {
		// Returns early with a toast while mMap is still null.
		if (!checkReady()) {
			return;
		}
		mMap.clear();
	}

	/**
	 * Clears the map and adds the dealer markers again.
	 */
	public void onResetMap(View view) {
		// Clearing first matters: addMarkersToMap only adds markers and never removes existing
		// ones, so without the clear each reset would add another set of pins.
		if (!checkReady()) {
			return;
		}
		// Clear the map because we don't want duplicates of the markers.
		mMap.clear();
		addMarkersToMap();
	}

	/**
	 * Checks map availability; shows a toast when the map is not ready yet.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			Toast.makeText(this, "Map is not ready yet", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Base Location Set As US
	 */
	private void mapDefaultLocation(){
		// Enables zoom controls and centres the camera on a fixed base point at zoom 3, then
		// animates to zoom 3 over 100 ms. Any exception, including a null mMap before onMapReady,
		// is swallowed so the caller continues.
		try {
			mMap.getUiSettings().setZoomControlsEnabled(true);
			LatLng base = new LatLng(39.828328,-98.579416);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(base, 3));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(3),100, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets results: removes all pins, empties the current dealer list and detaches the list
	 * adapter. Exceptions are swallowed, so a null list view or map does not stop a search from
	 * starting.
	 */
	private void getClearView(){
		try {
			onClearMap();
			if (alLocations!=null && alLocations.size()>0) {
				alLocations.clear();
			}
			lstDealer.setAdapter(null);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The snippet is the dealer's list index as text, set in addMarkersToMap. For example, the
		// third pin carries "2", which parses to 2 and selects alLocations.get(2) for the details
		// dialog.
		String mark= marker.getSnippet();
		AndroidLog.e("position",mark);
		showPopupForDealerLocator(alLocations.get(Integer.parseInt(mark)));
	}
	
	/**
	 * Adds the dealer markers, sets the listeners and moves the camera over all dealers.
	 */
	private void setUpMap() {
		// Called with a non-empty dealer list. It redraws all pins, installs the custom info
		// window and the click listeners, and then fits the camera to the dealers.
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.clear();
		addMarkersToMap();
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		// Registers a layout listener that removes itself on its first callback and does nothing
		// else.
		if (mapView.getViewTreeObserver().isAlive()) {
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		// With an empty position array only the listeners are set; LatLngBounds.Builder.build
		// would fail with no points included.
		if (latlongDelerLoc.length == 0) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < latlongDelerLoc.length; i++) {
			builder.include(latlongDelerLoc[i]);
		}
		LatLngBounds bounds = builder.build();
		// The pin count selects the camera padding and the zoom level: more than 12 pins use 3 and
		// zoom 3, 8 to 12 pins use 4 and zoom 4, and 7 or fewer use 5 and zoom 5. For example, 9
		// dealers take the ">7" branch: the camera fits the bounds with 4 pixels of padding, then
		// animates to zoom 4 over one second around that centre.
		if (latlongDelerLoc.length>14) {
			AndroidLog.e("Pin size"," size=="+latlongDelerLoc.length);
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 3));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(3),1000, null);
		}else if (latlongDelerLoc.length>12) {
			AndroidLog.e("Pin size"," size=="+latlongDelerLoc.length);
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 3));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(3),1000, null);
		}else if (latlongDelerLoc.length>10) {
			AndroidLog.e("Pin size"," size=="+latlongDelerLoc.length);
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 4));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(4),1000, null);
		}else if (latlongDelerLoc.length>7) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 4));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(4),1000, null);
		}else if (latlongDelerLoc.length>5) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(5),1000, null);
		}else {
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(5),1000, null);
		}
	}

	/**
	 * Adds one marker per dealer location; the snippet holds the list index.
	 */
	private void addMarkersToMap() {
		// Creates one marker per position, in list order. The title is the dealer name and the
		// snippet is the index, which CustomInfoWindowAdapter.render and onInfoWindowClick turn
		// back into a list entry.
		markerA=new Marker[latlongDelerLoc.length];
		for (int i = 0; i < latlongDelerLoc.length; i++) {
			markerA[i]= mMap.addMarker(new MarkerOptions()
			.position(latlongDelerLoc[i])
			.title(alLocations.get(i).Name)
			.snippet(""+i)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dealerlocator_mappin)));
		}
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		// The memory cache gets one eighth of the app's memory class in bytes. For example, a
		// memory class of 64 MB gives 8 MB, or 8388608 bytes. The FIFO cache is capped a further
		// 1000000 bytes lower, at 7388608.
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= 5)
			memoryCacheSize = (((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass()/8) * 1024 * 1024;
		else
			memoryCacheSize = 2 * 1024 * 1024;

		// Five loader threads at priority 3, with the newest requests served first (LIFO).
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URL, and MD5 hashes
		// of the URLs name the disk cache files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3).threadPoolSize(5)
		.memoryCacheSize(memoryCacheSize).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
		.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize-1000000)).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
		.build();
		// The image loader is a process-wide singleton, so this configuration applies to every
		// later use of ImageLoader.getInstance().
		ImageLoader.getInstance().init(config);
	}

	/**
	 * A custom InfoWindowAdapter.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Both views are inflated once per adapter and reused for every marker, so render must
		 * reset the logo visibility and the title on each call.
		 */
		private final View mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		private final View mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
		/**
		 * Marker whose window has already been redrawn after a logo load. This stops the redraw
		 * from starting an endless reload cycle.
		 */
		private Marker logoRefreshed;
		@Override
		public View getInfoWindow(Marker marker) {
			DealerLocator.this.marker=marker;
			render(marker, mWindow);
			return mWindow;
		}
		@Override
		public View getInfoContents(Marker marker) {
			// The map draws an info window as a snapshot, so a logo that arrives later only
			// appears once the window is hidden and shown again. Showing it again calls
			// getInfoWindow and render once more.
			if (DealerLocator.this.marker != null
					&& DealerLocator.this.marker.isInfoWindowShown()) {
				DealerLocator.this.marker.hideInfoWindow();
				DealerLocator.this.marker.showInfoWindow();
			}
			return null;
		}
		/**
		 * Finds the dealer through the index in the snippet. The logo is shown only when a
		 * ContextResult with key "logo" has a value that is not null, not the text "null" and not
		 * empty. Entries checked before the logo entry hide the image, and the loop stops at the
		 * first logo key.
		 */
		private void render(final Marker marker, View view) {	
			String id=marker.getSnippet();
			AndroidLog.e("id",marker.getSnippet());
			final ImageView imgLogo=(ImageView)view.findViewById(R.id.catIcon);
			List<ContextResult> conteRes=alLocations.get(Integer.parseInt(id)).ContextResult;
			if (conteRes != null && conteRes.size()>0) {
				for (int j = 0; j < conteRes.size(); j++) {
					if (conteRes.get(j).Key.equalsIgnoreCase("logo")) {
						imgLogo.setVisibility(View.VISIBLE);
						if (conteRes.get(j).Value != null && !conteRes.get(j).Value.equalsIgnoreCase("null") && !conteRes.get(j).Value.equalsIgnoreCase("")) {
							// Asks the loader for a bitmap sized for a 60 by 30 area instead of
							// the full image.
							ImageSize targetSize = new ImageSize(60, 30); // result Bitmap will be fit to this size
							imageLoader.loadImage(conteRes.get(j).Value, targetSize,options, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									imgLogo.setImageResource(R.drawable.ic_placeholdeloading_100x35);
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									imgLogo.setImageBitmap(loadedImage);
									// Forces the shown window to be redrawn once per marker now
									// that the bitmap is in the view.
									if (!marker.equals(logoRefreshed)) {
										logoRefreshed = marker;
										getInfoContents(marker);
									}
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
						}else {
							imgLogo.setVisibility(View.GONE);
						}
						break;
					}else {
						imgLogo.setVisibility(View.GONE);
					}
				}
			}else {
				imgLogo.setVisibility(View.GONE);
			}
			// A null title is replaced by an empty string, so the reused view never keeps the
			// previous dealer's name.
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			if (title != null) {
				titleUi.setText(title);
			} else {
				titleUi.setText("");
			}
		}
	}
	
	/**
	 * Shows the popup with the details of a dealer.
	 */
	private void showPopupForDealerLocator(final Locations locations){
		// Builds a new dialog on every call and points the shared popup fields at its views. Each
		// action is wired only when its value is present, so a dealer without a mail address,
		// phone or URL leaves that row without a click action.
		popupDelerInfo = new Dialog(DealerLocator.this,R.style.customPopup);//Create dialog
		popupDelerInfo.setContentView(R.layout.popup_delerlocatorinfo);//Setting layouts to popup
		ImageButton btnCloseDialog = (ImageButton) popupDelerInfo.findViewById(R.id.btnCloseDialog);
		if (btnCloseDialog != null) {
			btnCloseDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDelerInfo.dismiss();
				}
			});
		}
		popupDelerInfo.setCancelable(true);
		popupDelerInfo.setCanceledOnTouchOutside(true);
		txtDeatilsLabel=(TextView)popupDelerInfo.findViewById(R.id.txtDeatilsLabel);
		relloutBuilding=(RelativeLayout)popupDelerInfo.findViewById(R.id.relloutBuilding);
		txtLoading=(TextView)popupDelerInfo.findViewById(R.id.txtLoadings);
		linloutEmail = (RelativeLayout)popupDelerInfo.findViewById(R.id.liloutEmail);
		liloutCall = (RelativeLayout)popupDelerInfo.findViewById(R.id.liloutCall);
		if (locations.Manager!=null && locations.Manager.trim().length()>0) {
			linloutEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConstantsValues.closekeypad(view, DealerLocator.this);
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					// Addresses the mail to the dealer's Manager field, with subject and body
					// taken from string resources, and lets the user pick a mail app.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { locations.Manager });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, DealerLocator.this.getString(R.string.mail_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, DealerLocator.this.getString(R.string.mail_body_text));
					startActivity(Intent.createChooser(	emailIntent, "Email Application"));
				}
			});
		}
		if (locations.Phone!=null && locations.Phone.trim().length()>0) {
			liloutCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					phoneIntent.setData(Uri.parse("tel:" + locations.Phone));
					startActivity(phoneIntent);
				}
			});
		}
		liloutWeb=(RelativeLayout)popupDelerInfo.findViewById(R.id.liloutWeb);
		if (locations.Url!=null && locations.Url.trim().length()>0) {
			liloutWeb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConstantsValues.closekeypad(view, DealerLocator.this);
					Intent webIntent=new Intent(DealerLocator.this,BrowserActivity.class);
					webIntent.putExtra("about_link", locations.Url);
					startActivity(webIntent);
				}
			});
		}
		imgBuilding=(ImageView)popupDelerInfo.findViewById(R.id.imgBuilding);
		// Removes any click action left from earlier so that it cannot act before the building
		// image has loaded; SetImagestoBuilding adds the action after a successful load.
		imgBuilding.setOnClickListener(null);
		// Only the first ContextResult with key "Building" starts a download, and the break stops
		// the search there. With no such key the building section keeps its layout visibility.
		if (locations.ContextResult != null && locations.ContextResult.size()>0) {
			for (int j = 0; j < locations.ContextResult.size(); j++) {
				List<ContextResult> conteRes= locations.ContextResult;
				AndroidLog.e("image",""+conteRes.get(j).Key);
				if (conteRes.get(j).Key.equalsIgnoreCase("Building")) {
					relloutBuilding.setVisibility(View.VISIBLE);
					new SetImagestoBuilding().execute(conteRes.get(j).Value);
					AndroidLog.e("Log","inside");
					break;
				}
			}
		}
		txtContactinfo=(TextView)popupDelerInfo.findViewById(R.id.txtContactinfo);
		txtName=(TextView)popupDelerInfo.findViewById(R.id.txtName);
		txtPrts=(TextView)popupDelerInfo.findViewById(R.id.txtPrts);
		txtAddress=(TextView)popupDelerInfo.findViewById(R.id.txtAddress);
		txtCitystatepostalcode=(TextView)popupDelerInfo.findViewById(R.id.txtCitystatepostalcode);
		txtEmail=(TextView)popupDelerInfo.findViewById(R.id.txtEmail);
		txtcall=(TextView)popupDelerInfo.findViewById(R.id.txtcall);
		txtFax=(TextView)popupDelerInfo.findViewById(R.id.txtFax);
		txtWeb=(TextView)popupDelerInfo.findViewById(R.id.txtWeb);
		btnAddtoContacts=(Button)popupDelerInfo.findViewById(R.id.btnAddtoContacts);
		btnGetDirections=(Button)popupDelerInfo.findViewById(R.id.btnGetDirections);

		icEmail=(ImageView)popupDelerInfo.findViewById(R.id.icMail);
		iccall=(ImageView)popupDelerInfo.findViewById(R.id.icCall);
		icFax=(ImageView)popupDelerInfo.findViewById(R.id.icFax);
		icWeb=(ImageView)popupDelerInfo.findViewById(R.id.icWeb);

		txtAddress.setText(locations.Address);
		txtName.setText(locations.Name);
		// City, state and postal code are joined as "City, State PostalCode"; a missing part
		// appears as the text "null".
		txtCitystatepostalcode.setText(locations.City+", "+locations.State+" "+locations.PostalCode);
		String parts="";
		// Lists the dealer's parts separated by commas, leaving out "Pneumatics". For example,
		// [Mobile Hydraulics, Pneumatics] builds "Mobile Hydraulics," and then trims the comma on
		// the last step, and [A, Pneumatics, B] gives "A,B". An empty parts list gives an empty
		// string.
		for (int j = 0; j < locations.Parts.size(); j++) {
			if (j == locations.Parts.size()-1) {
				if (!locations.Parts.get(j).Name.equalsIgnoreCase("Pneumatics")) {
					parts+=locations.Parts.get(j).Name;
				}else {
					if (parts.endsWith(",")) {
						parts=parts.substring(0, parts.length()-1);
					}
				}
			}else {
				if (!locations.Parts.get(j).Name.equalsIgnoreCase("Pneumatics")) {
					parts+=locations.Parts.get(j).Name+",";
				}
			}
		}
		txtPrts.setText(parts);
		txtEmail.setText(locations.Manager);
		txtcall.setText(locations.Phone);
		txtFax.setText(locations.Fax);
		txtWeb.setText(locations.Url);
		btnAddtoContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.addContact(locations.Name+" "+locations.City, locations.Phone, locations.Manager
						, locations.Address+", "+locations.City+", "+locations.State+", "+locations.PostalCode, DealerLocator.this);
			}
		});
		btnGetDirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// With the location toggle on, directions are worked out from the stored
					// coordinates, and only when both latitude and longitude are set. Otherwise
					// the typed postal code becomes the start address and the joined dealer
					// address the destination, in a maps URL opened in the in-app browser.
					if (toggbtnLocationonoroff.isChecked()) {
						if (locationUtils!=null && locationUtils.getLatitude()!=null && locationUtils.getLongitude()!=null) {
							new SetGetdirction(DealerLocator.this, locationUtils,locations).execute();
						}
					}else {
						// Uri.encode is given " ," as allowed characters, so spaces and commas
						// stay unencoded while other special characters are escaped.
						String getDirction="http://maps.google.com/maps?saddr="+Uri.encode(editZip.getText().toString(), " ,")+"&daddr="+Uri.encode(SetGetdirction.joinParts(locations.Address, locations.City, locations.State, locations.PostalCode), " ,");
						try {
							AndroidLog.e("Uri",getDirction);
							
						startActivity(new Intent(DealerLocator.this,BrowserActivity.class).putExtra("about_link", getDirction));
						
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		});
		popupDelerInfo.show();
	}
	
	/** OnClick Listener...*/
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view==imgbtnSerchCriteria) {
				// Re-shows the existing popup only when it has been built and is hidden. A tap
				// while it is showing, or before it exists, does nothing.
				if (windowSerch!=null && !windowSerch.isShowing()) {
					showSearchCirteria(imgbtnSerchCriteria);
				}
			}else if (view==imgbtnMapview) {
				flMap.setVisibility(View.VISIBLE);
				lstDealer.setVisibility(View.GONE);
				txtNoresultLabel.setVisibility(View.GONE);
				imgbtnMapview.setImageResource(R.drawable.ic_delaerlocator_mapview_hover);
				imgbtnListview.setImageResource(R.drawable.ic_delaerlocator_listview);
				// Pins are redrawn only when results exist, so an empty map keeps whatever camera
				// position it had.
				if (alLocations!=null && alLocations.size()>0) {
					setUpMap();
				}
			}else if (view==imgbtnListview) {
				flMap.setVisibility(View.GONE);
				txtNoresultLabel.setVisibility(View.GONE);
				// The list view takes the place of the no-result label only when there are dealers
				// to show.
				if (alLocations!=null && alLocations.size()>0) {
					lstDealer.setVisibility(View.VISIBLE);
					txtNoresultLabel.setVisibility(View.GONE);
				}else {
					lstDealer.setVisibility(View.GONE);
					txtNoresultLabel.setVisibility(View.VISIBLE);
				}
				imgbtnMapview.setImageResource(R.drawable.ic_delaerlocator_mapview);
				imgbtnListview.setImageResource(R.drawable.ic_delaerlocator_listview_hover);
			}
		}
	};

	/** Pop Up for Search Criteria..*/
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showSearchCirteria(final View v) {
		// A popup that already exists is only shown again, at the saved point p below the anchor.
		// The else branch builds it once, wires the location toggle, the search button and the
		// filter check boxes, sizes it to the screen and shows it.
		if (windowSerch!=null && !windowSerch.isShowing()) {
			windowSerch.showAtLocation(v, Gravity.NO_GRAVITY, p.x, p.y + v.getHeight());
		}else{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout=inflater.inflate(R.layout.popup_dealerlocatorsearch, null);
			final ImageView imgArrowup=(ImageView)layout.findViewById(R.id.imgArrowup);
			scrviewCategory=(SubCategoryScrollView)layout.findViewById(R.id.scrviewCategory	);		
			llMain=(LinearLayout)layout.findViewById(R.id.llMain);
			editZip=(EditText)layout.findViewById(R.id.edtZipCode);
			// Restores the last searched postal code, since each rebuild creates a new EditText.
			editZip.setText(zipCode);
			editZip.clearFocus();
			toggbtnLocationonoroff=(ToggleButton)layout.findViewById(R.id.toggbtnLocationonoroff);
			toggbtnLocationonoroff.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Turning the toggle on clears and disables the zip field and starts a
					// location request whose answer goes to locationOnorOff. Turning it off just
					// re-enables the field.
					if (toggbtnLocationonoroff.isChecked()) {
						editZip.setText("");
						editZip.setEnabled(false);
						// Changes zip code background
						editZip.setBackgroundResource(R.drawable.zipcode_baground_off);
						mLocationFinderUpdate.getLocation(locationOnorOff);
					}else {
						editZip.setEnabled(true);
						// Changes zip code background
						editZip.setBackgroundResource(R.drawable.zipcode_baground);
					}
				}
			});
			btnSerch=(Button)layout.findViewById(R.id.btnSerch);
			btnSerch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ConstantsValues.closekeypad(view, DealerLocator.this);
					if (view == btnSerch) {
						if (Utils.isNetworkAvailable(DealerLocator.this)) {
							// Spaces are removed before validation. For example, "AB 12" becomes
							// "AB12", 4 characters, which passes both checks. "123" is too short
							// and shows the valid-zip message, and "12#45" fails the character
							// check.
							zipCode=editZip.getText().toString().trim();
							if(zipCode.contains(" ")){
								zipCode = zipCode.replace(" ", "");
							}

							// With the location toggle on, the postal code is ignored and the
							// search uses the coordinates in locationUtils.
							if(toggbtnLocationonoroff.isChecked()){
								String serchTypes=setTypes();
								String parts=setSerchParts();
								delerAsync = new DealerLocatiorAsynctask(DealerLocator.this, locationUtils,DealerLocator.this,parts,serchTypes);
								delerAsync.execute();
								// The lookup runs in the background, so the old pins and list are
								// cleared right away, before its result reaches onSyncComplete.
								getClearView();	
							}else if(zipCode.length()>3){
								if(zipCode.matches("[a-zA-Z0-9- ]*")){

									String serchTypes=setTypes();
									String parts=setSerchParts();
									// Parameters(Context,ZipCode,DisplayPopup,Parts,Types..)
									delerAsync = new DealerLocatiorAsynctask(DealerLocator.this, zipCode,DealerLocator.this,parts,serchTypes);
									delerAsync.execute();
									getClearView();

								}else{
									errorMessage(res.getString(R.string.special_characters_zipcode_message));
								}
							}else{
								errorMessage(res.getString(R.string.valid_zipcode_messgae));
							}
						}else{
							errorMessage(res.getString(R.string.network_error_msg));
						}
					}
				}
			});

			imgDownArrow=(ImageView)layout.findViewById(R.id.imgDownArrow);
			scrviewCategory.setImageVIew(imgDownArrow);
			///////// CheckBox/////////
			cbindustrilHydruliks=(CheckBox)layout.findViewById(R.id.cbindustrilHydruliks);
			cbElectronicsdrivesControls=(CheckBox)layout.findViewById(R.id.cbElectronicsdrivesControls); 
			cbLinearMotions=(CheckBox)layout.findViewById(R.id.cbLinearMotions); 
			cbAssemblytech=(CheckBox)layout.findViewById(R.id.cbAssemblytech); 
			cbPneumatics=(CheckBox)layout.findViewById(R.id.cbPneumatics);
			cbMobileHydruliks=(CheckBox)layout.findViewById(R.id.cbMobileHydruliks);
			cbTighteningHydruliks=(CheckBox)layout.findViewById(R.id.cbTighteningHydruliks);
			cbDistributor=(CheckBox)layout.findViewById(R.id.cbDistributor);
			cbRexroathheadquarters=(CheckBox)layout.findViewById(R.id.cbRexroathheadquarters);
			cbRexroathSales=(CheckBox)layout.findViewById(R.id.cbRexroathSales);
			txtEnterZipCodelabel=(TextView)layout.findViewById(R.id.txtEnterZipCodelabel);
			txtUsecurrnetlocationlabel=(TextView)layout.findViewById(R.id.txtUsecurrnetlocationlabel);
			txtChooseSpecicfictechlabel=(TextView)layout.findViewById(R.id.txtChooseSpecicfictechlabel);
			txtOrlabel=(TextView)layout.findViewById(R.id.txtOrlabel);
			txtRexraothsalesnetLabel=(TextView)layout.findViewById(R.id.txtRexraothsalesnetLabel);
			
			final int[] screenPos = new int[2];
			v.getLocationOnScreen(screenPos);
			p = new Point();
			p.x = screenPos[0];
			p.y = screenPos[1];

			// The popup spans the screen width less 20dp and reaches from below the anchor to 20dp
			// above the bottom. For example, on a 1080 by 1920 screen with the anchor at y 200 and
			// 100 pixels tall, and 20dp equal to 60 pixels, the popup is 1020 wide and 1920 - 360
			// = 1560 high.
			int popupWidth =  screenWidth - Utils.convertDpToPixel(20, this);
			int popupHeight = screnHeight-(p.y + v.getHeight() + Utils.convertDpToPixel(20, this));
			windowSerch = new PopupWindow(layout);
			windowSerch.setWidth(popupWidth);
			windowSerch.setHeight(popupHeight);
			windowSerch.setFocusable(true);
			windowSerch.setAnimationStyle(R.style.PopupWindowCategoryAnimation);
			windowSerch.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			imgArrowup.post(new Runnable() {
				@Override
				public void run() {
					// Puts the up arrow under the anchor's centre, then 10 pixels further right.
					// For example, an anchor 120 wide and an arrow 40 wide give 60 - 20 + 10 = 50
					// pixels of left margin.
					int leftMarginImage =v.getWidth()/2 - imgArrowup.getWidth() / 2+10;
					LinearLayout.LayoutParams dynmLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					dynmLay.setMargins(leftMarginImage, 0, 0, 0);
					imgArrowup.setLayoutParams(dynmLay);
				}
			});
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch that starts outside the visible rectangle of rlPopup closes the
					// popup and is consumed. Touches inside fall through to the popup's own views.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Rect rect = new Rect();
						View rlPopup=layout.findViewById(R.id.rlPopup);
						rlPopup.getGlobalVisibleRect(rect);
						if (!rect.contains((int) event.getX(), (int) event.getY())) {
							windowSerch.dismiss();
							return true;
						}
					}
					return false;
				}
			});
			windowSerch.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Resets the shared position value to 0 each time the popup closes.
					Constant.CUR_POSITION=0;
				}
			});
			// On older platform versions a PopupWindow reacts to outside touches and the back key
			// only when it has a background, which is why an empty drawable is set.
			windowSerch.setBackgroundDrawable(new BitmapDrawable());  
			AndroidLog.e("Positio of view","=="+p.x +"=="+p.y + "view width=="+v.getWidth() +"view height ==" +v.getHeight()+"=="+(p.x + (v.getWidth()/2-200)));
			if (windowSerch != null && !windowSerch.isShowing()) {
				windowSerch.showAtLocation(v, Gravity.NO_GRAVITY, p.x,p.y + v.getHeight());
			}
			scrviewCategory.post(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					AndroidLog.e("Height","hh=="+scrviewCategory.getHeight()+"=="+llMain.getHeight());
					// Runs after layout, when the heights are real. The down arrow appears only
					// when the content is taller than the scroll view, as a hint that there is
					// more below.
					if (llMain.getHeight()> scrviewCategory.getHeight()) {
						imgDownArrow.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * GotoApp Location Check For Dealer Locator(Shows Alertes Too)
	 */
	private GotoAppLocationFinderUpdate.LocationResultUpdate locationOnorOff = new GotoAppLocationFinderUpdate.LocationResultUpdate(){
		@Override
		public void gotLocation(Location location){
			if (location!=null) {
				String lt=Double.toString(location.getLatitude());
				String lng=Double.toString(location.getLongitude());
				locationUtils.setLatitude(lt);
				locationUtils.setLongitude(lng);
				editZip.setBackgroundResource(R.drawable.zipcode_baground_off);
				AndroidLog.e("ADRESS==",""+location.getLatitude()+"== "+location.getLongitude());
			}else {
				AlertDialog.Builder builder_static = new AlertDialog.Builder(DealerLocator.this);
				builder_static.setTitle(R.string.app_name);
				builder_static.setMessage(R.string.could_not_found_location).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				alertDialogLoc = builder_static.create();
				alertDialogLoc.show();
				editZip.setEnabled(true);
				editZip.setBackgroundResource(R.drawable.zipcode_baground);
				toggbtnLocationonoroff.setChecked(false);
			}
		}
	};

	/**
	 * Moves the map to the found location (shows an alert when none was found) and opens the search popup.
	 */
	private GotoAppLocationFinderUpdate.LocationResultUpdate locationresultUpdate = new GotoAppLocationFinderUpdate.LocationResultUpdate(){
		@Override
		public void gotLocation(Location location){
			txtNoresultLabel.setVisibility(View.VISIBLE);
			flMap.setVisibility(View.GONE);
			lstDealer.setVisibility(View.GONE);
			if (location!=null) {
				mMap.getUiSettings().setZoomControlsEnabled(true);
				LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 4));
				AndroidLog.e("ADRESS==",""+location.getLatitude()+"== "+location.getLongitude());
				AndroidLog.e("Location==",""+location.getLatitude()+"== "+location.getLongitude());
			}else {
				AlertDialog.Builder builder_static = new AlertDialog.Builder(DealerLocator.this);
				builder_static.setTitle(R.string.app_name);
				builder_static.setMessage(R.string.could_not_found_location).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				alertDialogLoc = builder_static.create();
				alertDialogLoc.show();
			}
			showSearchCirteria(imgbtnSerchCriteria);
		}
	};
	
	/**
	 * Types Setup From Check Boxes In Filtter
	 */
	private String setTypes(){
		// Joins the checked dealer types with commas and removes the last comma. For example, only
		// Distributor checked gives "Distributor". With nothing checked, all three types are used
		// and all three boxes are checked, so the filter on screen matches the query.
		String serchTypes="";
		if (cbDistributor.isChecked()) {
			serchTypes+="Distributor,";
		}
		if (cbRexroathheadquarters.isChecked()) {
			serchTypes+="rexroth goto headquarter,";
		}
		if (cbRexroathSales.isChecked()) {
			serchTypes+="rexroth goto sales,";
		}
		if (serchTypes.length()>0 && serchTypes.contains(",")) {
			if (serchTypes.charAt(serchTypes.length() - 1) == ',') {
				serchTypes = serchTypes.substring(0,serchTypes.length() - 1);
			}
			serchTypes=serchTypes.trim();
		}
		if (serchTypes.length()==0 ||  serchTypes.equals("")) {
			serchTypes="Distributor,rexroth goto headquarter,rexroth goto sales";
			cbDistributor.setChecked(true);
			cbRexroathheadquarters.setChecked(true);
			cbRexroathSales.setChecked(true);
		}
		return serchTypes;
	}
	
	/**
	 * Parts Setup from Check Boxes In Filtter
	 */
	private String setSerchParts(){
		// Builds the part filter the same way from six check boxes. When none are checked, all six
		// parts are sent and their boxes checked. The string is never empty at the trailing-comma
		// check, so charAt is given a valid index.
		String serchParts="";
		if (cbMobileHydruliks.isChecked()) {
			serchParts+="Mobile Hydraulics,";
		}
		if (cbTighteningHydruliks.isChecked()) {
			serchParts+="Tightening Systems,";
		}
		if (cbAssemblytech.isChecked()) {
			serchParts+="Assembly Technologies,";
		}
		if (cbLinearMotions.isChecked()) {
			serchParts+="Linear Motion,";
		}
		if (cbElectronicsdrivesControls.isChecked()) {
			serchParts+="Electric Drives and Controls,";
		}
		if (cbindustrilHydruliks.isChecked()) {
			serchParts+="Industrial Hydraulics,";
		}
		if (serchParts.length()==0 ||  serchParts.equals("")) {
			serchParts="Mobile Hydraulics,Tightening Systems,Assembly Technologies,Linear Motion,Electric Drives and Controls,Industrial Hydraulics";
			cbMobileHydruliks.setChecked(true);
			cbTighteningHydruliks.setChecked(true);
			cbAssemblytech.setChecked(true);
			cbLinearMotions.setChecked(true);
			cbElectronicsdrivesControls.setChecked(true);
			cbindustrilHydruliks.setChecked(true);
		}
		if (serchParts.charAt(serchParts.length() - 1) == ',') {
			serchParts = serchParts.substring(0, serchParts.length() - 1);
		}
		serchParts=serchParts.trim();
		return serchParts;
	}
	
	/**
	 * Global Method for Validation Error Messages.
	 */
	private void errorMessage(String msg){
		// Shows a modal alert with the given text and a single OK button; it cannot be dismissed
		// by tapping outside or pressing back.
		AlertDialog.Builder builder = new AlertDialog.Builder(DealerLocator.this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(msg).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		AlertDialog al = builder.create();
		al.show();
	}
	
	@Override
	public void onSyncComplete(DealerLocation delLoc) {
		AndroidLog.e("latlong","back");
		if (delLoc!=null) {
			onClearMap();
			if (delLoc.HasLocations) {
				if (delLoc.Locations !=null && delLoc.Locations.size()>0) {
					// The previous list is emptied and then replaced by a new one that receives
					// the filtered dealers.
					if (alLocations!=null && alLocations.size()>0) {
						alLocations.clear();
					}
					alLocations=new ArrayList<Locations>();
					ArrayList<Locations> ll=(ArrayList<Locations>) delLoc.Locations;

					for (int i = 0; i < ll.size(); i++) {
						// Only dealers whose single part is Pneumatics are dropped. For example,
						// [Pneumatics] is skipped, while [Pneumatics, Linear Motion] and [Mobile
						// Hydraulics] are kept. If every dealer is dropped, the arrays are empty
						// and setUpMap returns before framing.
						if (ll.get(i).Parts.size()==1) {
							for (int j = 0; j < ll.get(i).Parts.size(); j++) {
								if ("Pneumatics".equalsIgnoreCase(ll.get(i).Parts.get(j).Name)) {
									// locations offering only Pneumatics are skipped
								}else {
									alLocations.add(ll.get(i));
								}
							}
						}else {
							alLocations.add(ll.get(i));
						}
					}
					AndroidLog.e("latlong===","size=="+alLocations.size());
					latlongDelerLoc = new LatLng[alLocations.size()];
					for (int i = 0; i < alLocations.size(); i++) {
						// Latitude and longitude arrive as strings and are parsed into the same
						// index positions as alLocations, which the markers' snippet indices
						// depend on.
						double lat = Double.parseDouble(alLocations.get(i).Latitude);
						double lng = Double.parseDouble(alLocations.get(i).Longitude);
						latlongDelerLoc[i] = new LatLng(lat, lng);
						AndroidLog.e("latlong===",alLocations.get(i).City);
					}
					// Pins are drawn only while the map is visible; otherwise the list is shown.
					// The adapter is set either way, so switching views later finds current data.
					if (flMap.getVisibility()==View.VISIBLE) {
						lstDealer.setVisibility(View.INVISIBLE);
						setUpMap();
					}else {
						lstDealer.setVisibility(View.VISIBLE);
					}
					txtNoresultLabel.setVisibility(View.GONE);
					lstDealer.setAdapter(new DealerListAdapter(DealerLocator.this, R.layout.dealer_list_item, alLocations,locationUtils,mLocationFinderUpdate,toggbtnLocationonoroff,editZip));
				}else {
					// A result with HasLocations set but no entries changes nothing beyond the
					// cleared pins; it is only logged.
					AndroidLog.e("latlong","false=="+delLoc.Locations.size());
				}
			}else {
				// No locations: the results are cleared, the camera returns to the default view,
				// and the service's Status text is shown as the message.
				getClearView();
				mapDefaultLocation();
				AlertDialog.Builder builder= new AlertDialog.Builder(DealerLocator.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(delLoc.Status).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
				AlertDialog al = builder.create();
				al.show();
				AndroidLog.e("latlong","false=="+delLoc.HasLocations);
			}
			// Closes the search popup after every non-null result, whether or not dealers were
			// found.
			if (windowSerch != null && windowSerch.isShowing()) {
				windowSerch.dismiss();
			}
		}
	}

	/**
	 * Set Image for building
	 */
	
	@SuppressLint("InlinedApi")
	class SetImagestoBuilding extends AsyncTask<String, Void, Bitmap>{
		File cacheDir;
		private String clikurl="";
		String urls;
		ImageView img;
		TextView loading;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download starts. The dialog's views are copied into
			// this task's fields, so a later dialog that reassigns the shared fields does not
			// redirect this result.
			relloutBuilding.setVisibility(View.VISIBLE);
			imgBuilding.setOnClickListener(null);
			txtLoading.setVisibility(View.VISIBLE);
			img = imgBuilding;
			loading = txtLoading;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			try{
				// The cache folder is on external storage when mounted, otherwise the app cache.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					// Files go to a hidden folder on external storage when it is mounted,
					// otherwise to the app's cache directory. mkdirs creates any missing parent
					// folders.
					cacheDir = new File(Environment.getExternalStorageDirectory()+"/.com.lormerix.rexroth/.DownLoadProjectImages/");
				} else {
					cacheDir = getCacheDir();
				}
				if(!cacheDir.exists()){
					cacheDir.mkdirs();
				}
				urls=params[0].trim();
				// The file name is the decimal hashCode of the trimmed URL, which may be negative,
				// such as "-1234567". Two URLs with equal hash codes share one cache file.
				String filename=String.valueOf(urls.hashCode());
				File f = new File(cacheDir, filename);
				// A non-empty cached file is decoded without any network access. If it fails to
				// decode, the file is deleted and downloaded again.
				if (f.exists() && f.length()>0) {
					Bitmap bitmap = Utils.decodeFile(f);
					AndroidLog.e("File Download","File=="+urls);
					if (bitmap!=null) {
						return bitmap;
					}else {
						f.delete();
					}
				}

				URL url = new URL(urls);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Both connecting and reading give up after 30 seconds. Any error returns null
				// from the catch below, which leaves the loading label showing.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = null;
				OutputStream os = null;
				// The streams and the connection are closed in finally, so a failed copy still
				// frees them. A partly written file is left behind; the next run tries to decode
				// it and, if that fails, deletes it and downloads it again.
				try {
					is = conn.getInputStream();
					os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
				} finally {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
					conn.disconnect();
				}
				return Utils.decodeFile(f);
			} catch (Exception ex){
				ex.printStackTrace();
				AndroidLog.e("File Download","File=="+ex.toString());
				return null;
			}
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// Only a decoded bitmap replaces the loading label. Tapping the image then opens the
			// image screen with the original URL under the key "URL".
			if (result!=null) {
				loading.setVisibility(View.GONE);
				img.setImageBitmap(result);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentimg=new Intent(DealerLocator.this,DelerLocatorImges.class);
						Bundle bundle=new Bundle();
						bundle.putString("URL", urls);
						intentimg.putExtras(bundle);
						startActivity(intentimg);
					}
				});
			}
		}
	}
}
