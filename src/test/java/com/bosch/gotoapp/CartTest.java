/*
 * Drives MyCartActivity under Robolectric: each test seeds the country and cart with prepare and
 * addToCart, opens the screen, then taps views, answers dialogs and checks shown totals, started
 * intents and the stored rows. cartRows reads the database after a step, so a test checks both
 * what the screen shows and what it kept. The e-mail tests poll for the chooser intent, because it
 * is started off the main thread. The buy-now tests build EshopWebview from the intent the cart
 * started, and PostingWebView records the basket post so its exact body can be compared.
 */
package com.bosch.gotoapp;

import static com.bosch.gotoapp.CartScreen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.database.GoToDataSource;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Jobs: the cart, its e-mail and buy now (a tall screen, so that every row of a small cart is laid out). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CartTest {

	/**
	 * Short names for the dialog buttons passed to answer and getButton, so each step reads as the
	 * user's reply.
	 */
	private static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

	/**
	 * Opens its own data source, reads every cart row and closes it again, so each call sees what
	 * the screen has stored so far, including writes from background threads.
	 */
	static ArrayList<MyCartBean> cartRows() {
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		ArrayList<MyCartBean> rows = db.getAllMyCarts();
		db.close();
		return rows;
	}

	/** Two GP10 pumps (245.00 and 289.50) and the RV5 valve without a price, in the US. */
	private static MyCartActivity usCart(int cartHelp) throws Exception {
		// The cart-help count passed here decides whether the disclaimer shows on the first
		// opening: 0 shows it, while 4 hides it until the next opening.
		prepare("US", cartHelp);
		addToCart("US", "Pumps and Motors", 1, 111);
		addToCart("US", "Valves and Controls", 2, 22);
		// Two addToCart calls give three rows: both pumps of node 111 and the valve of node 22, so
		// the grand total is 245.00 + 289.50 = $534.50, and the valve adds nothing.
		return open();
	}

	@Test
	public void cartShowsTheDisclaimerThenThePartsByCategoryAndClears() throws Exception {
		MyCartActivity cart = usCart(0);
		assertTrue(cart.findViewById(R.id.llCartHelp).isShown());
		tap(cart.findViewById(R.id.chkDontShow));
		tap(cart.findViewById(R.id.btnAgree));
		// Ticking "don't show" before agreeing is what stores cart_help as 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(cart).getInt("cart_help", 0));
		View list = cart.findViewById(R.id.expMyCart);
		row(list, R.id.txtParentcategoryName, "Pumps and Motors");
		row(list, R.id.txtParentcategoryName, "Valves and Controls");
		row(list, R.id.txtPartNumber, "GP10-008");
		assertEquals("$534.50", text(cart, R.id.txtGrandTotal));

		tap(cart.findViewById(R.id.btnClearCart));
		assertEquals("Are you sure you want to clear your Cart?", message());
		answer(YES);
		assertEquals("Your cart is empty", text(cart, R.id.txtCartEmptytLabel));
		assertTrue(cart.findViewById(R.id.txtCartEmptytLabel).isShown());
		assertEquals(0, cartRows().size());
		// Clearing also resets the selected_part preference to 0, not only the rows.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(cart).getInt("selected_part", -1));
	}

	@Test
	public void disclaimerComesBackEveryFifthOpeningAndDisagreeLeaves() throws Exception {
		MyCartActivity cart = usCart(4);
		assertFalse(cart.findViewById(R.id.llCartHelp).isShown());
		assertEquals("$534.50", text(cart, R.id.txtGrandTotal));
		// A second opening with the same preferences shows the disclaimer again, so the count
		// moved on at the first opening.
		cart = open();
		assertTrue(cart.findViewById(R.id.llCartHelp).isShown());
		tap(cart.findViewById(R.id.btnDisAgree));
		// Disagreeing closes the cart instead of only hiding the disclaimer.
		assertTrue(cart.isFinishing());
	}

	@Test
	public void quantityStaysBetweenOneAndThePartsMaximumAndPricesTheLine() throws Exception {
		MyCartActivity cart = usCart(1);
		View list = cart.findViewById(R.id.expMyCart);
		tap(row(list, R.id.txtPartNumber, "GP10-004").findViewById(R.id.edittxtQuantity));
		AlertDialog edit = dialog();
		EditText quantity = edit.findViewById(R.id.edtDesireQuantity);
		quantity.setText("");
		// An empty quantity is refused when the dialog's positive button is pressed.
		edit.getButton(YES).performClick();
		assertEquals("The Quantity must be greater than 0.", message());
		answer(YES);
		// No button is pressed here: the over-maximum message follows from setting the text alone,
		// so the field is checked as it changes.
		quantity.setText("11");
		assertEquals("The Quantity is greater than Maximum Order Quantity allowed.", message());
		answer(YES);
		quantity.setText("10");
		edit.getButton(YES).performClick();
		idle();
		// Ten GP10-004 at 245.00 is 2,450.00, plus one GP10-008 at 289.50, giving $2,739.50.
		assertEquals("$2,739.50", text(cart, R.id.txtGrandTotal));
		assertEquals(10, cartRows().get(0).getDesiredQty());

		View pump = row(list, R.id.txtPartNumber, "GP10-004");
		// At 10 the add button refuses, so 10 is this part's maximum.
		tap(pump.findViewById(R.id.btnAddQuantity));
		assertEquals("The Quantity is greater than Maximum Order Quantity allowed.", message());
		answer(YES);
		tap(pump.findViewById(R.id.btnramoveQuantity));
		// One less gives 9 × 245.00 = $2,205.00 for the line and 2,205.00 + 289.50 = $2,494.50 in
		// all. The stored price follows the line total, not the unit price.
		assertEquals("$2,205.00", text(pump, R.id.txtPrice));
		assertEquals("$2,494.50", text(cart, R.id.txtGrandTotal));
		assertEquals(2205, Double.parseDouble(cartRows().get(0).getPrice()), 0.001);
		// GP10-008 stands at 1, so removing one would reach 0 and is refused.
		tap(row(list, R.id.txtPartNumber, "GP10-008").findViewById(R.id.btnramoveQuantity));
		assertEquals("The Quantity must be greater than 0.", message());
		answer(YES);

		pump = row(list, R.id.txtPartNumber, "GP10-004");
		((EditText) pump.findViewById(R.id.edittxtQuantity)).setText("");
		tap(pump.findViewById(R.id.btnAddQuantity));
		tap(pump.findViewById(R.id.btnramoveQuantity));
		assertEquals("$2,494.50", text(cart, R.id.txtGrandTotal));
		assertEquals(9, cartRows().get(0).getDesiredQty());
	}

	@Test
	public void deleteModeRemovesOnePartOrAWholeCategory() throws Exception {
		MyCartActivity cart = usCart(1);
		View list = cart.findViewById(R.id.expMyCart);
		// The delete button puts the list into a mode where rows and category headers show their
		// own delete buttons.
		tap(cart.findViewById(R.id.btnDel));
		tap(row(list, R.id.txtPartNumber, "GP10-004").findViewById(R.id.btnDelete));
		answer(YES);
		// Only the first pump is gone, leaving 289.50.
		assertEquals("$289.50", text(cart, R.id.txtGrandTotal));
		tap(row(list, R.id.txtParentcategoryName, "Pumps and Motors").findViewById(R.id.btnDelete));
		assertEquals("Are you sure you want to delete this Category from My Cart?", message());
		answer(YES);
		// The whole pump category is gone; the valve remains, but without a price the total is
		// $0.00.
		assertEquals("$0.00", text(cart, R.id.txtGrandTotal));
		assertEquals(1, cartRows().size());
		assertEquals("RV5-210", cartRows().get(0).getPartNumber());
	}

	@Test
	public void aPartWithoutPriceOffersTheCall() throws Exception {
		MyCartActivity cart = usCart(1);
		tap(row(cart.findViewById(R.id.expMyCart), R.id.txtPartNumber, "RV5-210").findViewById(R.id.llPriceCall));
		// A part without a price shows the call link instead of an amount, and confirming it
		// starts a tel: view intent with the shown number.
		assertEquals("Please call us at 1-800-555-0100 for special pricing.", message());
		answer(YES);
		Intent call = shadowOf(cart).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:1-800-555-0100", call.getDataString());
	}

	@Test
	public void anEmptyCartSaysSoAndOffersNothingToBuy() throws Exception {
		prepare("US", 1);
		MyCartActivity cart = open();
		assertEquals("Your cart is empty", text(cart, R.id.txtCartEmptytLabel));
		// With no rows, buy now is disabled, and both clear and e-mail only answer that the cart
		// is empty.
		assertFalse(cart.findViewById(R.id.btnBuyNow).isEnabled());
		tap(cart.findViewById(R.id.btnClearCart));
		assertEquals("Your cart is empty", message());
		answer(YES);
		tap(cart.findViewById(R.id.btnEmailCart));
		assertEquals("Your cart is empty", message());
	}

	@Test
	public void outsideTheUsTheCartShowsTheCountrysPricesAndNoBuyButton() throws Exception {
		prepare("CA", 1);
		addToCart("CA", "Pumps and Motors", 1, 112);
		MyCartActivity cart = open();
		// Node 112 is added in CA, and the total uses that country's prices.
		assertEquals("$826.20", text(cart, R.id.txtGrandTotal));
		assertEquals(View.GONE, cart.findViewById(R.id.btnBuyNow).getVisibility());
		WebView disclaimer = cart.findViewById(R.id.webLicense);
		// The disclaimer is loaded as HTML into the web view, and for CA it carries the Canadian
		// pricing text.
		assertTrue(shadowOf(disclaimer).getLastLoadDataWithBaseURL().data.contains("Canadian list pricing"));
	}

	/** The e-mail chooser the cart hands over, started from a thread of its own. */
	private static Intent mail(MyCartActivity cart, int choice) throws Exception {
		tap(cart.findViewById(R.id.btnEmailCart));
		PopupWindow popup = shadowOf(cart.getApplication()).getLatestPopupWindow();
		assertEquals("Email to Northwind Industrial USA", text(popup.getContentView(), R.id.txtEmailtoRexrothUsa));
		tap(popup.getContentView().findViewById(choice));
		Intent[] chooser = new Intent[1];
		// The chooser is started from another thread, so the next started activity is polled until
		// it appears.
		waitFor(() -> (chooser[0] = shadowOf(cart).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The mail itself is the intent wrapped inside the chooser.
		return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void emailAddressesWhatTheChosenLineSays() throws Exception {
		MyCartActivity cart = usCart(1);
		Intent mail = mail(cart, R.id.llEmailrexrothusa);
		assertArrayEquals(new String[] { "info@northwind-industrial.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject is matched exactly, leading space included.
		assertEquals(" GoTo Cart Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Part Number: GP10-008\nMaterial Description:Gear pump 8 cc\nDesired Quantity:1\nPrice: $289.50"));
		// A small cart goes in the body, with no attached stream.
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		mail = mail(cart, R.id.llEmailtospecificAddress);
		// The "specific address" choice leaves the recipient list unset but still sends the cart
		// in the body.
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Part Number: GP10-004"));
	}

	@Test
	public void aLargeCartGoesAsAnHtmlAttachment() throws Exception {
		prepare("US", 1);
		// External storage is reported as mounted, since this mail carries an attached file rather
		// than a body listing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < 250; i++)
			addToCart("US", "Pumps and Motors", 1, 111);
		// 250 additions of node 111 put 500 pump rows in the cart, too many for the body.
		Intent mail = mail(open(), R.id.llEmailrexrothusa);
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains("Please find the attached file with My Cart details."));
		assertFalse(body.contains("GP10-004"));
		File attached = new File(((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String table = new String(Files.readAllBytes(attached.toPath()), StandardCharsets.UTF_8);
		// Each pump row writes one cell starting with its GP10-0 part number: 250 × 2 = 500 cells,
		// and split gives one more piece than there are matches.
		assertEquals(500, table.split("<td >GP10-0").length - 1);
	}

	/** Keeps what the e-shop web view posts, which reaches no server here. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The address of the last postUrl call; null until the page posts.
		 */
		String url;
		/**
		 * The raw form body of that post, compared after URL-decoding.
		 */
		byte[] data;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			this.url = url;
			this.data = data;
		}
	}

	/**
	 * Taps buy now, confirms with the dialog's yes button, checks that the started intent names
	 * EshopWebview, and builds that screen from it so its web view runs.
	 */
	private static EshopWebview buyNow(MyCartActivity cart) {
		tap(cart.findViewById(R.id.btnBuyNow));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		Intent eshop = shadowOf(cart).getNextStartedActivity();
		assertEquals(EshopWebview.class.getName(), eshop.getComponent().getClassName());
		return Robolectric.buildActivity(EshopWebview.class, eshop).setup().get();
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void buyNowPostsTheCartAsTheEshopBasketAndTheEshopClearsIt() throws Exception {
		prepare("US", 1);
		addToCart("US", "Pumps and Motors", 1, 111);
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		// The single pump row is set to quantity 2 at 490 (2 × 245.00), so the posted basket shows
		// 2 for GP10-004 and 1 for GP10-008.
		db.upDateMycart(cartRows().get(0).getCartId(), 490, 2);
		db.close();
		MyCartActivity cart = open();
		EshopWebview shop = buyNow(cart);
		WebView web = shop.findViewById(R.id.webView1);
		PostingWebView posted = Shadow.extract(web);
		assertEquals("https://eshop.example/eShopMobileUS", posted.url);
		// The body is URL-decoded before comparing, so the XML basket reads as plain text: one
		// CatalogItem per cart row with its quantity in PCS and the part number as OBJ_KEY.
		assertEquals("OCI_VERSION=3.5&display=basket&~CALLER=MOBILE&~FORM=XML&~OkCode=ADDI&~xmlDocument="
				+ "<CatalogItems xsi:schemaLocation=\"y\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<CatalogItem><Quantity UoM=\"PCS\">2</Quantity><Configuration CONSISTENT=\"T\" complete=\"T\">"
				+ "<Item OBJ_KEY=\"GP10-004\"/></Configuration></CatalogItem>"
				+ "<CatalogItem><Quantity UoM=\"PCS\">1</Quantity><Configuration CONSISTENT=\"T\" complete=\"T\">"
				+ "<Item OBJ_KEY=\"GP10-008\"/></Configuration></CatalogItem></CatalogItems>",
				URLDecoder.decode(new String(posted.data, StandardCharsets.UTF_8), "UTF-8"));

		// The page's return-and-clear link is sent straight to the web view client, as a tap in
		// the shop would send it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appcmd://return_to_app_clear_cart");
		idle();
		assertTrue(shop.isFinishing());
		assertTrue(cart.isFinishing());
		assertEquals(NewHomeAct.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		// The rows are cleared after both screens finish and home starts, so the test polls until
		// the database is empty.
		waitFor(() -> cartRows().isEmpty());
		assertEquals(0, cartRows().size());
	}

	@Test
	public void theEshopAsksBeforeLeavingAndTheTickSkipsTheBuyDialog() throws Exception {
		MyCartActivity cart = usCart(1);
		tap(cart.findViewById(R.id.btnBuyNow));
		// Ticking skip and then answering no starts nothing, but the next buy-now tap goes
		// straight to the shop without the dialog.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.skip));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
		assertNull(shadowOf(cart).getNextStartedActivity());
		tap(cart.findViewById(R.id.btnBuyNow));
		EshopWebview shop = Robolectric.buildActivity(EshopWebview.class, shadowOf(cart).getNextStartedActivity())
				.setup().get();
		WebView web = shop.findViewById(R.id.webView1);
		// Ordinary shop addresses are loaded inside the same web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://eshop.example/basket");
		assertEquals("https://eshop.example/basket", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appcmd://return_to_app");
		// Returning to the app mid-checkout asks first, and answering no keeps the shop open.
		assertEquals("You are about to leave the eShop check-out process, any progress you have made will be lost.", message());
		answer(NO);
		assertFalse(shop.isFinishing());
		// Back asks the same question.
		shop.onBackPressed();
		answer(NO);
		tap(shop.findViewById(R.id.btn_home));
		// Going home after yes starts the home screen but leaves the shop activity unfinished.
		answer(YES);
		assertEquals(NewHomeAct.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shop.isFinishing());
		// The cancel link closes the shop without asking.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appcmd://cancel");
		assertTrue(shop.isFinishing());
		// None of these exits clears the cart, so all three rows remain.
		assertEquals(3, cartRows().size());
	}
}
