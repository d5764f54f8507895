/*
 * Robolectric tests for the saved-resources screens: the save popup opened from a zoomed technical
 * image or a more-media host, the resources tree, the single-resource screen and the move-folder
 * picker. Each test seeds rows straight through GoToDataSource or the MyWishList table, drives the
 * views with touches and clicks, then reads the rows back to check parent, level and kind. The
 * built-in nodes the tests use are 1 for My Wishlists, 2 Default Wishlist, 3 Images, 4 Videos and
 * 5 Links, and they leave five rows when nothing else is saved. Every UI step is followed by
 * idle() so that work posted to the main looper has run before any assertion.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bosch.gotoapp.utils.MyDialog;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.database.GoToSQLiteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

/** Jobs 28-31: save to My resources, the My resources tree, one resource, the move picker. */
@RunWith(AppTestRunner.class)
public class MyResourcesTest {

	/**
	 * Used as the zoom screen's URL extra; the saved row takes it as both its name and its
	 * original file name.
	 */
	private static final String TECH_IMAGE = "http://images.example/catalog/gp10_tech.png";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Both dialog fields are static, so without this reset ok(MyDialog.alertDialog) could read a
	 * dialog left over from an earlier test.
	 */
	@Before
	public void noDialogYet() {
		// The app keeps its last alert in a static field, and a new process starts without one.
		MyDialog.alertDialog = null;
		MyDialog.alertLinkName = null;
	}

