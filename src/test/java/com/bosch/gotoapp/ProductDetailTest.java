/*
 * Drives ProductDetail and the screens it opens, using CatalogSteps helpers to open an activity
 * for a node, parent node and country, read view texts, fling, wait with until, and run database
 * queries. Many tests first add or delete CategoryProduct or CategoryAttribute rows, so the screen
 * loads altered catalogue data. Navigation is checked through the next started activity's intent
 * and the nodeid and parent_nodeid preferences the screen writes. Cart and favourite state is read
 * back from the database and flattened to part-number lists, so the asserts compare plain strings
 * in database order.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.CatalogSteps.app;
import static com.bosch.gotoapp.CatalogSteps.database;
import static com.bosch.gotoapp.CatalogSteps.fling;
import static com.bosch.gotoapp.CatalogSteps.next;
import static com.bosch.gotoapp.CatalogSteps.open;
import static com.bosch.gotoapp.CatalogSteps.pause;
import static com.bosch.gotoapp.CatalogSteps.png;
import static com.bosch.gotoapp.CatalogSteps.row;
import static com.bosch.gotoapp.CatalogSteps.text;
import static com.bosch.gotoapp.CatalogSteps.texts;
import static com.bosch.gotoapp.CatalogSteps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.bean.ProductsPartsFavorites;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(AppTestRunner.class)
public class ProductDetailTest {

	/**
	 * The app's default preferences, read by the navigation asserts and written by searchFor
	 * before it triggers a reload.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());

	@Before
	public void standIns() throws Exception {
		StandIns.start();
	}

	/** The five tabs by button and by swipe, the favourite star, and a right swipe past Overview back to the category. */
	@Test
	public void tabsByButtonAndSwipeAndTheFavouriteStar() {
		// Product 111 is opened with 11 as its parent node; 11 is also the nodeid expected after
		// the final right swipe.
		ProductDetail screen = open(ProductDetail.class, 111, 11, "US");
		assertEquals("Compact Gear Pump GP10", text(screen, R.id.txtProduct));
		assertEquals("A small gear pump for power packs and mobile machines.", text(screen, R.id.txtOverview));

		screen.findViewById(R.id.btnFeatures).performClick();
		assertShown(screen, R.id.llFeatrues);
		assertTrue(texts(screen.findViewById(R.id.llFeatureText)).containsAll(
				List.of("Displacement 4 to 8 cc", "Pressure up to 250 bar", "Aluminium housing")));
		screen.findViewById(R.id.btnWeb).performClick();
		assertShown(screen, R.id.llWeb);
		assertTrue(texts(screen.findViewById(R.id.llWebData)).containsAll(List.of("GP10 product page", "GP10 data sheet", "GP10 at work")));
		screen.findViewById(R.id.btnParts).performClick();
		assertShown(screen, R.id.llPartNo);
		screen.findViewById(R.id.btnOverview).performClick();
		assertShown(screen, R.id.llOverview);

		// Tab order as the swipes walk it. After the Overview button, the first loop's fling(300,
		// 20) should advance one tab per call, Features through Part No. The second loop, with
		// fling(20, 300), starts at index 3 and walks back down to Overview.
		int[] tabs = { R.id.llOverview, R.id.llFeatrues, R.id.llTech, R.id.llWeb, R.id.llPartNo };
		for (int i = 1; i < tabs.length; i++) {
			fling(screen, 300, 20);
			assertShown(screen, tabs[i]);
		}
		for (int i = tabs.length - 2; i >= 0; i--) {
			fling(screen, 20, 300);
			assertShown(screen, tabs[i]);
		}

		// The star toggles: the first tap adds product 111 to the favourites and the second
		// removes it, each with its own toast. pause() separates the two taps.
		screen.findViewById(R.id.ibtnFav).performClick();
		assertEquals("Added to Favorites Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(database(db -> db.isCategoryFavorits(111)));
		pause();
		screen.findViewById(R.id.ibtnFav).performClick();
		assertEquals("Removed from Favorites Successfully", ShadowToast.getTextOfLatestToast());
		assertFalse(database(db -> db.isCategoryFavorits(111)));

		// One more right swipe while on Overview leaves the product: CategoryDetail starts with
		// nodeid 11 and parent 1, and this screen finishes.
		fling(screen, 20, 300);
		assertEquals(CategoryDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(11, preferences.getInt("nodeid", 0));
		assertEquals(1, preferences.getInt("parent_nodeid", 0));
		assertTrue(screen.isFinishing());
	}

	/** The parent walk: back (button or key) goes to the category that lists the product, named on the button. */
	@Test
	public void backGoesToTheCategoryThatListsTheProduct() {
		// The target comes from the category that lists the product, not from the parent passed to
		// open. Product 2111, opened under 211, returns to node 21 with parent 2, and the button
		// shows that category's name.
		ProductDetail deep = open(ProductDetail.class, 2111, 211, "US");
		assertEquals("Directional Valves", text(deep, R.id.btnBack));
		deep.findViewById(R.id.btnBack).performClick();
		assertEquals(CategoryDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(21, preferences.getInt("nodeid", 0));
		assertEquals(2, preferences.getInt("parent_nodeid", 0));

		ProductDetail shallow = open(ProductDetail.class, 22, 2, "US");
		assertEquals("Valves and Controls", text(shallow, R.id.btnBack));
		shallow.onBackPressed();
		assertEquals(CategoryDetail.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// The -1 defaults make a missing key fail instead of matching the expected 0 parent of a
		// top-level category.
		assertEquals(2, preferences.getInt("nodeid", -1));
		assertEquals(0, preferences.getInt("parent_nodeid", -1));
	}

	/** A product whose parts were withdrawn and that has no technical data says so on both tabs. */
	@Test
	public void aProductWithNoPartsOrTechDataSaysSo() {
		database(db -> {
			// Deletes product 112's CategoryProduct rows by NodeId before opening, so the Parts
			// tab has no rows.
			db.delete("CategoryProduct", "112", "NodeId");
			return null;
		});
		ProductDetail screen = open(ProductDetail.class, 112, 11, "US");
		screen.findViewById(R.id.btnTechData).performClick();
		assertShown(screen, R.id.txtNoTechData);
		screen.findViewById(R.id.btnParts).performClick();
		assertShown(screen, R.id.txtNoParts);
		assertEquals(View.GONE, screen.findViewById(R.id.llParts).getVisibility());
	}

	/** A part's checkbox, star and more-info links, and the cart button opening the cart in place. */
	@Test
	public void partsGoToTheCartAndFavouritesAndShowTheirLinks() {
		ProductDetail screen = open(ProductDetail.class, 111, 11, "US");
		screen.findViewById(R.id.btnParts).performClick();
		ListView parts = screen.findViewById(R.id.lstParts);
		// Waits until the list has laid out both part rows before their child views are touched.
		until(() -> parts.getChildCount() == 2);

		// Checking the first part shows a counter of 1 and puts GP10-004 in the cart; unchecking
		// hides the counter and empties the cart again.
		parts.getChildAt(0).findViewById(R.id.ibtncheckParts).performClick();
		assertEquals("1", text(screen, R.id.btnSelectedParts));
		assertShown(screen, R.id.btnSelectedParts);
		assertEquals(List.of("GP10-004"), cart());
		parts.getChildAt(0).findViewById(R.id.ibtncheckParts).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.btnSelectedParts).getVisibility());
		assertEquals(List.of(), cart());

		parts.getChildAt(1).findViewById(R.id.ibtnFav).performClick();
		assertEquals(List.of("GP10-008"), favourites());

		// The swipe arrow reveals the extra columns. The more-info button is visible only for the
		// part with links, and INVISIBLE rather than GONE for the other.
		screen.findViewById(R.id.imgSwipeArrow).performClick();
		until(() -> parts.getChildAt(0).findViewById(R.id.ibtnMore).isShown());
		assertEquals(View.INVISIBLE, parts.getChildAt(1).findViewById(R.id.ibtnMore).getVisibility());
		parts.getChildAt(0).findViewById(R.id.ibtnMore).performClick();
		// The links dialog and its list load asynchronously, so the test waits first for the list
		// view, then for its four rows.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listviewLInk) != null);
		ListView links = ShadowDialog.getLatestDialog().findViewById(R.id.listviewLInk);
		until(() -> links.getChildCount() == 4);
		assertEquals(List.of("GP10-004 online", "Mounting the GP10-004", "GP10-004 drawing", "Buy on Amazon"), texts(links));
		// The third link, a drawing, is opened through the docs.google.com viewer URL. The fourth
		// starts an activity that carries the shop URL in its about_link extra.
		links.getChildAt(2).performClick();
		assertEquals("http://docs.google.com/viewer?url=http://docs.example/gp10-004.pdf",
				shadowOf(app()).getNextStartedActivity().getDataString());
		links.getChildAt(3).performClick();
		assertEquals("https://shop.example/item/gp10-004", shadowOf(app()).getNextStartedActivity().getStringExtra("about_link"));

		// The cart opens inside this screen: llMycart gets content and the tab bar is hidden, with
		// no new activity started.
		screen.findViewById(R.id.btnCart).performClick();
		assertShown(screen, R.id.llMycart);
		assertTrue(((android.view.ViewGroup) screen.findViewById(R.id.llMycart)).getChildCount() > 0);
		assertEquals(View.GONE, screen.findViewById(R.id.llTab).getVisibility());
	}

	/** A part under special conditions offers a call to the category's number; others show no alert. */
	@Test
	public void aPartUnderSpecialConditionsOffersACall() {
		// Product 121 under node 12 has two parts, and only the second carries the
		// special-conditions alert button.
		ProductDetail screen = open(ProductDetail.class, 121, 12, "US");
		screen.findViewById(R.id.btnParts).performClick();
		screen.findViewById(R.id.imgSwipeArrow).performClick();
		ListView parts = screen.findViewById(R.id.lstParts);
		until(() -> parts.getChildCount() == 2 && parts.getChildAt(1).findViewById(R.id.ibtnAlert).isShown());
		assertEquals(View.GONE, parts.getChildAt(0).findViewById(R.id.ibtnAlert).getVisibility());

		parts.getChildAt(1).findViewById(R.id.ibtnAlert).performClick();
		PopupWindow alert = shadowOf(app()).getLatestPopupWindow();
		assertTrue(alert.isShowing());
		assertEquals("Special Conditions", text(alert.getContentView(), R.id.txtTitle));
		assertEquals("Pumps and Motors", text(alert.getContentView(), R.id.txt_categoryname));
		alert.getContentView().findViewById(R.id.llCall).performClick();
		// The expected number comes from the same Utils lookup with the country and category name,
		// so the assert follows that table instead of fixing a number.
		assertEquals("tel:" + com.lormerix.library.common.Utils.getCountrySpecificCategoryNumber("US", "Pumps and Motors"),
				shadowOf(app()).getNextStartedActivity().getDataString());
	}

	/** Add-all skips a part already in the cart and remove-all empties it; the all-star follows the parts' stars. */
	@Test
	public void allPartsAndAllStarsSkipWhatIsAlreadyThere() {
		ProductDetail screen = open(ProductDetail.class, 121, 12, "US");
		screen.findViewById(R.id.btnParts).performClick();
		ListView parts = screen.findViewById(R.id.lstParts);
		until(() -> parts.getChildCount() == 2);
		// Checking the first part beforehand makes add-all prove it skips duplicates: the cart
		// ends with exactly two rows, not three.
		parts.getChildAt(0).findViewById(R.id.ibtncheckParts).performClick();

		screen.findViewById(R.id.ibtnAllParts).performClick();
		CatalogSteps.settled(screen);
		assertEquals("2", text(screen, R.id.btnSelectedParts));
		assertEquals(List.of("AP30-028", "AP30-045"), cart());
		// With every part in the cart, the same button removes all of them and resets
		// selected_part to 0.
		screen.findViewById(R.id.ibtnAllParts).performClick();
		assertEquals(List.of(), cart());
		assertEquals(View.GONE, screen.findViewById(R.id.btnSelectedParts).getVisibility());
		assertEquals(0, preferences.getInt("selected_part", -1));

		// Starring both parts one by one turns the all-star on, so its first tap clears every
		// favourite and its second adds both again without duplicates.
		parts.getChildAt(0).findViewById(R.id.ibtnFav).performClick();
		parts.getChildAt(1).findViewById(R.id.ibtnFav).performClick();
		screen.findViewById(R.id.ibtnAllFav).performClick();
		assertEquals(List.of(), favourites());
		screen.findViewById(R.id.ibtnAllFav).performClick();
		CatalogSteps.settled(screen);
		assertEquals(List.of("AP30-028", "AP30-045"), favourites());
	}

	/** Each column header sorts by its column, and a second tap turns the order round. */
	@Test
	public void columnHeadersSortTheParts() {
		// Adds product 1003 under node 111 as a third part row, listed as GP20-016, so the sorts
		// have three rows to order.
		ContentValues gp20 = new ContentValues();
		gp20.put("NodeId", 111);
		gp20.put("ProductId", 1003);
		database(db -> {
			db.insert("CategoryProduct", gp20);
			return null;
		});
		ProductDetail screen = open(ProductDetail.class, 111, 11, "US");
		screen.findViewById(R.id.btnParts).performClick();
		ListView parts = screen.findViewById(R.id.lstParts);
		// The default order is ascending by part number. One tap on the part-number header
		// reverses it, and the description header then gives GP20-016, GP10-004, GP10-008.
		assertEquals(List.of("GP10-004", "GP10-008", "GP20-016"), partNumbers(parts));
		screen.findViewById(R.id.llPartNumberHeader).performClick();
		assertEquals(List.of("GP20-016", "GP10-008", "GP10-004"), partNumbers(parts));
		screen.findViewById(R.id.llDescHeader).performClick();
		assertEquals(List.of("GP20-016", "GP10-004", "GP10-008"), partNumbers(parts));
		// Quantity and shipment sort in opposite directions on the first tap: quantity puts
		// GP20-016 first and then last, shipment last and then first.
		screen.findViewById(R.id.llQtyHeader).performClick();
		assertEquals("GP20-016", partNumbers(parts).get(0));
		screen.findViewById(R.id.llQtyHeader).performClick();
		assertEquals("GP20-016", partNumbers(parts).get(2));
		screen.findViewById(R.id.llShipmentHeader).performClick();
		assertEquals("GP20-016", partNumbers(parts).get(2));
		screen.findViewById(R.id.llShipmentHeader).performClick();
		assertEquals("GP20-016", partNumbers(parts).get(0));
	}

	/** In Canada the links come from the "_ca" attributes and the cart takes the Canadian list price. */
	@Test
	public void theCountryPicksTheLinksAndThePrices() {
		database(db -> {
			// Adds the Canadian weblink_ca and webtext_ca attributes to product 111 before it is
			// opened with country CA.
			for (String[] attribute : new String[][] { { "weblink_ca", "http://www.northwind-industrial.example/ca/gp10" },
					{ "webtext_ca", "GP10 in Canada" } }) {
				ContentValues values = new ContentValues();
				values.put("NodeId", 111);
				values.put("Type", attribute[0]);
				values.put("Text", attribute[1]);
				db.insert("CategoryAttribute", values);
			}
			return null;
		});
		ProductDetail screen = open(ProductDetail.class, 111, 11, "CA");
		screen.findViewById(R.id.btnWeb).performClick();
		// Only the Canadian link shows, after its heading and bullet; the US links for the same
		// product are left out.
		assertEquals(List.of("Additional content", "•", "GP10 in Canada"), texts(screen.findViewById(R.id.llWebData)));

		screen.findViewById(R.id.btnParts).performClick();
		screen.findViewById(R.id.imgSwipeArrow).performClick();
		ListView parts = screen.findViewById(R.id.lstParts);
		until(() -> parts.getChildCount() == 2);
		// The part that has a more-info link in the US shows none in CA, and the cart row takes
		// the Canadian list price, 330.75.
		assertEquals(View.INVISIBLE, parts.getChildAt(0).findViewById(R.id.ibtnMore).getVisibility());
		parts.getChildAt(0).findViewById(R.id.ibtncheckParts).performClick();
		assertEquals("330.75", database(db -> db.getAllMyCarts()).get(0).getPrice());
	}

	/** A search from the product screen reloads it: the new product's more-info links show and the old features go. */
	@Test
	public void aSearchReloadShowsOnlyTheNewProductsFeaturesAndLinks() {
		database(db -> {
			// Product 112's attributes are replaced by a single weblink, so a reload from 111 back
			// to 112 must drop 111's features rather than keep them.
			db.delete("CategoryAttribute", "112", "NodeId");
			ContentValues values = new ContentValues();
			values.put("NodeId", 112);
			values.put("Type", "weblink");
			values.put("Text", "http://www.northwind-industrial.example/gp20");
			db.insert("CategoryAttribute", values);
			return null;
		});
		ProductDetail screen = open(ProductDetail.class, 112, 11, "US");
		searchFor(screen, 111);
		screen.findViewById(R.id.btnWeb).performClick();
		assertShown(screen, R.id.llMoreInfo);
		assertTrue(texts(screen.findViewById(R.id.llMoreInfoData)).contains("GP10 data sheet"));
		searchFor(screen, 112);
		screen.findViewById(R.id.btnFeatures).performClick();
		assertFalse(texts(screen.findViewById(R.id.llFeatureText)).contains("Aluminium housing"));
	}

	/** The zoom button opens the product's images; a thumbnail swaps the main image; Save photo copies them to the album. */
	@Test
	public void imagesSwapAndAreSavedToTheAlbum() throws Exception {
		// The two images have widths 4 and 6, so the main image's bitmap width tells which one is
		// shown.
		byte[] front = png(4, 3), side = png(6, 5);
		CatalogSteps.expansionFileWith("gp10.png", front, "gp10_side.png", side);
		ProductDetail product = open(ProductDetail.class, 111, 11, "US");
		product.findViewById(R.id.ibtnZoom).performClick();
		ProductMoreimages screen = next(ProductMoreimages.class);
		ImageView main = screen.findViewById(R.id.img_product);
		assertEquals("Compact Gear Pump GP10", text(screen, R.id.txt_catName));
		until(() -> width(main) == 4);
		((android.view.ViewGroup) screen.findViewById(R.id.linlout_product)).getChildAt(1).performClick();
		until(() -> width(main) == 6);

		screen.findViewById(R.id.add_phototodevice).performClick();
		// Saving first shows a progress dialog; the test waits until a different alert replaces
		// it, then reads its message.
		until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("Images saved to Product Catalog album", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The copies go into a folder named after the app under external storage, must match the
		// source bytes exactly, and each gets its own media-scanner broadcast, in order.
		File album = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name));
		assertArrayEquals(front, Files.readAllBytes(new File(album, "gp10.png").toPath()));
		assertArrayEquals(side, Files.readAllBytes(new File(album, "gp10_side.png").toPath()));
		List<String> scanned = new ArrayList<String>();
		for (Intent broadcast : shadowOf(app()).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()))
				scanned.add(broadcast.getData().getLastPathSegment());
		assertEquals(List.of("gp10.png", "gp10_side.png"), scanned);
	}

	/** The Media tab's video opens its screen: title, thumbnail from the video site, and play; offline it stays empty. */
	@Test
	public void videoShowsItsThumbnailAndPlays() throws Exception {
		ProductDetail product = open(ProductDetail.class, 111, 11, "US");
		product.findViewById(R.id.btnWeb).performClick();
		row(product.findViewById(R.id.llVideosData), "GP10 at work").performClick();
		// peekNextStartedActivity leaves the intent queued for next() to start, and keeps it for
		// rebuilding the video screen later.
		Intent video = shadowOf(app()).peekNextStartedActivity();
		try (AutoCloseable thumbnails = CatalogSteps.thumbnailOf("gp10")) {
			ProductMoreVideo screen = next(ProductMoreVideo.class);
			assertEquals("GP10 at work", text(screen, R.id.txtVideoHeader));
			assertTrue(((ImageView) screen.findViewById(R.id.img_product)).getDrawable() instanceof BitmapDrawable);
			screen.findViewById(R.id.btn_play).performClick();
			assertEquals("https://video.example/watch/gp10", shadowOf(app()).getNextStartedActivity().getDataString());
		}
		// With thumbnails served only for "another", the rebuilt screen gets none for this video,
		// so it shows "No Data" and hides the play button.
		try (AutoCloseable noThumbnail = CatalogSteps.thumbnailOf("another")) {
			ProductMoreVideo offline = CatalogSteps.settled(Robolectric.buildActivity(ProductMoreVideo.class, video).setup().get());
			assertEquals("No Data", text(offline, R.id.txt_loading));
			assertEquals(View.GONE, offline.findViewById(R.id.btn_play).getVisibility());
		}
	}

	/** The tech image comes out of the expansion file; a tap zooms it in a web view, a tap outside closes it. */
	@Test
	public void techImageFromTheExpansionFileZooms() throws Exception {
		// A 7-pixel-wide image marks the tech image as loaded from the expansion file rather than
		// absent.
		CatalogSteps.expansionFileWith("gp10_tech.png", png(7, 5));
		ProductDetail product = open(ProductDetail.class, 111, 11, "US");
		product.findViewById(R.id.btnTechData).performClick();
		ImageView tech = product.findViewById(R.id.imgTechData);
		until(() -> width(tech) == 7);
		CatalogSteps.tap(product, tech);
		TechImagesZoom screen = next(TechImagesZoom.class);
		WebView web = screen.findViewById(R.id.webTechData);
		assertEquals("http://images.example/catalog/gp10_tech.png", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getBuiltInZoomControls());
		// A tap on the outer layout finishes the zoom screen.
		screen.findViewById(R.id.llMainParent).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Picks a search result for this product while the product screen is open. */
	private void searchFor(ProductDetail screen, int nodeId) {
		// commit writes synchronously, so the listener called next reads the new nodeid, the fixed
		// parent 11 and the search fields.
		preferences.edit().putBoolean("fromSearch", true).putInt("nodeid", nodeId).putInt("parent_nodeid", 11)
				.putString("searchType", "Overview").putString("searchText", "gear").commit();
		screen.searchListener.OnSearchCompleteListener();
		CatalogSteps.settled(screen);
	}

	private static void assertShown(android.app.Activity screen, int id) {
		until(() -> true);
		// The view's resource entry name is the failure message, so a failed check names the
		// hidden view.
		assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).isShown());
	}

	private static int width(ImageView image) {
		// Returns 0 while the image has no bitmap, so until keeps waiting instead of failing on a
		// null drawable.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static List<String> partNumbers(ListView parts) {
		List<String> numbers = new ArrayList<String>();
		// Reads adapter items instead of child views, so rows not yet laid out still count and the
		// order is the adapter's.
		for (int i = 0; i < parts.getCount(); i++)
			numbers.add(((Parts) parts.getItemAtPosition(i)).getPartNumber());
		return numbers;
	}

	private static List<String> cart() {
		List<String> parts = new ArrayList<String>();
		// Flattens the cart rows to part numbers in the order getAllMyCarts returns them, so
		// asserts compare plain lists.
		for (MyCartBean row : database(db -> db.getAllMyCarts()))
			parts.add(row.getPartNumber());
		return parts;
	}

	private static List<String> favourites() {
		List<String> parts = new ArrayList<String>();
		for (ProductsPartsFavorites row : database(db -> db.getAllFavoritesProductparts()))
			parts.add(row.getPartsNumber());
		return parts;
	}
}
