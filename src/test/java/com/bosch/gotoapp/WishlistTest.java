/*
 * Drives MyCartActivity through taps and dialog answers with the CartScreen helpers, then checks
 * what the screen shows against what GoToDataSource holds afterwards. Each test prepares the app,
 * fills the cart, opens the screen and uses move to send ticked rows between the cart and a
 * wishlist. The wishlist and tree helpers read the database back through a new connection each
 * time, so they see only what the activity has already written. The selected_wishlist_id
 * preference decides which wishlist moves go to and which one the screen shows.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.CartScreen.*;
import static com.bosch.gotoapp.CartTest.cartRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs: the wishlists of the cart screen and moving parts between them and the cart. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class WishlistTest {

	/**
	 * The positive button, passed to answer to confirm the clear and delete dialogs.
	 */
	private static final int YES = DialogInterface.BUTTON_POSITIVE;

	/**
	 * Rows of the wishlist with this id as stored, read through a connection opened and closed
	 * here so none stays open between asserts.
	 */
	private static ArrayList<MyWishListBean> wishlist(int id) {
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		ArrayList<MyWishListBean> rows = db.getAllWishList(id);
		db.close();
		return rows;
	}

	/**
	 * Every node of the "wishlist" tree as "name in parentId", so one list comparison checks
	 * names, order and the parent of each node.
	 */
	private static List<String> tree() {
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		List<String> nodes = new ArrayList<String>();
		for (ResourceTreeBean node : db.getAllNodesWishlist("wishlist"))
			nodes.add(node.getName() + " in " + node.getParentId());
		db.close();
		return nodes;
	}

	/** Ticks the part's row and taps the move button (to the wishlist from the cart, to the cart from a wishlist). */
	static void move(MyCartActivity cart, String partNumber) {
		// The row is found by its part-number text, so the part must be listed in whichever view
		// is showing.
		tap(row(cart.findViewById(R.id.expMyCart), R.id.txtPartNumber, partNumber).findViewById(R.id.cbmovetoWishlist));
		tap(cart.findViewById(R.id.btnMovetoWishlist));
	}

	@Test
	public void partsMoveFromTheCartToTheWishlistAndBack() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 111);
		MyCartActivity cart = open();
		// Moving GP10-004 leaves one cart row, so the cart total drops to the other row's $289.50
		// and the part lands in wishlist 2.
		move(cart, "GP10-004");
		assertEquals("$289.50", text(cart, R.id.txtGrandTotal));
		assertEquals(1, cartRows().size());
		assertEquals("GP10-004", wishlist(2).get(0).getPartNumber());

		// The wishlist view shows Default Wishlist with GP10-004 alone at $245.00, and one plus
		// tap doubles it to 2 × 245.00 = $490.00.
		tap(cart.findViewById(R.id.llWishlist));
		assertEquals("Default Wishlist", text(cart, R.id.txtDefaultWishlist));
		assertEquals("$245.00", text(cart, R.id.txtGrandTotal));
		View list = cart.findViewById(R.id.expMyCart);
		tap(row(list, R.id.txtPartNumber, "GP10-004").findViewById(R.id.btnAddQuantity));
		assertEquals("$490.00", text(cart, R.id.txtGrandTotal));
		// Moved back, the part becomes the cart's second row and keeps the quantity of 2 it got in
		// the wishlist.
		move(cart, "GP10-004");
		assertEquals(2, cartRows().size());
		assertEquals(2, cartRows().get(1).getDesiredQty());

		// Clearing asks first, but once the wishlist is empty a second tap gives only the empty
		// message, not the question.
		tap(cart.findViewById(R.id.btnClearCart));
		assertEquals("Are you sure you want to clear current Wishlist?", message());
		answer(YES);
		assertEquals("Your current wishlist is empty", text(cart, R.id.txtCartEmptytLabel));
		assertEquals(0, wishlist(2).size());
		tap(cart.findViewById(R.id.btnClearCart));
		assertEquals("Your current wishlist is empty", message());
	}

	@Test
	public void aClearedQuantityLeavesTheWishlistAsItWas() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 111);
		MyCartActivity cart = open();
		move(cart, "GP10-004");
		tap(cart.findViewById(R.id.llWishlist));
		View pump = row(cart.findViewById(R.id.expMyCart), R.id.txtPartNumber, "GP10-004");
		((EditText) pump.findViewById(R.id.edittxtQuantity)).setText("");
		// With the field blank, a plus tap and then a minus tap still leave quantity 1 and
		// $245.00, both on screen and in the database.
		tap(pump.findViewById(R.id.btnAddQuantity));
		tap(pump.findViewById(R.id.btnramoveQuantity));
		assertEquals("$245.00", text(cart, R.id.txtGrandTotal));
		assertEquals(1, wishlist(2).get(0).getDesiredQty());
	}

	@Test
	public void aPartMovedAgainMergesUpToItsMaximum() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 112);
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		// The asserts below bear out 2448 as price and 4 as quantity: the merged row holds 4 + 1 =
		// 5 at 5 × 612 = 3060.
		db.upDateMycart(cartRows().get(0).getCartId(), 2448, 4);
		db.close();
		move(open(), "GP20-016");
		addToCart("US", "Pumps and Motors", 1, 112);
		// The second move merges into the existing wishlist row instead of adding one.
		move(open(), "GP20-016");
		assertEquals(1, wishlist(2).size());
		assertEquals(5, wishlist(2).get(0).getDesiredQty());
		assertEquals(3060, Double.parseDouble(wishlist(2).get(0).getPrice()), 0.001);

		// A third move finds the row already at 5, which the message calls its maximum, so the
		// wishlist stays as it was and the part stays as the cart's only row.
		addToCart("US", "Pumps and Motors", 1, 112);
		MyCartActivity cart = open();
		move(cart, "GP20-016");
		assertEquals("GP20-016, have reached their max GoTo quantity in your Wishlist.", message());
		assertEquals(5, wishlist(2).get(0).getDesiredQty());
		row(cart.findViewById(R.id.expMyCart), R.id.txtPartNumber, "GP20-016");
		assertEquals(1, cartRows().size());
		assertEquals("GP20-016", cartRows().get(0).getPartNumber());
	}

	@Test
	public void aPartMergedIntoOneWishlistStaysAsItWasInAnother() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 112);
		move(open(), "GP20-016");
		// Moves go to wishlist 6 from here on, so wishlist 2 keeps the one unit the first move
		// gave it while wishlist 6 merges the next two into 2.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("selected_wishlist_id", 6).commit();
		addToCart("US", "Pumps and Motors", 1, 112);
		move(open(), "GP20-016");
		addToCart("US", "Pumps and Motors", 1, 112);
		move(open(), "GP20-016");
		assertEquals(2, wishlist(6).get(0).getDesiredQty());
		assertEquals(1, wishlist(2).get(0).getDesiredQty());
	}

	@Test
	public void wishlistsAreMadeRenamedMovedChosenAndDeletedInTheTree() throws Exception {
		prepare("US", 1);
		MyCartActivity cart = open();
		// Makes one wishlist and one folder in the tree popup, and both are placed beside Default
		// Wishlist with parent 1.
		tap(cart.findViewById(R.id.imgWishListPopup));
		tap(cart.findViewById(R.id.btnNewWishlist));
		tap(cart.findViewById(R.id.btnNewFolder));
		assertEquals(List.of("My Wishlists in 0", "Default Wishlist in 1", "New Wishlist1 in 1", "New Folder in 1"), tree());

		View tree = cart.findViewById(R.id.mainTreeView);
		tap(cart.findViewById(R.id.btnEdit));
		EditText name = row(tree, R.id.demo_list_item_description, "New Wishlist1").findViewById(R.id.demo_list_item_description);
		name.requestFocus();
		name.setText(" ");
		// A blank name is refused: the button still reads Done, so edit mode stays on, and only
		// the later name Spares is saved.
		tap(cart.findViewById(R.id.btnEdit));
		assertEquals("Done", text(cart, R.id.btnEdit));
		name.setText("Spares");
		tap(cart.findViewById(R.id.btnEdit));
		assertEquals("Spares in 1", tree().get(2));

		tap(cart.findViewById(R.id.btnEdit));
		touch(row(tree, R.id.demo_list_item_description, "Spares").findViewById(R.id.btnMove));
		// Robolectric starts no activity, so the popup is built from the recorded intent and its
		// result is fed back by hand; idle then runs the cart's queued work.
		Intent moving = shadowOf(cart).getNextStartedActivityForResult().intent;
		MoveFilePopupActivity popup = Robolectric.buildActivity(MoveFilePopupActivity.class, moving).setup().get();
		View folders = popup.findViewById(R.id.mainTreeView);
		touch(row(folders, R.id.txt_demo_list_item_description, "My Wishlists").findViewById(R.id.treeview_list_item_frame));
		touch(row(folders, R.id.txt_demo_list_item_description, "New Folder").findViewById(R.id.treeview_list_item_frame));
		tap(popup.findViewById(R.id.btnDone));
		shadowOf(cart).receiveResult(moving, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		idle();
		// The folder touched last, New Folder, becomes the new parent: Spares ends with parent 7,
		// which is New Folder's id.
		assertEquals(List.of("My Wishlists in 0", "Default Wishlist in 1", "New Folder in 1", "Spares in 7"), tree());

		tap(cart.findViewById(R.id.btnEdit));
		// Touching a wishlist's frame selects it, so its name becomes the heading and its id, 8,
		// is stored in selected_wishlist_id.
		touch(row(tree, R.id.txt_demo_list_item_description, "Spares").findViewById(R.id.treeview_list_item_frame));
		assertEquals("Spares", text(cart, R.id.txtDefaultWishlist));
		assertEquals(8, PreferenceManager.getDefaultSharedPreferences(cart).getInt("selected_wishlist_id", 0));

		tap(cart.findViewById(R.id.imgWishListPopup));
		tap(cart.findViewById(R.id.btnEdit));
		// Deleting the folder takes Spares inside it too, and the heading falls back to Default
		// Wishlist.
		touch(row(tree, R.id.demo_list_item_description, "New Folder").findViewById(R.id.treeview_list_item_delete_image));
		assertEquals("Do you want to delete the New Folder folder?", message());
		answer(YES);
		assertEquals(List.of("My Wishlists in 0", "Default Wishlist in 1"), tree());
		assertEquals("Default Wishlist", text(cart, R.id.txtDefaultWishlist));
	}

	@Test
	public void wishlistRowsDeleteOneByOneOrByCategory() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 111);
		addToCart("US", "Valves and Controls", 2, 22);
		MyCartActivity cart = open();
		move(cart, "GP10-004");
		move(cart, "GP10-008");
		move(cart, "RV5-210");
		tap(cart.findViewById(R.id.llWishlist));
		View list = cart.findViewById(R.id.expMyCart);
		// btnDel shows delete buttons on part rows and on category headers, and each deletion
		// waits for a YES.
		tap(cart.findViewById(R.id.btnDel));
		tap(row(list, R.id.txtPartNumber, "GP10-004").findViewById(R.id.btnDelete));
		answer(YES);
		assertEquals("$289.50", text(cart, R.id.txtGrandTotal));
		// A category header's delete removes that category's rows, and one of the three moved rows
		// is left in wishlist 2.
		tap(row(list, R.id.txtParentcategoryName, "Pumps and Motors").findViewById(R.id.btnDelete));
		answer(YES);
		assertEquals("$0.00", text(cart, R.id.txtGrandTotal));
		assertEquals(1, wishlist(2).size());
	}

	@Test
	public void wishlistEmailLeavesTheRecipientToTheUserOrAddressesTheCountry() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 112);
		MyCartActivity cart = open();
		move(cart, "GP20-016");
		tap(cart.findViewById(R.id.llWishlist));
		// Runs the same mail flow once for each recipient choice of the email popup.
		for (int choice : new int[] { R.id.llEmailtospecificAddress, R.id.llEmailrexrothusa }) {
			tap(cart.findViewById(R.id.btnEmailCart));
			PopupWindow popup = shadowOf(cart.getApplication()).getLatestPopupWindow();
			tap(popup.getContentView().findViewById(choice));
			// The one-element array lets the lambda store the started intent, and the chooser may
			// start only after the tap, so it is polled.
			Intent[] chooser = new Intent[1];
			waitFor(() -> (chooser[0] = shadowOf(cart).getNextStartedActivity()) != null);
			// The mail itself is the intent wrapped in the chooser's EXTRA_INTENT.
			Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(" GoTo Wishlist Request ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Part Number: GP20-016"));
			// The specific-address choice leaves EXTRA_EMAIL unset for the user to fill in, while
			// the other choice sets a single recipient.
			if (choice == R.id.llEmailtospecificAddress)
				assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			else
				assertArrayEquals(new String[] { "info@northwind-industrial.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}
}
