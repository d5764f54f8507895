/*
 * Robolectric tests reach the side menu the way a user does: menu() builds the home screen and
 * replays the intent started by its header button into SidemenuActvity. Each test then works one
 * panel: the category tree, Sync run through SyncService, favourites stored in GoToDataSource,
 * social and contact links, help pages, legal links, and the imprint and OSS screens. The db field
 * prepares and checks rows and is opened and closed around each use. Preferences carry the
 * country, node and sync date between test and app. Started activities are taken in order from the
 * application's queue with started(), and waitFor advances the looper clock so delayed and
 * background work can finish.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bosch.imprintsdk.ImprintOptions;
import com.bosch.imprintsdk.RBImprintManager;
import com.bosch.imprintsdk.views.ImprintDocumentActivity;
import com.google.android.youtube.player.YouTubeIntents;
import com.lormerix.library.bean.CategoryFavorites;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.common.WebServiceCall;
import com.lormerix.library.database.GoToDataSource;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The side menu's jobs, from the home screen's header as a user opens it: tree, Sync, favourites, links, help, legal and OSS pages. */
@RunWith(AppTestRunner.class)
public class SideMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the default preferences the app reads. Tests write them with commit so the values
	 * are in place before the next activity is built.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * A single data source serves the whole test. Every use is bracketed by open and close, so it
	 * stays closed whenever the app's screens run.
	 */
	private final GoToDataSource db = new GoToDataSource(app);

	@Before
	public void start() throws Exception {
		StandIns.start();
		// Location and storage are granted up front, so permission checks on the home screen and
		// menu paths pass without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// CA is the default country here; tests that need another country overwrite it.
		prefs.edit().putString("select_country", "CA").commit();
	}

	@Test
	public void sideMenuOpensOverTheHomeScreenWithTreeCartBadgeAndSyncDate() {
		// A selected_part value of 3 should appear as the cart badge, and the stored date should
		// appear reformatted as Updated Mar 01 2024.
		prefs.edit().putInt("selected_part", 3).putString("sync_date", "2024-03-01").commit();
		SidemenuActvity menu = menu();
		assertEquals("Updated Mar 01 2024", text(menu, R.id.txtSyncDate));
		assertEquals("3", text(menu, R.id.btnCartIndicator));
		ExpandableListView tree = menu.findViewById(R.id.expListviewhomeMenu);
		assertEquals("Valves and Controls", text(tree.getChildAt(1), R.id.txt_categoryname));
		// Expanding group 0 lays out its children on the next idle. View 1 of the list is then the
		// group's first child row, which sits right after the group header. Its node 11 is written
		// to nodeid before CategoryDetail starts and the menu finishes.
		tree.expandGroup(0);
		idle();
		tree.getChildAt(1).performClick();
		assertEquals(CategoryDetail.class.getName(), started().getComponent().getClassName());
		assertEquals(11, prefs.getInt("nodeid", 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void homeWhileASubmenuIsOpenOnlyClosesTheSubmenu() {
		// With zero parts selected, the cart badge is hidden.
		prefs.edit().putInt("selected_part", 0).commit();
		SidemenuActvity menu = menu();
		assertFalse(menu.findViewById(R.id.btnCartIndicator).isShown());
		// The first Home press only closes the open contact submenu, so the menu stays. The second
		// press, with nothing open, finishes it.
		menu.findViewById(R.id.imgbtn_contactsus).performClick();
		menu.findViewById(R.id.imgbtn_home).performClick();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.imgbtn_home).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void syncFetchesTheChangesAndRepricesTheCartForTheStoredCountry() throws Exception {
		// This older sync date makes the feed report changes for the sync to apply.
		prefs.edit().putString("sync_date", "2024-01-01").commit();
		db.open();
		// A cart line is added for the first CA part of node 112. After the sync, its price is
		// expected to be repriced to 807.30.
		db.insertSinglePartToMyCart("Pumps and Motors", 1, "Piston Units", 12, db.getParts(112, "CA").get(0));
		db.close();
		SidemenuActvity menu = menu();
		// confirmSync clicks Sync and Yes and returns the queued service start. runSync then runs
		// SyncService and returns the message of the latest dialog.
		assertEquals("Sync Completed Successfully.", runSync(confirmSync(menu)));
		// The stored date must be today's date in yyyy-MM-dd form, and the header must show the
		// same date as MMM dd yyyy, both in English.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
		assertEquals(today, prefs.getString("sync_date", ""));
		assertEquals("Updated " + new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date()), text(menu, R.id.txtSyncDate));
		db.open();
		assertEquals("Compact Power Unit CU4", db.getSingleCategory(113).getName());
		assertEquals("CU4-040", db.getParts(113, "CA").get(0).getPartNumber());
		// A count of one shows the sync updated category 11 and product 1003's CA list price in
		// place, without adding duplicate rows.
		assertEquals(1L, count("SELECT count(*) FROM Category WHERE NodeId = ?", 11));
		assertEquals(1L, count("SELECT count(*) FROM ProductAttribute WHERE Type = 'GO2_ListPrice_CA' AND ProductId = ?", 1003));
		assertEquals(807.30, Double.parseDouble(db.getAllMyCarts().get(0).getPrice()), 0.001);
		db.close();
	}

	@Test
	public void syncAfterEveryChangeSaysNoNewData() {
		// This sync date is later than every change in the feed, so the sync finds nothing newer.
		prefs.edit().putString("sync_date", "2030-01-01").commit();
		assertEquals("No New Data.", runSync(confirmSync(menu())));
	}

	@Test
	public void syncOfflineSaysSoBeforeAndAfterTheConfirmation() {
		SidemenuActvity menu = menu();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		// Offline is checked twice: first on the Sync click before any confirmation, then inside
		// SyncService when the network drops after Yes. The network info is restored in between so
		// the confirmation dialog can appear.
		shadowOf(network).setActiveNetworkInfo(null);
		menu.findViewById(R.id.imgbtn_sync).performClick();
		assertEquals("Internet connection is not available.", message());
		shadowOf(network).setActiveNetworkInfo(online);
		Intent service = confirmSync(menu);
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals("Internet connection is not available.", runSync(service));
	}

	@Test
	public void inactiveFeedEntriesRemoveTheirRowsFavouritesAndCartLines() throws Exception {
		db.open();
		db.insertSinglePartToMyCart("Pumps and Motors", 1, "Piston Units", 12, db.getParts(112, "US").get(0));
		db.insertCategoryFavorits("Relief Valve RV5", 22, 2, "2,22");
		db.close();
		// The org.json parser accepts single-quoted strings and unquoted keys, which keeps the
		// feed literals short.
		JSONObject categories = new JSONObject("{Value:{Category:[{Name:'Relief Valve RV5',Status:'Inactive',PrimaryRegisterItemId:'22',"
				+ "Notes:[{Name:'ParentNodeId',Value:'2'}]}]}}");
		JSONObject products = new JSONObject("{Value:{Product:[{PrimaryRegisterItemId:'1003',Status:'Inactive',PartNumber:'GP20-016'}]}}");
		// db is passed in closed, and the checks below reopen it before querying.
		assertTrue(WebServiceCall.updateDatabase(app, categories, products, db));
		db.open();
		// Category 22 and product 1003 are marked Inactive, so their rows go. With them go the
		// favourite for 22 and the cart line for node 112's first part.
		assertEquals(0L, count("SELECT count(*) FROM Category WHERE NodeId = ?", 22));
		assertEquals(0L, count("SELECT count(*) FROM Product WHERE Id = ?", 1003));
		assertTrue(db.getAllMyCarts().isEmpty());
		assertTrue(db.getAllFavoritesCategory().isEmpty());
		db.close();
	}

	@Test
	public void feedEntriesWithoutStatusImagePathOrChildListSyncAndKeepOtherCartLines() throws Exception {
		db.open();
		db.insertSinglePartToMyCart("Pumps and Motors", 1, "Piston Units", 12, db.getParts(112, "US").get(0));
		db.close();
		// Category 1 has an image entry without a path, and category 22 has no Status, no images
		// and no child list. The update must still succeed: 22 is removed and the unrelated cart
		// line stays.
		JSONObject categories = new JSONObject("{Value:{Category:[{Name:'Pumps and Motors',Status:'Active',PrimaryRegisterItemId:'1',"
				+ "Notes:[{Name:'ParentNodeId',Value:'0'},{Name:'ChildCategories',Value:'11,112'}],Images:[{FileType:'Navigation_Image'}]},"
				+ "{Name:'Relief Valve RV5',PrimaryRegisterItemId:'22',Notes:[{Name:'ParentNodeId',Value:'2'}]}]}}");
		// The empty product block leaves every product as it is.
		assertTrue(WebServiceCall.updateDatabase(app, categories, new JSONObject("{Value:{}}"), db));
		db.open();
		assertEquals(0L, count("SELECT count(*) FROM Category WHERE NodeId = ?", 22));
		assertEquals(1, db.getAllMyCarts().size());
		db.close();
	}

	@Test
	public void favouriteCategoryAndPartOpenTheirProduct() {
		db.open();
		db.insertCategoryFavorits("Gear Units", 11, 1, "1,11");
		// One category favourite (node 11) and one part favourite: the first CA part of node 112,
		// stored with node 12 and hierarchy 1,12,112.
		db.insertProductsParts(db.getParts(112, "CA").get(0), 12, "1,12,112");
		db.close();
		// Tapping a category favourite writes its node to nodeid and opens ProductDetail.
		favourites(menu(), R.id.relloutProductCategory).getChildAt(0).findViewById(R.id.txt_sidemenu_favorites_name).performClick();
		assertEquals(ProductDetail.class.getName(), started().getComponent().getClassName());
		assertEquals(11, prefs.getInt("nodeid", 0));
		TextView part = favourites(menu(), R.id.relloutPartNumbers).getChildAt(0).findViewById(R.id.txt_sidemenu_favorites_name);
		// A part row shows the part number, a space, then the description.
		assertEquals("GP20-016 Gear pump 16 cc", part.getText().toString());
		part.performClick();
		// Part favourites open with isFromSidemenu set. nodeid becomes 112, the last id of the
		// hierarchy 1,12,112, not the 12 stored beside it.
		assertTrue(started().getBooleanExtra("isFromSidemenu", false));
		assertEquals(112, prefs.getInt("nodeid", 0));
	}

	@Test
	public void favouritesDeleteOneThenClearAll() {
		addCategoryFavourites();
		SidemenuActvity menu = menu();
		DragSortListView list = favourites(menu, R.id.relloutProductCategory);
		// After Done, row 0 (Gear Units) shows a delete icon. Deleting it with Yes leaves the
		// other two in order, and Clear All with Yes leaves none.
		menu.findViewById(R.id.btn_sidemenu_done).performClick();
		idle();
		list.getChildAt(0).findViewById(R.id.imgDragDelete).performClick();
		yes();
		assertEquals(List.of("Piston Units", "Relief Valve RV5"), favouriteNames());
		menu.findViewById(R.id.btn_sidemenu_clearall).performClick();
		yes();
		assertEquals(List.of(), favouriteNames());
	}

	@Test
	public void partNumbersWithoutPartFavouritesOpenNoList() {
		addCategoryFavourites();
		SidemenuActvity menu = menu();
		// Only category favourites exist, so opening the part number list shows no listing panel.
		favourites(menu, R.id.relloutPartNumbers);
		assertFalse(menu.findViewById(R.id.linlout_listing).isShown());
	}

	@Test
	public void reorderedFavouritesKeepTheirOrder() {
		addCategoryFavourites();
		SidemenuActvity menu = menu();
		// Row 0 (Gear Units) is moved to position 2, and Back closes the menu. The wait allows for
		// the order being saved after finishing begins.
		favourites(menu, R.id.relloutProductCategory).moveItem(0, 2);
		menu.onBackPressed();
		List<String> order = List.of("Piston Units", "Relief Valve RV5", "Gear Units");
		waitFor(() -> menu.isFinishing() && order.equals(favouriteNames()));
		db.open();
		// The moved favourite keeps its hierarchy 1,11, so the rows were reordered and not rebuilt
		// without their data.
		assertEquals("1,11", db.getAllFavoritesCategory().get(2).getNodeHierarchy());
		db.close();
	}

	@Test
	public void reorderedPartAndCategoryFavouritesBothKeepTheirOrder() {
		addCategoryFavourites();
		db.open();
		for (Parts part : db.getParts(111, "US"))
			db.insertProductsParts(part, 11, "1,11,111");
		db.close();
		SidemenuActvity menu = menu();
		// Both lists are reordered before a single Back. The part list goes first, then
		// btn_sidemenu_back returns to the list choice and the category list is reordered. Neither
		// saved order may undo the other.
		favourites(menu, R.id.relloutPartNumbers).moveItem(0, 1);
		menu.findViewById(R.id.btn_sidemenu_back).performClick();
		idle();
		menu.findViewById(R.id.relloutProductCategory).performClick();
		idle();
		((DragSortListView) menu.findViewById(R.id.sidemenu_favoriteslisting)).moveItem(0, 2);
		menu.onBackPressed();
		List<String> order = List.of("Piston Units", "Relief Valve RV5", "Gear Units");
		waitFor(() -> menu.isFinishing() && order.equals(favouriteNames()));
		db.open();
		// After moving row 0 to position 1, the part that was at position 1 (GP10-008) must now be
		// first.
		assertEquals("GP10-008", db.getAllFavoritesProductparts().get(0).getPartsNumber());
		db.close();
	}

	@Test
	public void aCutOffSavedCategoryFileStillOpensTheMenu() throws Exception {
		Robolectric.buildActivity(NewHomeAct.class).setup();
		// The home screen writes its category files at start. The test waits for them before
		// cutting one.
		waitFor(() -> new File(app.getFilesDir(), "categoryname.txt").exists());
		Path saved = new File(app.getFilesDir(), "mainparentcategory.txt").toPath();
		byte[] bytes = Files.readAllBytes(saved);
		// mainparentcategory.txt is cut to half its bytes, like a partly written file. The menu
		// must still lay out its main panel.
		Files.write(saved, Arrays.copyOf(bytes, bytes.length / 2));
		// The menu is opened directly, with the same extra the home button passes.
		Intent open = new Intent(app, SidemenuActvity.class).putExtra("sideMenufromhome", NewHomeAct.class.getName());
		SidemenuActvity menu = Robolectric.buildActivity(SidemenuActvity.class, open).setup().get();
		idle();
		assertTrue(menu.findViewById(R.id.rLayoutSideMenuMain).isShown());
	}

	@Test
	public void socialLinksAndContactUseTheStoredCountry() {
		// MX overrides the CA default, so each link shows that it follows the stored country.
		prefs.edit().putString("select_country", "MX").commit();
		SidemenuActvity menu = menu();
		// Facebook and Twitter open in the in-app browser through about_link. Without the YouTube
		// app, YouTube is a plain view intent on the country's channel URL.
		assertEquals("https://facebook.example/northwind.mx", submenu(menu, R.id.imgbtn_socialmedia, R.id.rellout_sidemenu_facebook).getStringExtra("about_link"));
		assertEquals("https://twitter.example/northwind_mx", submenu(menu, R.id.imgbtn_socialmedia, R.id.rellout_sidemenu_twitter).getStringExtra("about_link"));
		assertEquals("https://youtube.example/user/northwindmx", submenu(menu, R.id.imgbtn_socialmedia, R.id.rellout_sidemenu_youtube).getDataString());
		// A resolver registered for YouTubeIntents' user intent makes the YouTube app appear
		// installed, so the menu now targets its package.
		ResolveInfo youtubeApp = new ResolveInfo();
		youtubeApp.activityInfo = new ActivityInfo();
		youtubeApp.activityInfo.packageName = "com.google.android.youtube";
		youtubeApp.activityInfo.name = "Channel";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(YouTubeIntents.createUserIntent(app, "user"), youtubeApp);
		Intent channel = submenu(menu, R.id.imgbtn_socialmedia, R.id.rellout_sidemenu_youtube);
		assertEquals("com.google.android.youtube", channel.getPackage());
		// With the app installed, the channel URL is a fixed one, not the MX one used for the web
		// intent.
		assertEquals("https://www.youtube.com/user/CompanyChannelUS", channel.getDataString());
		// The email item starts a chooser, and the mail intent itself sits inside it as
		// EXTRA_INTENT.
		Intent email = submenu(menu, R.id.imgbtn_contactsus, R.id.rellout_sidemenu_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info.mx@northwind-industrial.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("tel:1-800-555-0120", submenu(menu, R.id.imgbtn_contactsus, R.id.rellout_sidemenu_call).getDataString());
	}

	@Test
	public void helpPagesPageThrough() {
		SidemenuActvity menu = menu();
		menu.findViewById(R.id.imgbtn_help).performClick();
		idle();
		ViewPager pager = menu.findViewById(R.id.helpPager);
		assertTrue(pager.isShown());
		// There are eight help pages. From page 3 a left close button shows in place of the right
		// one.
		assertEquals(8, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		idle();
		assertTrue(menu.findViewById(R.id.imgbtnCloseLeft).isShown());
		assertFalse(menu.findViewById(R.id.imgbtnClose).isShown());
		// The right close button is pressed on page 7, the last page, and it hides the pager and
		// returns to the main panel.
		pager.setCurrentItem(7);
		idle();
		menu.findViewById(R.id.imgbtnClose).performClick();
		assertFalse(pager.isShown());
		assertTrue(menu.findViewById(R.id.rLayoutSideMenuMain).isShown());
	}

	/** The system rebuilds the help pages after a rotation; each page still shows its image. */
	@Test
	public void helpPagesSurviveARotation() {
		// A second menu is built from the first menu's intent, so its controller is at hand for
		// recreate.
		ActivityController<SidemenuActvity> rotated = Robolectric.buildActivity(SidemenuActvity.class, menu().getIntent())
				.setup();
		rotated.get().findViewById(R.id.imgbtn_help).performClick();
		idle();
		// recreate tears down and rebuilds the activity, as a configuration change does. The
		// pager's first page must get its image again.
		rotated.recreate();
		idle();
		ViewPager pager = rotated.get().findViewById(R.id.helpPager);
		assertTrue(pager.getChildAt(0).findViewById(R.id.imgHelp).getBackground() != null);
	}

	@Test
	public void legalPagesOpenInTheBrowser() {
		SidemenuActvity menu = menu();
		// Each legal button starts BrowserActivity with its page under about_link.
		assertEquals("http://www.company.example/en/us/home/imprint", tap(menu, R.id.btnImprintLink).getStringExtra("about_link"));
		assertEquals("https://www.company.example/en/us/company/about-company/terms-and-conditions/index",
				tap(menu, R.id.btnTermsConditions).getStringExtra("about_link"));
		Intent privacy = tap(menu, R.id.btnPrivacy);
		assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("https://www.company.example/en/us/home/privacy", privacy.getStringExtra("about_link"));
	}

	@Test
	public void ossLicencesComeFromTheImprintServiceAndAreCached() {
		Intent open = tap(menu(), R.id.btnFOSSLicense);
		TextView text = Robolectric.buildActivity(OSSActivity.class, open).setup().get().findViewById(R.id.oss_text);
		// The licence text arrives after setup, so the test waits for text. Its links must become
		// exactly these two URL spans.
		waitFor(() -> text.getText().length() > 0);
		assertTrue(text.getText().toString().contains("Gson"));
		assertEquals(Set.of("https://www.apache.org/licenses/LICENSE-2.0", "https://github.com/google/gson"),
				Arrays.stream(text.getUrls()).map(URLSpan::getURL).collect(Collectors.toSet()));
		// A second open within the caching period shows the page at once, from the cache.
		TextView again = Robolectric.buildActivity(OSSActivity.class, open).setup().get().findViewById(R.id.oss_text);
		assertEquals(text.getText().toString(), again.getText().toString());
	}

	@Test
	public void expiredImprintIsShownStaleThenRefreshedAndAWrongKeyFails() throws Exception {
		List<Boolean> stale = new ArrayList<>();
		// The first fetch has a long caching period and reports one fresh result.
		fetch(new ImprintOptions("YOUR_IMPRINT_ID", "YOUR_API_KEY", 10000000L), stale, null);
		waitFor(() -> stale.size() == 1);
		// The 5 ms pause lets the period of 1 run out. The next fetch then reports the cached
		// imprint right away as stale (true) before the call returns.
		Thread.sleep(5);
		fetch(new ImprintOptions("YOUR_IMPRINT_ID", "YOUR_API_KEY", 1L), stale, null);
		assertEquals(List.of(false, true), stale);
		// A third callback, fresh (false), follows once the refresh has arrived.
		waitFor(() -> stale.size() == 3);
		assertEquals(false, stale.get(2));
		List<Exception> failed = new ArrayList<>();
		// With a wrong key and a period of 0, the fetch must reach the error callback exactly
		// once. stale is passed again but not checked.
		fetch(new ImprintOptions("YOUR_IMPRINT_ID", "WRONG_KEY", 0L), stale, failed);
		waitFor(() -> failed.size() == 1);
	}

	@Test
	public void imprintPageOpensInItsOwnScreen() {
		// displayImprintModal starts ImprintDocumentActivity through the application. The page's
		// title and text are then checked.
		new RBImprintManager(new ImprintOptions("YOUR_IMPRINT_ID", "YOUR_API_KEY", 10000000L), app).displayImprintModal("Imprint", Locale.US, null);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity page = Robolectric.buildActivity(ImprintDocumentActivity.class, started()).setup().get();
		assertEquals("Imprint", page.getTitle().toString());
		assertEquals("Publisher: 1 Example Way, Springfield, USA", ((TextView) page.findViewById(R.id.text_imprint_document)).getText().toString().trim());
	}

	/** The home screen as the start leaves it (category files written), then the header's side-menu button. */
	private SidemenuActvity menu() {
		Activity home = Robolectric.buildActivity(NewHomeAct.class).setup().get();
		waitFor(() -> new File(app.getFilesDir(), "categoryname.txt").exists());
		home.findViewById(R.id.btn_sidemenu).performClick();
		Intent open = started();
		// The home button may start other activities first, so the loop skips them until the side
		// menu's intent.
		while (!open.getComponent().getClassName().equals(SidemenuActvity.class.getName()))
			open = started();
		// The calling screen's class name must travel as sideMenufromhome.
		assertEquals(NewHomeAct.class.getName(), open.getStringExtra("sideMenufromhome"));
		SidemenuActvity menu = Robolectric.buildActivity(SidemenuActvity.class, open).setup().get();
		idle();
		return menu;
	}

	/** Sync, confirmed with Yes; returns the service start the system then runs. */
	private Intent confirmSync(SidemenuActvity menu) {
		menu.findViewById(R.id.imgbtn_sync).performClick();
		yes();
		// Drains the queue of started services, skipping any that are not SyncService. If the
		// queue empties first, the AssertionError below is thrown.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;)
			if (service.getComponent().getClassName().equals(SyncService.class.getName()))
				return service;
		throw new AssertionError("no sync started");
	}

	private String runSync(Intent service) {
		// handleIntent runs the service's work on this thread. The idle then lets its result
		// dialog appear, and that dialog's message is returned.
		Robolectric.buildIntentService(SyncService.class, service).create().handleIntent();
		idle();
		return message();
	}

	private DragSortListView favourites(SidemenuActvity menu, int list) {
		// The favourites button may get its listener later than setup. One listing view,
		// sidemenu_favoriteslisting, serves both the category list and the part list.
		waitFor(() -> menu.findViewById(R.id.imgbtn_myfavorites).hasOnClickListeners());
		menu.findViewById(R.id.imgbtn_myfavorites).performClick();
		idle();
		menu.findViewById(list).performClick();
		idle();
		return menu.findViewById(R.id.sidemenu_favoriteslisting);
	}

	private void addCategoryFavourites() {
		db.open();
		db.insertCategoryFavorits("Gear Units", 11, 1, "1,11");
		db.insertCategoryFavorits("Piston Units", 12, 1, "1,12");
		db.insertCategoryFavorits("Relief Valve RV5", 22, 2, "2,22");
		db.close();
	}

	/**
	 * Returns the category favourite names in the order the database gives them, which is the
	 * order the reorder tests compare.
	 */
	private List<String> favouriteNames() {
		db.open();
		List<String> names = new ArrayList<>();
		for (CategoryFavorites favourite : db.getAllFavoritesCategory())
			names.add(favourite.getCategoryName());
		db.close();
		return names;
	}

	private Intent submenu(SidemenuActvity menu, int button, int item) {
		// The button is clicked only when the item is not already shown, so repeated calls on an
		// open submenu do not press its button again.
		if (menu.findViewById(item) == null || !menu.findViewById(item).isShown()) {
			menu.findViewById(button).performClick();
			idle();
		}
		return tap(menu, item);
	}

	private Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		return started();
	}

	private void fetch(ImprintOptions options, List<Boolean> stale, List<Exception> failed) {
		new RBImprintManager(options, app).fetchImprint((imprint, isStale) -> {
			stale.add(isStale);
			return kotlin.Unit.INSTANCE;
		}, failed == null ? null : error -> {
			failed.add(error);
			return kotlin.Unit.INSTANCE;
		});
	}

	private long count(String query, long id) {
		// db must be open. The id is bound to the query's single placeholder, and
		// try-with-resources closes the statement.
		try (android.database.sqlite.SQLiteStatement count = db.getStatement(query)) {
			count.bindLong(1, id);
			return count.simpleQueryForLong();
		}
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void yes() {
		// Clicks the positive button of the latest alert and runs the work the click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String message() {
		// Sync and the offline checks report their outcome through this alert message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike idle(), this moves the main looper's clock forward by time, so delayed tasks that
	 * come due also run.
	 */
	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Runs the main looper (its clock too) and lets background threads work until the condition holds, for at most 20 s. */
	static void waitFor(BooleanSupplier condition) {
		// Each round adds 100 ms of looper time and 10 ms of real sleep. The final assert checks
		// once more, so a condition that turns true in the last round still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