	/** Job 28: a long press on a technical image offers the resource folders; Save needs a folder picked. */
	@Test
	public void savesALongPressedImageIntoThePickedFolder() {
		// The Technical_Data extra is stored verbatim as the saved row's product category, as the
		// last assertion checks.
		Activity zoom = Robolectric.buildActivity(TechImagesZoom.class, new Intent().putExtra("URL", TECH_IMAGE)
				.putExtra("Technical_Data", "Pumps and Motors-Gear Units|Technical Data")).setup().get();
		// The long press opens the save popup as a PopupWindow; idle() lets it show before popup()
		// asserts on it.
		zoom.findViewById(R.id.rlTech).performLongClick();
		idle();
		View popup = popup();
		ListView tree = popup.findViewById(R.id.mainTreeView);
		// With nothing saved the popup lists only the three resource folders, with no wishlist
		// rows.
		assertEquals(List.of("Images", "Videos", "Links"), names(tree));

		// Save with no folder picked brings up the warning, and ok() dismisses it and returns its
		// text.
		popup.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.resources_save_warning_msg), ok(MyDialog.alertDialog));
		tapRow(tree, "Images");
		popup.findViewById(R.id.btnSave).performClick();
		idle();
		// The new image row sits right under Images, named by its URL.
		assertEquals(List.of("Images", TECH_IMAGE, "Videos", "Links"), names(tree));
		ResourceTreeBean image = saved(TECH_IMAGE);
		// Parent 3 is Images and level 1 is one below it; isFolder 0 marks a file, and the
		// category is the full Technical_Data string.
		assertEquals(List.of(3, 1, 0, "images", TECH_IMAGE, "Pumps and Motors-Gear Units|Technical Data"), List.of(image.getParentId(),
				image.getLevel(), image.getIsFolder(), image.getViewType(), image.getOrgFileName(), image.getProductParentCatName()));
	}

	/** Job 28 from the more-media list: a link is saved under the name the user gives, an empty name is refused. */
	@Test
	public void savesAMoreMediaLinkUnderTheNameGiven() {
		// These are the extras MyResoucesPopupActivity is started with; OrgData becomes the
		// original file name and MainCategory the category.
		Intent longPress = new Intent().putExtra("OrgData", "http://www.vendor.example/gp10.pdf").putExtra("DataTypes", "links")
				.putExtra("MainCategory", "Pumps and Motors").putExtra("DisplayName", "gp10.pdf").putExtra("DisplayPosition", "LEFT")
				.putExtra("PX", 10).putExtra("PY", 300).putExtra("ViewWidth", 300).putExtra("ViewHeight", 40);
		Activity host = Robolectric.buildActivity(MyResoucesPopupActivity.class, longPress).setup().get();
		idle();
		// The host shows its tree in a PopupWindow, so the content view is read from the latest
		// window the application shadow saw.
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		tapRow(window.getContentView().findViewById(R.id.mainTreeView), "Links");
		window.getContentView().findViewById(R.id.btnSave).performClick();
		idle();

		// For a link, Save asks for a name in a second dialog kept in MyDialog.alertLinkName
		// instead of saving at once.
		AlertDialog naming = MyDialog.alertLinkName;
		// OK with the name field still empty is refused with a warning, and the naming dialog
		// stays open.
		naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.resources_link_save_warning_msg), ok(MyDialog.alertDialog));
		assertTrue(naming.isShowing());
		((EditText) naming.findViewById(R.id.edtLinkName)).setText("GP10 data sheet");
		naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ResourceTreeBean link = saved("GP10 data sheet");
		// Parent 5 is the Links folder picked above.
		assertEquals(List.of(5, "links", "http://www.vendor.example/gp10.pdf", "Pumps and Motors"),
				List.of(link.getParentId(), link.getViewType(), link.getOrgFileName(), link.getProductParentCatName()));
		// Dismissing the popup finishes its host activity.
		window.dismiss();
		assertTrue(host.isFinishing());
	}

	/** Job 28: in the popup a folder is renamed on Done and a saved file moved into it through the picker. */
	@Test
	public void popupRenamesAFolderAndMovesAFileIntoIt() {
		// Gear's node id is kept so the file's new parent can be checked after the move.
		int gear = save(3, "Gear", 1, true, "images", null);
		save(3, "gp10.png", 1, false, "images", "gp10.png");
		Activity zoom = Robolectric.buildActivity(TechImagesZoom.class, new Intent().putExtra("URL", TECH_IMAGE)
				.putExtra("Technical_Data", "Pumps|Technical Data")).setup().get();
		zoom.findViewById(R.id.rlTech).performLongClick();
		idle();
		View popup = popup();
		ListView tree = popup.findViewById(R.id.mainTreeView);
		// The first Edit click turns on edit mode and shows the name fields; the second click, as
		// Done, saves the typed name.
		popup.findViewById(R.id.btnEdit).performClick();
		idle();
		rename(tree, "Gear", "Gear pumps");
		popup.findViewById(R.id.btnEdit).performClick();
		idle();
		assertEquals("Gear pumps", saved("Gear pumps").getName());

		// Edit mode is needed again because the move button on a row only works in it.
		popup.findViewById(R.id.btnEdit).performClick();
		idle();
		// The move button starts the picker for a result from the zoom activity, and pick() drives
		// that picker.
		tap(item(tree, "gp10.png", R.id.btnMove));
		pick(zoom, "Images", "Gear pumps");
		assertEquals(List.of("Images", "Gear pumps", "gp10.png", "Videos", "Links"), names(tree));
		// The file now points at Gear pumps, and its level rose from 1 to 2 because the folder
		// sits at level 1.
		assertEquals(List.of(gear, 2), List.of(saved("gp10.png").getParentId(), saved("gp10.png").getLevel()));
	}

	/** Job 29: the saved items in their folders, the wishlists after the resource folders; a tap opens an item. */
	@Test
	public void treeShowsTheSavedItemsAndOpensOne() {
		// Saws is a level-1 folder under Images (3), and blade.png a level-2 file inside it.
		int saws = save(3, "Saws", 1, true, "images", null);
		save(saws, "blade.png", 2, false, "images", "blade.png");
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		assertEquals(List.of("Images", "Videos", "Links", "My Wishlists"), names(tree));
		// Each tap on a folder row expands it, so two taps are needed before blade.png is listed.
		tapRow(tree, "Images");
		tapRow(tree, "Saws");
		assertEquals(List.of("Images", "Saws", "blade.png", "Videos", "Links", "My Wishlists"), names(tree));
		ImageView icon = row(tree, "blade.png").findViewById(R.id.treeview_list_item_image);
		// An images row gets the image-file icon, checked by the resource id its drawable was made
		// from.
		assertEquals(R.drawable.ic_image_file, shadowOf(icon.getDrawable()).getCreatedFromResId());

		tapRow(tree, "blade.png");
		// A tap on a file row starts MyResourcesDataActivity with the same extras open() builds.
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyResourcesDataActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(List.of("images", "blade.png"), List.of(open.getStringExtra("viewtype"), open.getStringExtra("orgfilename")));
		assertEquals("blade.png", ((ResourceTreeBean) open.getSerializableExtra("TREEBEAN")).getName());
	}

	/** Job 29: Edit/Done renames; Done with an empty name saves nothing and stays in edit mode. */
	@Test
	public void renameIsSavedOnDoneOnlyWithAName() {
		save(3, "Saws", 1, true, "images", null);
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		View edit = screen.findViewById(R.id.btnEdit);
		edit.performClick();
		idle();
		// A name of a single space is refused like an empty one, as the next assertions show.
		EditText name = rename(tree, "Saws", " ");
		edit.performClick();
		// The button's tag still holds the Done label, so the screen stays in edit mode and the
		// old name is kept.
		assertEquals(app.getString(R.string.wishlist_done), edit.getTag());
		assertEquals("Saws", saved("Saws").getName());

		name.setText("Hand saws");
		edit.performClick();
		idle();
		// The tag back at the Edit label shows edit mode ended once a real name was given.
		assertEquals(app.getString(R.string.wishlist_edit), edit.getTag());
		assertEquals("Hand saws", saved("Hand saws").getName());
		// After editing, the list also shows the Default Wishlist row under My Wishlists.
		assertEquals(List.of("Images", "Hand saws", "Videos", "Links", "My Wishlists", "Default Wishlist"), names(tree));
	}

	/** Deleting a folder takes everything below it, and a wishlist in it takes its parts along. */
	@Test
	public void deleteTakesAFoldersChildrenAndAWishlistsParts() {
		// Builds Saws, then Circular at level 2 and blade.png at level 3, so the delete must reach
		// two levels down.
		int saws = save(3, "Saws", 1, true, "images", null);
		int circular = save(saws, "Circular", 2, true, "images", null);
		save(circular, "blade.png", 3, false, "images", "blade.png");
		// The inner save returns Home's id, so Garage becomes a wishlist inside the Home folder.
		int garage = save(save(1, "Home", 1, true, "wishlist", null), "Garage", 2, false, "wishlist", null);
		addPart(garage, "Pumps and Motors", "GP10-1", "12.50");
		// Node 2 is Default Wishlist; its part must outlive the delete of Home.
		addPart(2, "Pumps and Motors", "GP20-1", "30.00");
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		screen.findViewById(R.id.btnEdit).performClick();
		idle();

		tap(item(tree, "Saws", R.id.treeview_list_item_delete_image));
		// The confirmation names the folder; ok() then confirms it.
		assertEquals("Do you want to delete the Saws folder?", message(MyDialog.alertDialog));
		ok(MyDialog.alertDialog);
		tap(item(tree, "Home", R.id.treeview_list_item_delete_image));
		ok(MyDialog.alertDialog);
		assertEquals(List.of("Images", "Videos", "Links", "My Wishlists", "Default Wishlist"), names(tree));
		// Only the five built-in rows are left, so every node below Saws and Home was removed.
		assertEquals(5, saved().size());
		// Garage's part went with it, while the Default Wishlist still has its one part.
		assertEquals(List.of(0, 1), List.of(parts(garage), parts(2)));
	}

	/** Job 31 from the tree: Done with no folder picked warns; the picked folder takes the file. */
	@Test
	public void movePickerReturnsThePickedFolderAndTheTreeMovesTheFile() {
		int saws = save(3, "Saws", 1, true, "images", null);
		save(3, "blade.png", 1, false, "images", "blade.png");
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		screen.findViewById(R.id.btnEdit).performClick();
		idle();
		tap(item(tree, "blade.png", R.id.btnMove));

		// The tree starts the picker for a result; the test builds the picker from that same
		// intent so it gets the same extras.
		IntentForResult move = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(MoveFilePopupActivity.class, move.intent).setup().get();
		// For an image the picker lists only the resource folders, not My Wishlists.
		assertEquals(List.of("Images", "Videos", "Links"), names(picker.findViewById(R.id.mainTreeView)));
		picker.findViewById(R.id.btnDone).performClick();
		assertEquals(app.getString(R.string.move_file_warning_msg), ok(MyDialog.alertDialog));
		// After the warning the picker stays open, waiting for a folder.
		assertFalse(picker.isFinishing());
		pick(screen, move, picker, "Images", "Saws");
		assertEquals(List.of("Images", "Saws", "blade.png", "Videos", "Links", "My Wishlists", "Default Wishlist"), names(tree));
		// Seven rows are the five built-in ones plus Saws and blade.png; the move added none.
		assertEquals(List.of(saws, 2, 7), List.of(saved("blade.png").getParentId(), saved("blade.png").getLevel(), saved().size()));
	}

	/** A wishlist is moved among the wishlist folders only, and its parts go with it. */
	@Test
	public void aMovedWishlistKeepsItsParts() {
		// Work is a wishlist folder and Garage a wishlist holding one part, both directly under My
		// Wishlists (1).
		int work = save(1, "Work", 1, true, "wishlist", null);
		int garage = save(1, "Garage", 1, false, "wishlist", null);
		addPart(garage, "Pumps and Motors", "GP10-1", "12.50");
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		screen.findViewById(R.id.btnEdit).performClick();
		idle();
		tap(item(screen.findViewById(R.id.mainTreeView), "Garage", R.id.btnMove));
		IntentForResult move = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(MoveFilePopupActivity.class, move.intent).setup().get();
		// For a wishlist the picker lists only My Wishlists.
		assertEquals(List.of("My Wishlists"), names(picker.findViewById(R.id.mainTreeView)));
		pick(screen, move, picker, "My Wishlists", "Work");
		ResourceTreeBean moved = saved("Garage");
		// The moved row has a new node id: no parts are left under Garage's old id, and its one
		// part is found under the new one.
		assertEquals(List.of(work, 0, 1), List.of(moved.getParentId(), parts(garage), parts(moved.getNodeId())));
	}

	/** Job 29: ticked items are shared through the app picked; sharing with none ticked is refused. */
	@Test
	public void sharesTheTickedItems() {
		int saws = save(3, "Saws", 1, true, "images", null);
		// The inner save returns Circular's id, so blade.png is three levels down and still has to
		// be ticked from the expanded tree.
		save(save(saws, "Circular", 2, true, "images", null), "blade.png", 3, false, "images", "blade.png");
		save(4, "GP10 at work", 1, false, "videos", "https://video.example/watch/gp10");
		// Registers a mail app so that the share chooser has an entry to pick.
		installMailApp();
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		View share = screen.findViewById(R.id.imgbtnMultisahre);
		// The first click turns on share mode; the second, with nothing ticked, shows the "No item
		// selected." alert.
		share.performClick();
		idle();
		share.performClick();
		assertEquals("No item selected.", ok(ShadowAlertDialog.getLatestAlertDialog()));

		// Tapping a row's image area ticks the row for sharing.
		tap(row(tree, "blade.png").findViewById(R.id.treeview_list_item_image_layout));
		tap(row(tree, "GP10 at work").findViewById(R.id.treeview_list_item_image_layout));
		share.performClick();
		idle();
		// Item 0 of the chooser list is the mail app installed above, which gets an ACTION_SEND
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		String text = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The sent text holds both ticked names and the video's URL; the image is shared by its
		// name.
		assertTrue(text, text.contains("blade.png") && text.contains("GP10 at work") && text.contains("https://video.example/watch/gp10"));
	}

	/** New folders go under the picked folder, or to the top in "others"; none below a level-3 folder. */
	@Test
	public void newFolderGoesUnderThePickedFolderDownToLevelThree() {
		int saws = save(3, "Saws", 1, true, "images", null);
		int circular = save(saws, "Circular", 2, true, "images", null);
		Activity screen = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = screen.findViewById(R.id.mainTreeView);
		View newFolder = screen.findViewById(R.id.btnNewFolder);
		// With no folder picked, the new folder goes to the top: parent 0, level 0, category
		// others.
		newFolder.performClick();
		idle();
		assertEquals(List.of("Images", "Videos", "Links", "My Wishlists", "New Folder"), names(tree));
		assertEquals(List.of(0, 0, "others"), List.of(saved("New Folder").getParentId(), saved("New Folder").getLevel(),
				saved("New Folder").getCatName()));

		tapRow(tree, "Images");
		tapRow(tree, "Saws");
		// Circular is a level-2 folder, so a folder made under it lands at level 3.
		tapRow(tree, "Circular");
		newFolder.performClick();
		idle();
		// The last row read back is the folder just made.
		ResourceTreeBean deepest = saved().get(saved().size() - 1);
		assertEquals(List.of(circular, 3, "images"), List.of(deepest.getParentId(), deepest.getLevel(), deepest.getCatName()));
		tapRow(tree, "New Folder");
		// Once a level-3 folder is picked, the New Folder button is disabled, so nothing can go to
		// level 4.
		assertFalse(newFolder.isEnabled());
	}

	/** The popup joins the kinds in node id order, so an image saved in an "others" folder finds its folder. */
	@Test
	public void popupOrdersItemsByNodeId() {
		// Tools is a top-level others folder made after the built-in rows, so its id is higher
		// than theirs.
		int tools = save(0, "Tools", 0, true, "others", null);
		save(tools, "saw.png", 1, false, "images", "saw.png");
		Activity zoom = Robolectric.buildActivity(TechImagesZoom.class, new Intent().putExtra("URL", TECH_IMAGE)
				.putExtra("Technical_Data", "Pumps|Technical Data")).setup().get();
		zoom.findViewById(R.id.rlTech).performLongClick();
		idle();
		ListView tree = popup().findViewById(R.id.mainTreeView);
		tapRow(tree, "Tools");
		// Tools and its image follow Links because the rows are ordered by node id, not grouped by
		// kind.
		assertEquals(List.of("Images", "Videos", "Links", "Tools", "saw.png"), names(tree));
	}

	/** Job 30: a saved video shows its thumbnail and its title, and plays in the video app. */
	@Test
	public void showsASavedVideoWithThumbnailAndTitle() throws Exception {
		StandIns.start();
		// External storage must read as mounted, or the thumbnail folder would not be looked in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File thumbnails = new File(Environment.getExternalStorageDirectory(), ".com.example.catalog/.DownLoadProjectImages");
		thumbnails.mkdirs();
		// The cached thumbnail's file name is the decimal hashCode of its URL string, the name the
		// screen looks for.
		png(new File(thumbnails, String.valueOf("http://img.youtube.com/vi/gp10/hqdefault.jpg".hashCode())));
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class,
				open(bean("videos", "GP10 video", "https://video.example/watch/gp10"))).setup().get();
		View play = screen.findViewById(R.id.imgbtn_play);
		// The screen fills in its views asynchronously, so the test polls until the play button
		// appears.
		waitFor(() -> play.getVisibility() == View.VISIBLE);
		assertEquals("GP10 at work", ((TextView) screen.findViewById(R.id.txtVideoHeader)).getText().toString());
		assertTrue(screen.findViewById(R.id.llVideoHeader).isShown());
		play.performClick();
		assertEquals("https://video.example/watch/gp10", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** Job 30: a saved image under its header, from the image folder. */
	@Test
	public void showsASavedImageUnderItsHeader() throws Exception {
		// The image file is placed in the cache directory under its original file name, as the
		// screen looks it up there.
		png(new File(app.getCacheDir(), "gp10.png"));
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class, open(bean("images", "gp10.png", "gp10.png"))).setup().get();
		// Header and category are the two halves of "Pumps and Motors|Product Image": the part
		// after the bar is the header, the part before it the category.
		assertEquals(List.of("Product Image", "Pumps and Motors"), List.of(((TextView) screen.findViewById(R.id.txtHeader)).getText().toString(),
				((TextView) screen.findViewById(R.id.txtCategoryName)).getText().toString()));
		ImageView image = screen.findViewById(R.id.imgResource);
		waitFor(() -> image.getDrawable() != null);
	}

	/** Job 30: a saved image without a category still opens and shows. */
	@Test
	public void showsASavedImageWithoutACategory() throws Exception {
		png(new File(app.getCacheDir(), "gp10.png"));
		ResourceTreeBean saved = bean("images", "gp10.png", "gp10.png");
		// A null category must not keep the image from loading.
		saved.setProductParentCatName(null);
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class, open(saved)).setup().get();
		ImageView image = screen.findViewById(R.id.imgResource);
		waitFor(() -> image.getDrawable() != null);
	}

	/** Job 30: a link opens in the web view; mail, phone, PDF and media links go to their apps; Share mails it. */
	@Test
	public void linkPageHandsItsLinksToTheirAppsAndIsShared() throws Exception {
		installMailApp();
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class,
				open(bean("links", "GP10 page", "www.vendor.example/gp10"))).setup().get();
		WebView page = screen.findViewById(R.id.webResources);
		assertEquals("http://www.vendor.example/gp10", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Each of these links leaves the page and starts an activity whose data is the link
		// itself.
		for (String link : new String[] { "mailto:info@vendor.example", "tel:5550100", "http://www.vendor.example/a.mp3" }) {
			client.shouldOverrideUrlLoading(page, link);
			assertEquals(link, shadowOf(screen).getNextStartedActivity().getDataString());
		}
		client.shouldOverrideUrlLoading(page, "http://www.vendor.example/a.pdf");
		// A PDF link is opened through a document viewer URL with the PDF address appended.
		assertEquals("https://docs.google.com/viewer?url=http://www.vendor.example/a.pdf", shadowOf(screen).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(page, "http://www.vendor.example/more");
		// Any other link loads inside the web view.
		assertEquals("http://www.vendor.example/more", shadowOf(page).getLastLoadedUrl());

		screen.findViewById(R.id.mail).performClick();
		// Share first shows an app chooser dialog; the test waits until its list exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String text = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The shared text begins with the name, a newline, and then the saved address.
		assertTrue(text, text.startsWith("GP10 page\nwww.vendor.example/gp10"));
	}

	/** Job 30: a mail or phone link on a device with no app for it leaves the page as it is. */
	@Test
	public void linkWithoutAnAppForItKeepsThePage() {
		// With activity checks on, starting an activity that nothing resolves fails, and no phone
		// app is installed here.
		shadowOf(app).checkActivities(true);
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class,
				open(bean("links", "GP10 page", "www.vendor.example/gp10"))).setup().get();
		WebView page = screen.findViewById(R.id.webResources);
		// The URL is reported as handled even though no app took it, and the page keeps its last
		// URL.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5550100"));
		assertEquals("http://www.vendor.example/gp10", shadowOf(page).getLastLoadedUrl());
	}

	/** Job 30: a wishlist made in the cart opens from the tree with its parts by category, their total, "Open cart" and
	 * its e-mail; an empty one says so. */
	@Test
	@Config(qualifiers = "w480dp-h1600dp")
	public void wishlistShowsItsPartsWithTheTotal() throws Exception {
		// The wishlist is built in the cart first: two items in two categories, then a new
		// wishlist named New Wishlist1 is made and picked.
		CartScreen.prepare("US", 1);
		CartScreen.addToCart("US", "Pumps and Motors", 1, 111);
		CartScreen.addToCart("US", "Valves and Controls", 2, 22);
		MyCartActivity cart = CartScreen.open();
		CartScreen.tap(cart.findViewById(R.id.imgWishListPopup));
		CartScreen.tap(cart.findViewById(R.id.btnNewWishlist));
		tapRow(cart.findViewById(R.id.mainTreeView), "New Wishlist1");
		CartScreen.tap(cart.findViewById(R.id.rlCart));
		// Moves these three parts from the cart into the picked wishlist.
		for (String part : new String[] { "GP10-004", "GP10-008", "RV5-210" })
			WishlistTest.move(cart, part);

		Activity resources = Robolectric.buildActivity(MyResourcesTreeActivity.class).setup().get();
		ListView tree = resources.findViewById(R.id.mainTreeView);
		tapRow(tree, "My Wishlists");
		tapRow(tree, "Default Wishlist");
		// A tap on a wishlist row starts the data screen; the test builds that screen from the
		// intent the tree started.
		Activity empty = Robolectric.buildActivity(MyResourcesDataActivity.class, shadowOf(resources).getNextStartedActivity()).setup().get();
		waitFor(() -> empty.findViewById(R.id.rlEmptyText).isShown());
		empty.findViewById(R.id.mail).performClick();
		// Sharing an empty wishlist is refused with this alert.
		assertEquals("Your wishlist is empty", ok(ShadowAlertDialog.getLatestAlertDialog()));

		tapRow(tree, "New Wishlist1");
		Activity screen = Robolectric.buildActivity(MyResourcesDataActivity.class, shadowOf(resources).getNextStartedActivity()).setup().get();
		waitFor(() -> screen.findViewById(R.id.rlWishlistData).isShown());
		assertEquals("Grand Total: $534.50", ((TextView) screen.findViewById(R.id.txtGrandTotal)).getText().toString());
		// Two groups are the two categories the three parts came from.
		assertEquals(2, ((ExpandableListView) screen.findViewById(R.id.expWishlist)).getExpandableListAdapter().getGroupCount());
		screen.findViewById(R.id.btnOpenCart).performClick();
		assertEquals(MyCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.mail).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// Mailing a wishlist goes through the system chooser instead of straight to one app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
	}

	/**
	 * Builds the same extras the tree puts on the intent when a file row is tapped.
	 */
	private Intent open(ResourceTreeBean bean) {
		return new Intent(app, MyResourcesDataActivity.class).putExtra("viewtype", bean.getViewType())
				.putExtra("orgfilename", bean.getOrgFileName()).putExtra("parentcatname", bean.getProductParentCatName())
				.putExtra("name", bean.getName()).putExtra("TREEBEAN", bean);
	}

	/**
	 * Sets view type and category to the same kind; the product category is fixed so the header
	 * tests can split it.
	 */
	private static ResourceTreeBean bean(String kind, String name, String file) {
		ResourceTreeBean bean = new ResourceTreeBean();
		bean.setName(name);
		bean.setCatName(kind);
		bean.setViewType(kind);
		bean.setOrgFileName(file);
		bean.setProductParentCatName("Pumps and Motors|Product Image");
		return bean;
	}

	/** A row of ResourcesPopup, as the app writes it: a folder has no view type. */
	private int save(int parent, String name, int level, boolean folder, String kind, String file) {
		ResourceTreeBean bean = bean(kind, name, file);
		// A folder row keeps the kind in its category but has a null view type.
		bean.setViewType(folder ? null : kind);
		bean.setParentId(parent);
		bean.setLevel(level);
		bean.setIsFolder(folder ? 1 : 0);
		GoToDataSource data = new GoToDataSource(app);
		data.open();
		// The insert returns the new row's id as a long; the tests use it as a node id for parents
		// and wishlists.
		int id = (int) data.insertNodeToWishlist(bean);
		data.close();
		return id;
	}

	private List<ResourceTreeBean> saved() {
		GoToDataSource data = new GoToDataSource(app);
		data.open();
		// The null argument reads every node, with no filter.
		List<ResourceTreeBean> rows = data.getAllNodesWishlist(null);
		data.close();
		return rows;
	}

	/** The one row of that name. */
	private ResourceTreeBean saved(String name) {
		List<ResourceTreeBean> found = new ArrayList<>();
		for (ResourceTreeBean row : saved())
			if (name.equals(row.getName()))
				found.add(row);
		// Fails, naming the row, when the name is missing or used twice, so callers get exactly
		// one match.
		assertEquals(name, 1, found.size());
		return found.get(0);
	}

	private void addPart(int wishlist, String category, String number, String price) {
		ContentValues part = new ContentValues();
		part.put("MainCategoryName", category);
		part.put("SubCategoryName", "Gear Units");
		part.put("PartNumber", number);
		part.put("MaterialDescription", "Part " + number);
		part.put("MaxQty", "5");
		part.put("ShipmentDays", "3");
		part.put("DesiredQty", 1);
		part.put("Price", price);
		// WishListNameId ties the part to a wishlist node; parts() counts by it.
		part.put("WishListNameId", wishlist);
		part.put("Status", "Active");
		new GoToSQLiteHelper(app).getWritableDatabase().insert("MyWishList", null, part);
	}

	/**
	 * Counts the parts linked to that wishlist node id.
	 */
	private int parts(int wishlist) {
		GoToDataSource data = new GoToDataSource(app);
		data.open();
		int parts = data.getAllWishList(wishlist).size();
		data.close();
		return parts;
	}

	private void installMailApp() {
		ResolveInfo mail = new ResolveInfo();
		mail.nonLocalizedLabel = "Mail";
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		mail.activityInfo.applicationInfo = new ApplicationInfo();
		mail.activityInfo.applicationInfo.packageName = "com.example.mail";
		// Only intents matching ACTION_SEND with type text/plain resolve to this one entry.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
	}

	private static void png(File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			// A small real PNG, so that decoding the file gives a drawable.
			Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private View popup() {
		// The save popup is the last PopupWindow the application shadow recorded; it must be
		// showing before its views are used.
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/** Picks the folder path in the picker started by the popup in host, and hands the result back. */
	private static void pick(Activity host, String... path) {
		// Takes the next for-result intent the host started and builds the picker from it.
		IntentForResult move = shadowOf(host).getNextStartedActivityForResult();
		pick(host, move, Robolectric.buildActivity(MoveFilePopupActivity.class, move.intent).setup().get(), path);
	}

	private static void pick(Activity host, IntentForResult move, Activity picker, String... path) {
		for (String folder : path)
			tapRow(picker.findViewById(R.id.mainTreeView), folder);
		picker.findViewById(R.id.btnDone).performClick();
		// Done must have set RESULT_OK; the warning path sets no result.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result to the host as the system would, so the host performs the
		// move.
		shadowOf(host).receiveResult(move.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Types a new name into the row's name field, as in edit mode. */
	private static EditText rename(ListView tree, String name, String newName) {
		EditText field = item(tree, name, R.id.demo_list_item_description);
		// Focus is given as a tap on the field would give it before typing.
		field.requestFocus();
		field.setText(newName);
		return field;
	}

	/** The tree's rows as a list that has room for all of them shows them. */
	private static List<String> names(ListView tree) {
		// A fixed 480 by 4000 pixel layout makes the ListView build child views for its rows; only
		// rows that get a child are counted, so a row past 4000 pixels would be missed.
		tree.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		tree.layout(0, 0, 480, 4000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tree.getChildCount(); i++)
			names.add(((TextView) tree.getChildAt(i).findViewById(R.id.txt_demo_list_item_description)).getText().toString());
		return names;
	}

	/** The first row of that name. */
	private static View row(ListView tree, String name) {
		// After names() has laid out the list from its first row, index i in names is child i of
		// the list.
		List<String> names = names(tree);
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equals(name))
				return tree.getChildAt(i);
		throw new AssertionError(name + " not in " + names);
	}

	/** A view of the row's own item (not of the tree's row frame around it). */
	private static <T extends View> T item(ListView tree, String name, int id) {
		// The id is looked up inside the item frame, so a view of the same id in the row's outer
		// frame is not matched.
		return row(tree, name).findViewById(R.id.treeview_list_item_frame).findViewById(id);
	}

	private static void tapRow(ListView tree, String name) {
		tap(row(tree, name).findViewById(R.id.treeview_list_item_frame));
	}

	private static void tap(View view) {
		// A down and an up touch reach touch listeners as well as click handlers, which
		// performClick alone would skip.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Taps the dialog's first button, and returns what it said. */
	private static String ok(AlertDialog dialog) {
		// The message is read before the click, since the click dismisses the dialog.
		String message = message(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	private static void idle() {
		// Runs every task queued on the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with 20 ms sleeps, about ten seconds, and stops early once the
		// condition holds; the final assert fails if it never does.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
