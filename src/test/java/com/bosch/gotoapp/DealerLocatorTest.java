/*
 * Drives the dealer-locator screens under Robolectric. One is the web locator opened from the side
 * menu; the other is the native DealerLocator with its map, list and search popup. Before each
 * test, StandIns.start() runs and external storage is mounted; each test then acts through clicks
 * and shadows and waits on the main looper for results that arrive asynchronously. search() types
 * into whichever popup window was shown last, so a caller must make sure the search popup is the
 * latest one. found() builds a search result from JSON so that onSyncComplete can be fed without
 * any search.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.ShareTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormerix.library.dealerlocator.bean.DealerLocation;
import com.lormerix.library.dealerlocator.bean.Locations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

/** The dealer locators, as started by their callers, against the dealer and geocoding stand-ins. */
@RunWith(AppTestRunner.class)
public class DealerLocatorTest {

	/**
	 * The current test's application, used to build intents, read string resources and reach
	 * system services and their shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each screen built below can reach StandIns from its first
	 * request, and storage reports mounted for the whole test.
	 */
	@Before
	public void pointAtStandIns() throws Exception {
		StandIns.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void salesNetworkOpensTheWebLocatorThatHandsLinksToTheirAppsAndStepsBackAndForwardThroughItsPagesAndAsksBeforeAPageUsesTheLocation() {
		// The side menu is built as home opens it, with NewHomeAct named in the sideMenufromhome
		// extra; its sales-network button starts the web locator, and that started intent is
		// replayed to build it.
		SidemenuActvity menu = Robolectric.buildActivity(SidemenuActvity.class,
				new Intent(app, SidemenuActvity.class).putExtra("sideMenufromhome", NewHomeAct.class.getName())).setup().get();
		menu.findViewById(R.id.imgbtn_salesnetwork).performClick();
		DealerLocatorLink locator = Robolectric.buildActivity(DealerLocatorLink.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		WebView web = locator.findViewById(R.id.webBrowser);
		// The locator loads its start page while it is being created.
		assertEquals("https://contacts.example/", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A tel: link and a mailto: link are each handed to another app as a started activity; a
		// link on the locator's own site loads in place in the WebView instead.
		client.shouldOverrideUrlLoading(web, "tel:555-0101");
		assertEquals("tel:555-0101", shadowOf(locator).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "mailto:sales@lakeside.dealers.example");
		assertEquals(Intent.ACTION_VIEW, shadowOf(locator).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(web, "https://contacts.example/dealer?id=7");
		assertEquals("https://contacts.example/dealer?id=7", shadowOf(web).getLastLoadedUrl());
		// Two history entries are pushed so the page stack holds a start page and a dealer page
		// for Back and Forward to move through.
		shadowOf(web).pushEntryToHistory("https://contacts.example/");
		shadowOf(web).pushEntryToHistory("https://contacts.example/dealer?id=7");
		// The hardware Back key is consumed (true) and goes back in the WebView instead of closing
		// the screen; the isFinishing check below confirms the screen stays open.
		assertTrue(locator.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// Forward moves to the dealer page and Back returns to the start page, both through the
		// pushed history.
		locator.findViewById(R.id.btnForward).performClick();
		assertEquals("https://contacts.example/dealer?id=7", web.getUrl());
		locator.findViewById(R.id.btnBack).performClick();
		assertEquals("https://contacts.example/", web.getUrl());
		assertFalse(locator.isFinishing());
		// Records each answer the geolocation prompt gives to its callback.
		List<Boolean> allowed = new ArrayList<>();
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://contacts.example",
				(origin, allow, retain) -> allowed.add(allow));
		// No answer is given until the user responds to the dialog the prompt raises.
		assertEquals(List.of(), allowed);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's result is queued, so the looper must run before the callback shows
		// allow = true.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(true), allowed);
	}

	@Test
	public void webLocatorOfflineSaysSoAndLoadsOnceTheNetworkIsBack() {
		// The real network info is kept so it can be restored later; clearing it makes the locator
		// start offline.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		DealerLocatorLink locator = Robolectric.buildActivity(DealerLocatorLink.class, new Intent(app, DealerLocatorLink.class)).setup().get();
		// Starting offline shows this alert and loads no page.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection!", shadowOf(alert).getTitle().toString());
		WebView web = locator.findViewById(R.id.webBrowser);
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		// The network comes back and the connectivity broadcast is sent; after the looper runs,
		// the locator loads its start page and the alert is gone.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://contacts.example/", shadowOf(web).getLastLoadedUrl());
		assertFalse(alert.isShowing());
	}

	@Test
	public void mapShowsTheDealersNearThePostalCodeAndOpensTheirDetails() {
		DealerLocator screen = start();
		// start() leaves the search popup as the latest window, so the postal code can be typed
		// straight away.
		search("60601");
		View map = screen.findViewById(R.id.map);
		// Pins arrive asynchronously, so the test waits for one dealer's pin before counting the
		// map's children.
		waitFor(() -> pin(map, "Prairie Motion Supply") != null);
		assertEquals(2, ((ViewGroup) map).getChildCount());
		// Tapping a pin opens an info window titled with the dealer; tapping that window (the
		// title's parent) opens the details dialog.
		pin(map, "Lakeside Fluid Power").performClick();
		TextView title = map.findViewById(R.id.title);
		assertEquals("Lakeside Fluid Power", title.getText().toString());
		((View) title.getParent()).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		// Parts are joined with a comma and no space.
		assertEquals("Industrial Hydraulics,Mobile Hydraulics", text(details, R.id.txtPrts));
		assertEquals("Elk Grove Village, IL 60007", text(details, R.id.txtCitystatepostalcode));
		// The web row opens the in-app browser with the dealer site in about_link, and the call
		// row dials the dealer.
		details.findViewById(R.id.liloutWeb).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://lakeside.dealers.example/", web.getStringExtra("about_link"));
		details.findViewById(R.id.liloutCall).performClick();
		assertEquals("tel:555-0101", shadowOf(screen).getNextStartedActivity().getDataString());
		View building = details.findViewById(R.id.imgBuilding);
		// The building image gets its click listener only after it loads, so the test waits for
		// it; tapping it passes the image address in the URL extra.
		waitFor(building::hasOnClickListeners);
		building.performClick();
		assertEquals("http://lakeside.dealers.example/building.png", shadowOf(screen).getNextStartedActivity().getStringExtra("URL"));
	}

	@Test
	public void listShowsTheNearestDealersFirstAndOnlyThoseOfTheTickedTechnologies() {
		DealerLocator screen = start();
		// Switches to list view before searching, so the results land in lstDealer.
		screen.findViewById(R.id.imgbtnListview).performClick();
		search("60601");
		ListView list = screen.findViewById(R.id.lstDealer);
		waitFor(() -> list.getCount() > 0);
		// Results are ordered nearest first.
		assertEquals(Arrays.asList("Lakeside Fluid Power", "Prairie Motion Supply"), names(list));
		// Opens the criteria popup and unticks five technologies; search() then types into this
		// same popup, because it is now the latest one shown.
		screen.findViewById(R.id.imgbtnSerchCriteria).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		for (int id : new int[] { R.id.cbindustrilHydruliks, R.id.cbElectronicsdrivesControls, R.id.cbLinearMotions,
				R.id.cbMobileHydruliks, R.id.cbTighteningHydruliks })
			((CheckBox) popup.findViewById(id)).setChecked(false);
		search("60601");
		waitFor(() -> list.getCount() == 1);
		// Only the dealer matching a technology that is still ticked remains.
		assertEquals(Arrays.asList("Prairie Motion Supply"), names(list));
	}

	@Test
	public void aMissingOrUnknownPostalCodeOrNoNetworkIsToldAndNothingIsFound() {
		DealerLocator screen = start();
		search("");
		// An empty code is rejected at once, without any request, so no wait is needed.
		assertEquals(app.getString(R.string.valid_zipcode_messgae), message());
		search("00000");
		// The code is valid but has no dealers; that answer arrives asynchronously, hence the
		// wait.
		waitFor(() -> "No locations found near this place.".equals(message()));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Reopens the criteria popup so that search() types into it while the device is offline.
		screen.findViewById(R.id.imgbtnSerchCriteria).performClick();
		search("60601");
		// Offline, the network error shows immediately and the list stays empty.
		assertEquals(app.getString(R.string.network_error_msg), message());
		assertEquals(0, ((ListView) screen.findViewById(R.id.lstDealer)).getCount());
	}

	@Test
	public void directionsStartAtTheTypedPostalCodeOrAtTheDevicesAddress() {
		DealerLocator screen = start();
		// List view first, so the direction buttons are on the rows.
		screen.findViewById(R.id.imgbtnListview).performClick();
		search("60601");
		ListView list = screen.findViewById(R.id.lstDealer);
		waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.btnGetDirection).performClick();
		// With a typed code, saddr is the code itself, and daddr is the dealer's address, city,
		// state and code joined by spaces.
		assertEquals("http://maps.google.com/maps?saddr=60601&daddr=1200 Harbor Drive Elk Grove Village IL 60007",
				shadowOf(screen).getNextStartedActivity().getStringExtra("about_link"));

		// Location permissions are granted and GPS is enabled before the location toggle is tapped
		// in the criteria popup.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screen.findViewById(R.id.imgbtnSerchCriteria).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.toggbtnLocationonoroff).performClick();
		// A fix near Chicago is simulated, and the idle delivers it to the screen.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.88);
		here.setLongitude(-87.63);
		shadowOf(locationManager).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		// Keeps the current adapter so the wait below can tell when the location search has
		// replaced it.
		ListAdapter zipResults = list.getAdapter();
		popup.findViewById(R.id.btnSerch).performClick();
		waitFor(() -> list.getAdapter() != zipResults && list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.btnGetDirection).performClick();
		// The start address is resolved asynchronously here, so the test waits until an activity
		// has been started.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// With location on, saddr is the resolved address text rather than the typed code.
		assertEquals("http://maps.google.com/maps?saddr=Chicago, IL 60601, USA&daddr=1200 Harbor Drive Elk Grove Village IL 60007",
				shadowOf(screen).getNextStartedActivity().getStringExtra("about_link"));
	}

	@Test
	public void aDealerWithPneumaticsFirstOrBetweenItsPartsShowsItsOtherPartsOnTheMapAndInTheList() {
		DealerLocator screen = start();
		// Lets the screen finish its start-up work before a result is fed straight into
		// onSyncComplete.
		shadowOf(Looper.getMainLooper()).idle();
		// Pneumatics appears first and again between the other parts.
		screen.onSyncComplete(found("[{\"Name\": \"Pneumatics\"}, {\"Name\": \"Industrial Hydraulics\"}, {\"Name\": \"Pneumatics\"}, {\"Name\": \"Mobile Hydraulics\"}]"));
		View map = screen.findViewById(R.id.map);
		pin(map, "Harbor Air").performClick();
		((View) map.findViewById(R.id.title).getParent()).performClick();
		// The Pneumatics entries are dropped and the remaining parts are joined in order, both in
		// the map details and in the list row.
		assertEquals("Industrial Hydraulics,Mobile Hydraulics", text(ShadowDialog.getLatestDialog(), R.id.txtPrts));
		screen.findViewById(R.id.imgbtnListview).performClick();
		ListView list = screen.findViewById(R.id.lstDealer);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("Industrial Hydraulics,Mobile Hydraulics",
				((TextView) list.getChildAt(0).findViewById(R.id.txtCategoryName)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btnGetDirection).performClick();
		// The address contains an ampersand; reading daddr back through Uri.parse returns the
		// whole address only if the link carries it encoded.
		assertEquals("Units 4 & 5 Dock Road Chicago IL 60601",
				Uri.parse(shadowOf(screen).getNextStartedActivity().getStringExtra("about_link")).getQueryParameter("daddr"));
	}

	@Test
	public void aResultOfOnlyPneumaticsDealersLeavesTheMapWithoutPins() {
		DealerLocator screen = start();
		shadowOf(Looper.getMainLooper()).idle();
		screen.onSyncComplete(found("[{\"Name\": \"Pneumatics\"}]"));
		// With only Pneumatics, no pin is placed, and the screen does not close.
		assertEquals(null, pin(screen.findViewById(R.id.map), "Harbor Air"));
		assertFalse(screen.isFinishing());
	}

	/** A search result, as the dealer search answers it, of one dealer with these parts. */
	private static DealerLocation found(String parts) {
		// The parts text is spliced in raw, so it must be JSON array text; latitude and longitude
		// are given as JSON strings.
		return new Gson().fromJson("{\"Status\": \"OK\", \"HasLocations\": true, \"Locations\": [{\"Name\": \"Harbor Air\", "
				+ "\"Address\": \"Units 4 & 5 Dock Road\", \"City\": \"Chicago\", \"State\": \"IL\", \"PostalCode\": \"60601\", "
				+ "\"Latitude\": \"41.8864\", \"Longitude\": \"-87.6186\", \"Parts\": " + parts + "}]}", DealerLocation.class);
	}

	private DealerLocator start() {
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(DealerLocator.class, new Intent(app, DealerLocator.class)).setup().get();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Reads Name from each adapter item, so every item must be a Locations.
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Locations) list.getItemAtPosition(i)).Name);
		return names;
	}

	private static String message() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an alert has been shown, so wait loops can poll this before any alert exists.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	private void search(String postalCode) {
		// Uses the latest popup, which must be the one holding edtZipCode and btnSerch.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edtZipCode)).setText(postalCode);
		popup.findViewById(R.id.btnSerch).performClick();
	}

	private static View pin(View map, String title) {
		ArrayList<View> found = new ArrayList<>();
		// Content-description matching is a case-insensitive substring search, and the first match
		// is returned; null if nothing matches.
		map.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
