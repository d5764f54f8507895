/*
 * Walks the start-up chain: SplashActivity's storage permission gate, the expansion downloader
 * screen, the intro video SplashScreen, and NewHomeAct. For home it covers the tiles, permissions,
 * country detection, bundled catalogue import, the what's-new screen, the more-apps list and the
 * update check. Tests set state before opening a screen, through default shared preferences and
 * through sql() and column() on the app's SQLite file, and read the results back the same way.
 * Permission requests appear as activities started for result, which answer() replies to and
 * started() skips. waitFor advances the main looper in 10 ms steps and fails the test if its
 * condition never holds.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lormerix.library.database.GoToDataSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The jobs from the launcher to the home screen, as a user runs them. */
@RunWith(AppTestRunner.class)
public class LauncherToHomeTest {

	/**
	 * The four permissions in the order home asks for them; the check on home's request compares
	 * against this exact order.
	 */
	private static final String[] HOME_PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void appStartsInsideTheApplicationWithFontsAndImageLoaders() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent resolves to SplashActivity; once it is set up, the application
		// singleton is the test's application, with its fonts and both image loaders ready.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		GoToApplication started = GoToApplication.getInstance();
		assertSame(app, started);
		assertNotNull(started.boschLight);
		assertNotNull(started.boschRegular);
		assertNotNull(started.boschBold);
		assertNotNull(Picasso.get());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("Product Catalog", app.getString(R.string.app_name));
	}

	@Test
	public void storageGateAsksAgainWhenDeniedAndGoesOnOnceGranted() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// A denial asks again for the same single permission and starts no screen; a grant moves
		// on to the downloader without extras, so no check is requested, and the splash finishes.
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, answer(splash, false));
		assertNull(started());
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, answer(splash, true));
		Intent next = started();
		assertEquals(GoogleExpnasionDownloaderActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getExtras());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void downloaderScreenGoesOnToTheIntroWithoutCheckingAndWhenTheExpansionFileIsThere() throws Exception {
		// Without the check extra, the downloader goes straight to the intro.
		Robolectric.buildActivity(GoogleExpnasionDownloaderActivity.class, new Intent(app, GoogleExpnasionDownloaderActivity.class)).setup();
		assertEquals(SplashScreen.class.getName(), nextScreen().getComponent().getClassName());

		String pkg = app.getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.35." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
			// An obb of this fixed length is created with setLength and no content written; with
			// check set, the downloader then also goes on to the intro.
			file.setLength(62141904L);
		}
		Robolectric.buildActivity(GoogleExpnasionDownloaderActivity.class,
				new Intent(app, GoogleExpnasionDownloaderActivity.class).putExtra("check", true)).setup();
		assertEquals(SplashScreen.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void introPlaysTheVideoRemembersMuteSkipsToHomeAndBackLeaves() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Volume 7 is set first so the test can see mute drop it to 0 and skip restore it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		SplashScreen intro = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("android.resource://" + app.getPackageName() + "/raw/" + R.raw.intro,
				shadowOf((VideoView) intro.findViewById(R.id.videoSplash)).getVideoPath());

		intro.findViewById(R.id.btnMute).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		intro.findViewById(R.id.btnSkipVideo).performClick();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Intent home = started();
		assertEquals(NewHomeAct.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("fromSplash", false));
		assertTrue(intro.isFinishing());

		// A new intro starts muted again, so the mute choice is remembered across intros.
		SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Back leaves the app through the downloader screen, which only finishes.
		again.onBackPressed();
		assertTrue(Robolectric.buildActivity(GoogleExpnasionDownloaderActivity.class, started()).setup().get().isFinishing());
	}

	@Test
	public void homeOpenedByTheIntroRetriesAFailedSync() throws Exception {
		StandIns.start();
		// A failed last sync is recorded, and home is then reached through the intro's skip, so it
		// gets the fromSplash extra.
		prefs.edit().putString("select_country", "US").putBoolean("last_sync_failed", true).commit();
		Robolectric.buildActivity(SplashScreen.class).setup().get().findViewById(R.id.btnSkipVideo).performClick();
		shadowOf(app).grantPermissions(HOME_PERMISSIONS);
		NewHomeAct home = Robolectric.buildActivity(NewHomeAct.class, started()).setup().get();
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		// The sync service that home started is run on this thread, and the idle delivers its
		// result to home.
		Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();
		idle();
		assertEquals("Sync Completed Successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(prefs.getBoolean("last_sync_failed", true));
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.llMainCategory)).getChildCount());
	}

	@Test
	public void homeShowsATilePerTopCategoryAndOpensCategoryOrProduct() {
		prefs.edit().putString("select_country", "US").commit();
		NewHomeAct home = home();
		ViewGroup tiles = home.findViewById(R.id.llMainCategory);
		assertEquals(List.of("Pumps and Motors", "Valves and Controls"), texts(tiles, R.id.txtMainCategory));
		ViewGroup columns = home.findViewById(R.id.llSubCategory);
		assertEquals(List.of("Directional Valves", "Relief Valve RV5"), texts((ViewGroup) columns.getChildAt(1), R.id.txtSubCategory));

		tiles.getChildAt(0).performClick();
		assertEquals(CategoryDetail.class.getName(), started().getComponent().getClassName());
		assertEquals(1, prefs.getInt("nodeid", 0));
		// Tapping a product entry opens ProductDetail and stores its node and group position.
		tap(columns, "Relief Valve RV5");
		assertEquals(ProductDetail.class.getName(), started().getComponent().getClassName());
		assertEquals(22, prefs.getInt("nodeid", 0));
		assertEquals(2, prefs.getInt("expnsion_group_position", 0));
	}

	@Test
	public void homeWithoutLocationAndStoragePermissionsSendsToTheAppSettingsAndLoadsOnReturn() {
		prefs.edit().putString("select_country", "US").commit();
		ActivityController<NewHomeAct> controller = Robolectric.buildActivity(NewHomeAct.class).setup();
		NewHomeAct home = controller.get();
		// setup() runs without permissions, so home asks for all four; the denial leads to a
		// dialog whose positive button opens the app's settings page, and no tiles load.
		assertArrayEquals(HOME_PERMISSIONS, answer(home, false));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Media Access Required", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.llMainCategory)).getChildCount());

		// Grants while the screen is stopped; restarting and resuming then load the tiles.
		controller.pause().stop();
		shadowOf(app).grantPermissions(HOME_PERMISSIONS);
		tilesShown(controller.restart().resume().get());
	}

	@Test
	public void nextAndPreviousPageTheTileStripByATile() {
		prefs.edit().putString("select_country", "US").commit();
		// Opening the data source first makes sure the database file exists before sql() opens it
		// without create.
		new GoToDataSource(app);
		// Nodes 3 to 6 add four top categories, giving the strip more tiles than fit on screen.
		for (int node = 3; node <= 6; node++)
			sql("INSERT INTO Category (NodeId, LangId, ParentNodeId, Name, Priority, Status) VALUES (?, 1, 0, ?, ?, 'Active')",
					node, "Group " + node, node);
		NewHomeAct home = home();
		HorizontalScrollView strip = home.findViewById(R.id.hsContent);
		home.findViewById(R.id.imgNext).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		strip.computeScroll();
		// Each press scrolls by a quarter of the strip's width: a 1000 px strip scrolls to 250,
		// then back to 0; the one-second idle and computeScroll let the smooth scroll settle.
		assertEquals(strip.getWidth() / 4, strip.getScrollX());
		home.findViewById(R.id.imgPrevious).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		strip.computeScroll();
		assertEquals(0, strip.getScrollX());
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void withNoStoredCountryHomeFindsItFromTheDeviceLocation() {
		shadowOf(app).grantPermissions(HOME_PERMISSIONS);
		NewHomeAct home = Robolectric.buildActivity(NewHomeAct.class).setup().get();
		// With no stored country, home shows no tiles until a location fix arrives.
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.llMainCategory)).getChildCount());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.43);
		fix.setLongitude(-99.13);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		tilesShown(home);
		// The fix is geocoded by the shadow below to MX, which is stored and used to load the
		// tiles.
		assertEquals("MX", prefs.getString("select_country", ""));
	}

	@Test
	public void withoutALocationTheSimGivesTheCountryAndReachesCartAndWishlistPrices() {
		new GoToDataSource(app);
		sql("INSERT INTO MyCart (MainNodeId, SubNodeId, ProductId, PartId, DesiredQty, MaxQty, Price) VALUES (1, 11, 111, 1001, 2, '10', '490.0')");
		sql("INSERT INTO MyWishList (MainNodeId, SubNodeId, ProductId, PartId, DesiredQty, MaxQty, Price, WishListNameId) VALUES (1, 11, 111, 1001, 1, '10', '245.0', 2)");
		LocationManager location = app.getSystemService(LocationManager.class);
		// With both providers off and a ready SIM reporting "ca", the country comes from the SIM,
		// stored in upper case.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager sim = app.getSystemService(TelephonyManager.class);
		shadowOf(sim).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(sim).setSimCountryIso("ca");
		home();
		assertEquals("CA", prefs.getString("select_country", ""));
		// Both stored prices are scaled by 1.35: 490.0 becomes 661.5 and 245.0 becomes 330.75.
		assertEquals(List.of("661.5"), column("SELECT Price FROM MyCart"));
		assertEquals(List.of("330.75"), column("SELECT Price FROM MyWishList"));
	}

	@Test
	public void withNoCountryFoundHomeStillShowsAndTheCountryDialogStoresTheChoice() {
		LocationManager location = app.getSystemService(LocationManager.class);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		NewHomeAct home = home();
		// With no country found, nothing is stored and the button shows "NC".
		assertEquals("", prefs.getString("select_country", ""));
		TextView country = home.findViewById(R.id.btnChangeCountry);
		assertEquals("NC", country.getText().toString());

		country.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 1 and confirming stores CA and shows it on the button.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("CA", prefs.getString("select_country", ""));
		assertEquals("CA", country.getText().toString());
	}

	@Test
	public void catalogueIsImportedFromTheBundledDatabaseOncePerVersion() {
		// Makes the database look stale: renamed category, an extra cart row, no DBVersion table
		// and user_version 3.
		prefs.edit().putString("select_country", "US").putBoolean("last_sync_failed", true).commit();
		new GoToDataSource(app);
		sql("UPDATE Category SET Name = 'Old pumps' WHERE NodeId = 1");
		sql("INSERT INTO MyCart (MainNodeId, SubNodeId, ProductId, PartId, DesiredQty, MaxQty, Price) VALUES (1, 11, 111, 9999, 1, '1', '1')");
		sql("DROP TABLE DBVersion");
		sql("PRAGMA user_version = 3");
		NewHomeAct home = home();
		// The import restores the category names, empties the cart, resets selected_part to 0,
		// clears last_sync_failed and records version 4.
		assertEquals(List.of("Pumps and Motors", "Valves and Controls"), texts(home.findViewById(R.id.llMainCategory), R.id.txtMainCategory));
		assertEquals(List.of(), column("SELECT PartId FROM MyCart"));
		assertEquals(0, prefs.getInt("selected_part", -1));
		assertFalse(prefs.getBoolean("last_sync_failed", true));
		assertEquals(List.of("true"), column("SELECT UpdateDatabase FROM DBVersion WHERE CurrentVersion = 4"));

		// A later local change survives the next home, so the import runs only once per version.
		sql("UPDATE Category SET Name = 'Own pumps' WHERE NodeId = 1");
		assertEquals("Own pumps", texts(home().findViewById(R.id.llMainCategory), R.id.txtMainCategory).get(0));
	}

	@Test
	public void whatsNewShowsAfterTheIntroUntilDontShowAndAgainForNewText() {
		prefs.edit().putString("select_country", "US").commit();
		AppUpdateMessage message = whatsNewAfterIntro();
		// The items come from one stored text split into lines.
		assertEquals(List.of("Refreshed product catalogue", "New search by part number", "Minor bug fixes"),
				message.getIntent().getStringArrayListExtra("WHATSNEWPOPUP"));
		assertEquals(3, ((ListView) message.findViewById(R.id.listViewNewpopup)).getAdapter().getCount());
		// With "don't show" ticked and OK pressed, the screen finishes and the next intro followed
		// by home starts nothing.
		message.findViewById(R.id.txtDontShow).performClick();
		message.findViewById(R.id.btnOk).performClick();
		assertTrue(message.isFinishing());

		Robolectric.buildActivity(SplashScreen.class).setup();
		home();
		assertNull(started());

		// New text brings the screen back: 'Dealer search|Faster sync' splits at the bar into two
		// items.
		sql("UPDATE CategoryAttribute SET Text = 'Dealer search|Faster sync' WHERE NodeId = 91");
		assertEquals(List.of("Dealer search", "Faster sync"), whatsNewAfterIntro().getIntent().getStringArrayListExtra("WHATSNEWPOPUP"));
	}

	@Test
	public void whatsNewShowsOncePerIntroWhenDontShowIsUnticked() {
		prefs.edit().putString("select_country", "US").commit();
		AppUpdateMessage message = whatsNewAfterIntro();
		message.findViewById(R.id.txtDontShow).performClick();
		// Tapping "don't show" and then this control leaves appupdate_messge false.
		message.findViewById(R.id.ibDontshowupdate).performClick();
		message.findViewById(R.id.btnOk).performClick();
		assertFalse(prefs.getBoolean("appupdate_messge", false));

		// Home opened without an intro starts nothing, but a new intro brings the screen back.
		home();
		assertNull(started());
		whatsNewAfterIntro();
	}

	@Test
	public void moreAppsListsTheCatalogueAppsOnTheFlipSideAndInItsOwnScreen() {
		prefs.edit().putString("select_country", "US").commit();
		NewHomeAct home = home();
		// The flip runs for a moment, so the looper advances one second before the back side is
		// checked.
		home.findViewById(R.id.btn_pagecarl).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_activity_card_back).getVisibility());
		ListView apps = home.findViewById(R.id.listview_boschapp);
		assertEquals(1, apps.getAdapter().getCount());
		View row = apps.getAdapter().getView(0, null, apps);
		assertEquals("Field Calculator", ((TextView) row.findViewById(R.id.txt_appname)).getText().toString());
		row.findViewById(R.id.imgbtn_apponiphone).performClick();
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Tapping the app's button opens its store page in a viewer.
		assertEquals("https://apps.example/details?id=com.example.fieldcalc", store.getDataString());

		BoschMoreApplication screen = Robolectric.buildActivity(BoschMoreApplication.class).setup().get();
		ListView list = screen.findViewById(R.id.listview_boschapp);
		// The own screen fills its list asynchronously, so the test waits for an adapter.
		waitFor(() -> list.getAdapter() != null);
		View own = list.getAdapter().getView(0, null, list);
		assertEquals("Field Calculator", ((TextView) own.findViewById(R.id.txt_appname)).getText().toString());
	}

	@Test
	public void homeAsksTheCatalogueForNewDataAndRingsTheBell() throws Exception {
		StandIns.start();
		prefs.edit().putString("select_country", "US").commit();
		NewHomeAct home = home();
		// The alert bell is hidden until the update service sets update_on.
		assertEquals(View.GONE, home.findViewById(R.id.btn_alert).getVisibility());
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(UpdateIntentService.class.getName(), check.getComponent().getClassName());
		// Runs the update service that home started on this thread, then idles so home shows the
		// bell.
		Robolectric.buildIntentService(UpdateIntentService.class, check).create().handleIntent();
		idle();
		assertTrue(prefs.getBoolean("update_on", false));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_alert).getVisibility());
	}

	@Test
	public void updateCheckAsksOnceADayAndOnlyOnline() throws Exception {
		StandIns.start();
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
		// When current_date is already today, no check is made.
		prefs.edit().putString("current_date", today).commit();
		Robolectric.buildIntentService(UpdateIntentService.class, new Intent()).create().handleIntent();
		assertFalse(prefs.getBoolean("update_on", false));

		prefs.edit().putString("current_date", "2024-01-01").commit();
		// With an old date but no network, nothing is set and the old date is kept.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildIntentService(UpdateIntentService.class, new Intent()).create().handleIntent();
		assertFalse(prefs.getBoolean("update_on", false));
		assertEquals("2024-01-01", prefs.getString("current_date", ""));
	}

	/** Stands in for the platform geocoder, whose Robolectric shadow finds no address: the fix lies in Mexico. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Returns one MX address for any coordinates, so any fix maps to Mexico.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setCountryName("Mexico");
			address.setCountryCode("MX");
			return List.of(address);
		}
	}

	// helpers

	/** The intro, then home, which opens the what's-new screen. */
	private AppUpdateMessage whatsNewAfterIntro() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		home();
		// Home started by the intro opens the what's-new screen as its next activity.
		Intent popup = started();
		assertEquals(AppUpdateMessage.class.getName(), popup.getComponent().getClassName());
		return Robolectric.buildActivity(AppUpdateMessage.class, popup).setup().get();
	}

	private void sql(String sql, Object... args) {
		// Flags 0 open the file read-write without create, so the database must already exist; it
		// is closed after each statement.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Rexroth_DB.sqlite").getPath(), null, 0)) {
			db.execSQL(sql, args);
		}
	}

	private List<String> column(String query) {
		List<String> values = new ArrayList<>();
		// Reads the first column as strings, so a stored 661.5 comes back as "661.5".
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Rexroth_DB.sqlite").getPath(), null, 0);
				Cursor rows = db.rawQuery(query, null)) {
			while (rows.moveToNext())
				values.add(rows.getString(0));
		}
		return values;
	}

	/** Home, opened with its permissions granted, once its tiles show. */
	private NewHomeAct home() {
		// All four permissions are granted before setup, so home asks for none and loads straight
		// away.
		shadowOf(app).grantPermissions(HOME_PERMISSIONS);
		return tilesShown(Robolectric.buildActivity(NewHomeAct.class).setup().get());
	}

	private static NewHomeAct tilesShown(NewHomeAct home) {
		ViewGroup tiles = home.findViewById(R.id.llMainCategory);
		// Tiles load asynchronously; their arrival marks home as ready.
		waitFor(() -> tiles.getChildCount() > 0);
		return home;
	}

	/** The system's answer to the screen's pending permission request; returns the permissions asked for. */
	private String[] answer(Activity screen, boolean grant) {
		// The request shows as an activity for result whose extra lists the permissions asked for.
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		// Grants are recorded before the result is delivered, so the screen's own permission check
		// agrees with the answer.
		if (grant)
			shadowOf(app).grantPermissions(names);
		int[] results = new int[names.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
		// Runs the screen's reaction to the answer before returning.
		idle();
		return names;
	}

	/** The next activity the app started, passing over the system's permission prompts; null if none. */
	private Intent started() {
		Intent next;
		do
			next = shadowOf(app).getNextStartedActivity();
		while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	private Intent nextScreen() {
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it found, and once set it stops started() from
		// consuming later starts.
		waitFor(() -> next[0] != null || (next[0] = started()) != null);
		return next[0];
	}

	private static List<String> texts(ViewGroup group, int id) {
		List<String> texts = new ArrayList<>();
		collect(group, id, texts);
		return texts;
	}

	/**
	 * Depth-first through every descendant, so texts come in layout order.
	 */
	private static void collect(View view, int id, List<String> texts) {
		if (view.getId() == id)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), id, texts);
	}

	/** Taps the view that takes the tap on the text, as a finger on it would. */
	private static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Throws if no view shows the text; otherwise it climbs from the first match to the
		// nearest ancestor that has a click listener.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Up to 1000 rounds, each advancing the looper clock 10 ms and sleeping 10 ms for
		// background threads; that is 10 s of looper time at most before the final assert fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
