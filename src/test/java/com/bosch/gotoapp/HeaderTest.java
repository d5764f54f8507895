/*
 * Exercises the home screen header: the search field, whose matches show in a popup list, and the
 * info popup opened from the app icon. Setup stores country CA, grants permissions, opens home,
 * and waits until home has written categoryname.txt before any test types. Helpers always read the
 * popup window shown last. Picking a search result writes the node and the kind of match to
 * default shared preferences, which the tests read back.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.SideMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

/** The header's search and info popup, on the home screen as the start leaves it. */
@RunWith(AppTestRunner.class)
public class HeaderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences through which home and the tests share the country and the search
	 * choice.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private Activity home;

	@Before
	public void start() throws Exception {
		StandIns.start();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stored country selects the CA links and texts that the info tests expect.
		prefs.edit().putString("select_country", "CA").commit();
		home = Robolectric.buildActivity(NewHomeAct.class).setup().get();
		// The wait on categoryname.txt lets home's start-up work finish before any test searches.
		waitFor(() -> new File(app.getFilesDir(), "categoryname.txt").exists());
		// The soft keyboard is up while the user types: it takes the lower part of the display from the window.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(home.getWindow().getDecorView().getHeight() - 200);
	}

	@Test
	public void searchListsMatchesAndOpensTheChosenOne() {
		// A match on a product name lists the product; picking it opens ProductDetail and stores
		// fromSearch, node 111, the typed text and searchType Overview.
		List<View> rows = search("gear");
		assertEquals("Compact Gear Pump GP10", text(rows.get(0)));
		rows.get(0).performClick();
		assertEquals(ProductDetail.class.getName(), started().getComponent().getClassName());
		assertTrue(prefs.getBoolean("fromSearch", false));
		assertEquals(111, prefs.getInt("nodeid", 0));
		assertEquals("gear", prefs.getString("searchText", ""));
		assertEquals("Overview", prefs.getString("searchType", ""));
	}

	@Test
	public void searchMatchesFeaturesAndPartNumbersAndSaysWhenNothingMatches() {
		// A match inside feature text gives Features, and a part number gives Part with its row
		// titled "number - description".
		assertEquals("Features", pick("aluminium", "Compact Gear Pump GP10"));
		assertEquals("Part", pick("GP20-016", "GP20-016 - Gear pump 16 cc"));
		// When nothing matches, one row says so and has no click listener.
		List<View> none = search("no such part");
		assertEquals("No result found", text(none.get(0)));
		assertFalse(none.get(0).hasOnClickListeners());
		((EditText) home.findViewById(R.id.etxtSearch)).setText("");
		// Clearing the field hides the results popup.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void infoPopupItemsDoWhatTheySay() {
		assertEquals("http://www.northwind-industrial.example/ca/about", info(R.id.llAbout).getStringExtra("about_link"));
		assertEquals("tel:1-800-555-0110", info(R.id.llCall).getDataString());
		// The email item starts a chooser, and the email intent is carried inside it as
		// EXTRA_INTENT.
		Intent email = info(R.id.llEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info.ca@northwind-industrial.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(shadowOf((WebView) infoDialog(R.id.llGotoInfo).findViewById(R.id.webProgramInfo))
				.getLastLoadDataWithBaseURL().data.contains("Northwind Industrial Canada"));
		prefs.edit().putString("sync_date", "2025-02-01").commit();
		assertTrue(shadowOf((WebView) infoDialog(R.id.llTerms).findViewById(R.id.webProgramInfo))
				.getLastLoadData().data.contains("Copyright 2025 Northwind Industrial Canada"));
		Dialog video = infoDialog(R.id.llBoschVideo);
		// The play button shows only after a delay, so the test waits for it before tapping.
		waitFor(() -> video.findViewById(R.id.imgbtn_play).isShown());
		video.findViewById(R.id.imgbtn_play).performClick();
		assertEquals("https://youtu.be/j4NyfHYVhp0", started().getDataString());
	}

	/** Clears the header's search field and types the text; returns the rows the result list shows. */
	private List<View> search(String text) {
		EditText field = home.findViewById(R.id.etxtSearch);
		// Clearing first means that typing the same text again still changes the field and starts
		// a fresh search.
		field.setText("");
		field.setText(text);
		// Waits until the popup is showing and its list has laid out at least one row.
		waitFor(() -> shown() && rows().size() > 0);
		return rows();
	}

	/** Searches, checks the first row and picks it; returns the kind of match handed to the product screen. */
	private String pick(String query, String firstRow) {
		View row = search(query).get(0);
		assertEquals(firstRow, text(row));
		row.performClick();
		// The kind of match comes from preferences, where picking the row stored it.
		return prefs.getString("searchType", "");
	}

	private boolean shown() {
		// Checks for null first, since no popup may have been shown yet.
		return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
	}

	private List<View> rows() {
		// Only laid-out child rows are collected, not the adapter's full count.
		ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lstSearch);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	/** Taps the header's app icon (after a pause: the header drops taps within 500 ms) and then the item of the popup. */
	private Intent info(int item) {
		// 600 ms on the looper clock clears the 500 ms window even right after a previous tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		home.findViewById(R.id.iv_headerapp_icon).performClick();
		waitFor(this::shown);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return started();
	}

	private Dialog infoDialog(int item) {
		info(item);
		// The idle lets the item's dialog be created before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private Intent started() {
		// Started activities are read from the application, which is where this screen's starts
		// are recorded.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.txtSearch)).getText().toString();
	}
}
