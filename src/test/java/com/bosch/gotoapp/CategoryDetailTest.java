/*
 * Walks the category detail screen through Robolectric, from a home tile or straight onto a node,
 * using the CatalogSteps helpers. Each screen is opened with node ids in the default preferences,
 * and the test waits with until for work done off the main thread. Checks then read the shown
 * texts, the popups and the started intents, and the nodeid and parent_nodeid preferences the
 * screen writes for ProductDetail. Video thumbnails come from a local HTTP server set as the JVM
 * proxy, which stays up for the try block and is then removed.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.CatalogSteps.app;
import static com.bosch.gotoapp.CatalogSteps.next;
import static com.bosch.gotoapp.CatalogSteps.open;
import static com.bosch.gotoapp.CatalogSteps.row;
import static com.bosch.gotoapp.CatalogSteps.text;
import static com.bosch.gotoapp.CatalogSteps.texts;
import static com.bosch.gotoapp.CatalogSteps.until;
import static com.bosch.gotoapp.CatalogSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * Every test here runs on the app's own runner with the default screen qualifiers.
 */
@RunWith(AppTestRunner.class)
public class CategoryDetailTest {

	/**
	 * Read after taps to check which nodeid and parent_nodeid the screen passed on to the next
	 * screen.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());

	@Before
	public void standIns() throws Exception {
		// Runs before every test, so each one starts with StandIns started.
		StandIns.start();
	}

	/** Home tile → the category: strip, sub-categories, video preview, more media, product groups → product. */
	@Test
	public void homeTileOpensTheCategoryWithItsMediaAndProductGroups() throws Exception {
		try (AutoCloseable thumbnails = CatalogSteps.thumbnailOf("pumps-intro")) {
			// The location and storage permissions are granted before home opens, so it can reach
			// its category tiles.
			shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
			NewHomeAct home = open(NewHomeAct.class, 0, 0, "US");
			// The tiles fill in after loading, so the test waits for the tile's text before
			// tapping.
			until(() -> withText(home.getWindow().getDecorView(), "Pumps and Motors") != null);
			// row climbs from the label to the nearest parent with a click listener, which is the
			// tile itself.
			row(home.getWindow().getDecorView(), "Pumps and Motors").performClick();
			CategoryDetail screen = next(CategoryDetail.class);

			// The top strip lists the top-level categories; the sub-category strip holds the
			// children of node 1.
			assertEquals(List.of("Pumps and Motors", "Valves and Controls"), texts(screen.findViewById(R.id.ll_addmaincategory)));
			assertEquals(List.of("Gear Units", "Piston Units"), texts(screen.findViewById(R.id.lilout_subcategory)));
			assertEquals("Gear and piston units for mobile and industrial drives.", text(screen, R.id.txt_catdesc));
			// The video header is filled once the thumbnail request answers, hence the wait.
			until(() -> "Pumps and motors in two minutes".equals(text(screen, R.id.txtVideoHeader)));
			screen.findViewById(R.id.imgbtn_play).performClick();
			assertEquals("https://video.example/watch/pumps-intro", shadowOf(app()).getNextStartedActivity().getDataString());

			screen.findViewById(R.id.imgbtn_moremedia).performClick();
			ListView media = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_morevidoandmedia);
			shadowOf(media).performItemClick(0);
			Intent browser = shadowOf(app()).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
			// A media row with a plain link opens the app's own browser screen, and the link is
			// passed as the about_link extra.
			assertEquals("http://www.northwind-industrial.example/pumps", browser.getStringExtra("about_link"));

			row(screen.findViewById(R.id.lilout_subcategory), "Gear Units").performClick();
			ExpandableListView groups = screen.findViewById(R.id.explistview_subcategoryname);
			// Picking a sub-category loads its product groups in the background before any row
			// exists.
			until(() -> groups.getChildCount() > 0);
			assertEquals("Gear Units", text(screen, R.id.txtview_catname));
			// Choosing Gear Units stores its parent, node 1, as parent_nodeid.
			assertEquals(1, preferences.getInt("parent_nodeid", 0));
			assertEquals(List.of("Compact Gear Pump GP10", "Heavy Gear Pump GP20"), texts(groups));
			groups.performItemClick(groups.getChildAt(0), 0, 0);
			assertEquals(ProductDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
			// The first group is node 111 under node 11, and these preferences are what
			// ProductDetail will read.
			assertEquals(111, preferences.getInt("nodeid", 0));
			assertEquals(11, preferences.getInt("parent_nodeid", 0));
		}
	}

