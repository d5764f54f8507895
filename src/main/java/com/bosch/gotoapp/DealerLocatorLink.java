/*
 * Shows a web-based contact locator in a WebView, with back and forward buttons, a progress bar
 * and the shared header. The page loads only if Utils.isNetworkAvailable reports a connection;
 * otherwise a non-cancelable alert offers only "Close", which returns to NewHomeAct. While that
 * alert is showing, both onResume and a connectivity receiver reload the remembered url and
 * dismiss the alert once the network is back. The receiver is registered in onResume and
 * unregistered in onPause. A custom WebViewClient keeps ordinary links inside the WebView and
 * hands geo:, mailto: and tel: links to other apps. A WebChromeClient asks the user about
 * geolocation only while a location provider is enabled.
 */
package com.bosch.gotoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Utils;

public class DealerLocatorLink extends Activity {

	private LinearLayout llHeader;

	private SharedPreferences prefrnces;

	private WebView webViewBrowser;
	private String url;

	private LinearLayout llSlLink = null;

	private Button btnSnLink = null;
	private LinearLayout liloutMainLayout = null;
	private BroadcastReceiver mNetworkStateIntentReceiver;
	private IntentFilter mNetworkStateChangedFilter;

	/**
	 * The most recent no-internet alert. The receiver and onResume test whether it is showing to
	 * decide whether to reload.
	 */
	AlertDialog alert1 = null;

	private Button btnBack;
	private Button btnForward;
	private Button btnOpenInBrowser;
	private ProgressBar progressBar;
	private HeaderMain headerMain;
	private Resources res;

	private Button btnGoToApp;
	private Button btnMyresouces;

	private Context context;
	private FrameLayout flMap;
	private ListView lstDealer;

	private Dialog popupDelerInfo = null;

	private LocationManager locationManager = null;

	/**
	 * Provider states from the latest geolocation request. Both start false, and each keeps its
	 * previous value if its check throws.
	 */
	boolean isNetworkEnabled = false;
	boolean isGpsenabled = false;