	/** A long press saves a media link; the share icon shares a chosen one; a category without videos says so. */
	@Test
	public void mediaIsSavedAndSharedAndACategoryWithoutVideosSaysSo() throws Exception {
		// A mail composer that accepts ACTION_SEND of text/plain is registered, so the share step
		// has an app to offer.
		ActivityInfo mail = new ActivityInfo();
		mail.packageName = "com.example.mail";
		mail.name = "com.example.mail.Compose";
		shadowOf(app().getPackageManager()).addOrUpdateActivity(mail);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(mail.packageName, mail.name),
				new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		try (AutoCloseable thumbnails = CatalogSteps.thumbnailOf("pumps-intro")) {
			CategoryDetail screen = open(CategoryDetail.class, 1, 0, "US");
			until(() -> "Pumps and motors in two minutes".equals(text(screen, R.id.txtVideoHeader)));

			screen.findViewById(R.id.imgbtn_moremedia).performClick();
			ListView media = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_morevidoandmedia);
			until(() -> media.getChildCount() > 0);
			// The long-click listener is called directly, as a long press would call it.
			media.getOnItemLongClickListener().onItemLongClick(media, media.getChildAt(0), 0, 0);
			Intent save = shadowOf(app()).getNextStartedActivity();
			assertEquals(MyResoucesPopupActivity.class.getName(), save.getComponent().getClassName());
			assertEquals("links", save.getStringExtra("DataTypes"));
			assertEquals("http://www.northwind-industrial.example/pumps", save.getStringExtra("OrgData"));

			screen.findViewById(R.id.ivShare).performClick();
			PopupWindow share = shadowOf(app()).getLatestPopupWindow();
			// The share list fills in asynchronously, so the test waits for its two media rows.
			until(() -> ((ListView) share.getContentView().findViewById(R.id.lstShare)).getChildCount() == 2);
			assertEquals("Share Via", text(share.getContentView(), R.id.txtTitle));
			assertEquals(List.of("Pumps and motors in two minutes", "Pumps and motors online"),
					texts(share.getContentView().findViewById(R.id.lstShare)));
			share.getContentView().findViewById(R.id.btnShare).performClick();
			// A progress dialog shows while the share apps are gathered; the test waits until the
			// latest alert is the app list.
			until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(apps).clickOnItem(0);
			Intent sent = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertTrue(sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
					.startsWith("Pumps and motors in two minutes\nhttps://video.example/watch/pumps-intro"));

			// Valves and Controls has no video, so the header reports that none is available and
			// the more-videos button answers with a message.
			row(screen.findViewById(R.id.ll_addmaincategory), "Valves and Controls").performClick();
			until(() -> "No video available".equals(text(screen, R.id.txtview_loading)));
			screen.findViewById(R.id.imgbtn_morevideo).performClick();
			assertEquals("No more videos available for this category.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	/** Opened on a sub-category, a tap on a top-level tile makes the share icon share that category's media. */
	@Test
	public void theShareIconWorksAfterATopLevelTileIsTapped() throws Exception {
		try (AutoCloseable thumbnails = CatalogSteps.thumbnailOf("pumps-intro")) {
			// Opened on sub-category 11 under node 1, the share icon still works once a top-level
			// tile has been tapped.
			CategoryDetail screen = open(CategoryDetail.class, 11, 1, "US");
			row(screen.findViewById(R.id.ll_addmaincategory), "Pumps and Motors").performClick();
			until(() -> "Pumps and motors in two minutes".equals(text(screen, R.id.txtVideoHeader)));
			screen.findViewById(R.id.ivShare).performClick();
			PopupWindow share = shadowOf(app()).getLatestPopupWindow();
			assertTrue(share != null && share.isShowing());
			assertEquals("Share Via", text(share.getContentView(), R.id.txtTitle));
		}
	}

	/**
	 * The parent walk: a category deep in the tree shows the strip around its top-level ancestor and its own groups;
	 * a sub-category without groups is the product itself.
	 */
	@Test
	public void aDeepCategoryShowsItsGroupsUnderItsTopLevelAncestor() {
		// Node 21 sits under node 2, so the strip begins with that top-level ancestor and lists
		// its siblings.
		CategoryDetail screen = open(CategoryDetail.class, 21, 2, "US");
		ExpandableListView groups = screen.findViewById(R.id.explistview_subcategoryname);
		// Only the one group row exists until it is expanded.
		until(() -> groups.getChildCount() == 1);

		assertEquals(List.of("Valves and Controls", "Pumps and Motors"), texts(screen.findViewById(R.id.ll_addmaincategory)));
		assertEquals(List.of("Directional Valves", "Relief Valve RV5"), texts(screen.findViewById(R.id.lilout_subcategory)));
		assertEquals("Directional Valves", text(screen, R.id.txtview_catname));
		assertEquals(List.of("Solenoid Valves"), texts(groups));
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		// Expanding the group adds its child row below it, giving two rows.
		until(() -> groups.getChildCount() == 2);
		assertEquals(List.of("Solenoid Valves", "Solenoid Valve SV4"), texts(groups));
		// The child at position 1 is node 2111 under node 211.
		groups.performItemClick(groups.getChildAt(1), 1, 0);
		assertEquals(ProductDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2111, preferences.getInt("nodeid", 0));
		assertEquals(211, preferences.getInt("parent_nodeid", 0));

		// Relief Valve RV5 has no groups, so tapping it opens ProductDetail at once, with node 22
		// under node 2.
		row(screen.findViewById(R.id.lilout_subcategory), "Relief Valve RV5").performClick();
		assertEquals(ProductDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(22, preferences.getInt("nodeid", 0));
		assertEquals(2, preferences.getInt("parent_nodeid", 0));
	}
}