	private GoToApplication myApp;
	private HeaderMain header;
	private boolean isSnLink = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delearlocatormain_link);
		myApp = GoToApplication.getInstance();
		res = getResources();

		url = "https://contacts.example/";

		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		header = new HeaderMain(llHeader, this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setHomeCliklistner();
		header.setDelaerLocator();

		webViewBrowser = (WebView) findViewById(R.id.webBrowser);

		btnBack = (Button) findViewById(R.id.btnBack);

		btnForward = (Button) findViewById(R.id.btnForward);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webViewBrowser.goBack();
			}
		});

		btnForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webViewBrowser.goForward();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		if (!(url.contains("http://") || url.contains("https://"))) {
			url = "https://" + url;
		}

		// Wide viewport together with overview mode fits the page to the screen width. JavaScript,
		// DOM storage and geolocation are turned on, and form data is not saved.
		webViewBrowser.getSettings().setLoadWithOverviewMode(true);
		webViewBrowser.getSettings().setUseWideViewPort(true);
		webViewBrowser.getSettings().setBuiltInZoomControls(true);
		webViewBrowser.getSettings().setSaveFormData(false);
		webViewBrowser.getSettings().setAppCacheEnabled(true);
		webViewBrowser.getSettings().setDatabaseEnabled(true);
		webViewBrowser.getSettings().setDomStorageEnabled(true);
		webViewBrowser.getSettings().setJavaScriptEnabled(true);
		webViewBrowser.getSettings().setGeolocationEnabled(true);

		webViewBrowser.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);

				// Progress runs from 0 to 100; the bar is hidden only at 100 and reappears when a
				// new load reports less.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			// Returning true marks every console message as handled by this client.
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				// The alert is confirmed at once, without showing anything, so page script
				// continues. Returning true tells the WebView that the client handled it.
				result.confirm();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

				// Fetched on the first geolocation request and reused for later ones.
				if (locationManager == null) {
					locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				}

				try {
					isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				} catch (Exception e) {
				}

				try {
					isGpsenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				} catch (Exception e) {
				}

				// Only when network or GPS location is on is the user asked whether the origin
				// may use it. The last argument, false, keeps the answer from being retained, so
				// the prompt returns on the next request.
				if (isNetworkEnabled || isGpsenabled) {

					AndroidLog.e("Location==", "Enable");
					new AlertDialog.Builder(DealerLocatorLink.this).setMessage(origin + " wants to use your location.")
							.setCancelable(false)
							.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									callback.invoke(origin, true, false);
								}
							}).setNegativeButton("Deny", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									callback.invoke(origin, false, false);
								}
							}).show();
				} else {
					AndroidLog.e("Location==", "Disable");
					callback.invoke(origin, false, false);
				}

			};

		});

		webViewBrowser.setWebViewClient(new MyWebViewClient());

		// The first load is gated on connectivity; offline, only the alert appears and the WebView
		// stays empty.
		if (Utils.isNetworkAvailable(this)) {
			webViewBrowser.loadUrl(url);
		} else {
			sendMailErrordialog();
		}

		// Matches connectivity-change broadcasts. The receiver is created here but only registered
		// in onResume.
		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		/**
		 * Broadcast receiver to listen for connectivity change
		 */
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectionManager = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE));
				// getActiveNetworkInfo returns null when there is no active network, so that check
				// comes before any call on the result.
				if ((connectionManager.getActiveNetworkInfo() != null)
						&& (connectionManager.getActiveNetworkInfo().isAvailable() && connectionManager
								.getActiveNetworkInfo().isConnected())) {
					AndroidLog.e("", "-----Internet Available---------");

					// The reload happens only while the no-internet alert is showing. It uses url,
					// which holds the last link loaded in the WebView.
					if (alert1 != null) {
						if (alert1.isShowing()) {
							if (Utils.isNetworkAvailable(DealerLocatorLink.this)) {
								webViewBrowser.loadUrl(url);
								alert1.dismiss();
							}
						}
					}
				}
			}
		};

	}

	protected void onPause() {
		AndroidLog.e("", "onPause");
		super.onPause();
		// Pairs with the registration in onResume, which precedes every onPause.
		unregisterReceiver(mNetworkStateIntentReceiver);
	}

	protected void onResume() {
		super.onResume();
		// Covers a network that returned while the activity was paused, when the receiver was not
		// registered.
		if (alert1 != null) {
			if (alert1.isShowing()) {
				if (Utils.isNetworkAvailable(this)) {
					webViewBrowser.loadUrl(url);
					alert1.dismiss();
				}

			}
		}

		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true means every navigation is handled here. A link loaded in the WebView is
		 * remembered in url for later reloads.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urls) {

			// Offline, nothing is loaded and the alert is shown instead. The method still returns
			// true, so the WebView does not load the link itself.
			if (Utils.isNetworkAvailable(DealerLocatorLink.this)) {

				// geo: links are offered to an external app, but only if one can handle it.
				if (urls.startsWith("geo:")) {
					Intent geoIntent = new Intent(Intent.ACTION_VIEW);
					geoIntent.setData(Uri.parse(urls));
					geoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app can handle the geo: link, it is dropped and the page stays as it
					// is.
					if (geoIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(geoIntent);
					}
					return true;
				}

				if (urls.startsWith("mailto:") || urls.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
					try {
						// A device with no app for mailto: or tel: throws
						// ActivityNotFoundException, which is ignored so the page stays open.
						DealerLocatorLink.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				} else {
					DealerLocatorLink.this.url = urls;
					view.loadUrl(urls);
				}
			} else {
				sendMailErrordialog();
			}
			return true;
		}

	}

	/**
	 * Close clears the activities above NewHomeAct with FLAG_ACTIVITY_CLEAR_TOP, finishes this
	 * screen, and passes 0, 0 to skip the transition animation. Each call builds a new dialog and
	 * stores it in alert1.
	 */
	public void sendMailErrordialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("No Internet Connection!");

		builder.setMessage(
				"Currently the Contact Locator is unavailable, due to internet connection not being available")
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Intent go_act = new Intent(DealerLocatorLink.this, NewHomeAct.class);
						go_act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						DealerLocatorLink.this.startActivity(go_act);
						DealerLocatorLink.this.finish();
						overridePendingTransition(0, 0);

					}
				});
		alert1 = builder.create();
		alert1.show();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the WebView's history. Only when there is no earlier page does default
		// handling run and leave the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webViewBrowser.canGoBack()) {
				webViewBrowser.goBack();
				return true;

			}

		}

		return super.onKeyDown(keyCode, event);
	}

}
