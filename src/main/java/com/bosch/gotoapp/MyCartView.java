/*
 * Builds and drives a screen, inflated into a parent layout that the host activity supplies, which
 * shows either the shopping cart or one wishlist chosen from a folder tree. It offers buttons to
 * clear, delete, move parts between cart and wishlist, email the list and start a buy request.
 * setLayout must run first: it inflates the views, wires one shared click listener, and then
 * either shows a terms page or loads the cart. Cart and wishlist rows are read from GoToDataSource
 * in AsyncTasks, grouped by main category into a name-to-list map plus an ordered name list,
 * summed into grandTotal, and handed to adapters that share the selection lists and badge with
 * this class. The isMyCartClick flag decides which data set most buttons act on. The
 * "selected_part" and "selected_wishlist_id" preferences carry the cart count and the chosen
 * wishlist between screens.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.adapter.MyCartSeperatedAdapter;
import com.bosch.gotoapp.adapter.MyWishlistAdapter;
import com.bosch.gotoapp.treeview.FancyColouredVariousSizesAdapter;
import com.bosch.gotoapp.treeview.InMemoryTreeStateManager;
import com.bosch.gotoapp.treeview.SimpleStandardAdapter;
import com.bosch.gotoapp.treeview.TreeBuilder;
import com.bosch.gotoapp.treeview.TreeItemSelectListener;
import com.bosch.gotoapp.treeview.TreeStateManager;
import com.bosch.gotoapp.treeview.TreeViewList;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.MyDialog;
import com.bosch.gotoapp.utils.OnCartFinishListener;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.Utils;
import com.lormerix.library.common.cartemail.MyCartEmailFile;
import com.lormerix.library.common.cartemail.MyWishlistEmailFile;
import com.lormerix.library.database.GoToDataSource;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MyCartView implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = MyCartActivity.class.getSimpleName();
	/**
	 * Flat list of cart rows as last read by myCartAsynctask. setHashMapMyCartcategory groups it
	 * by category, and MoveToWishlist removes moved rows from it by part id.
	 */
	private ArrayList<MyCartBean> alcartBean;
	/**
	 * Adapter for the cart tab. Each myCartAsynctask run builds a new one from the current
	 * grouping and grandTotal, so a reference kept from an earlier run no longer matches the list
	 * on screen.
	 */
	private MyCartSeperatedAdapter myCartAdapter;
	/**
	 * Display size read in setLayout; showPopupAlert uses the width to size the email popup.
	 */
	private int screenWidth = 0;
	private int screnHeight = 0;
	private TextView txtGrandTotal, txtCartEmptytLabel;
	private ExpandableListView expMyCart;
	private ImageButton btnClearCart, btnDel, btnBuy, btnEmailCart,
			btnMovetoWishlist;
	private GoToApplication myApp;
	/**
	 * Delete-mode flag shared by both tabs. btnDel toggles it and passes it to whichever adapter
	 * is visible, and both loading tasks reset it to false together with the delete icon.
	 */
	private boolean isMycartdelete = false;
	LayoutInflater inflater = null;
	File mycartFile = null;
	/**
	 * Running dollar total for whichever tab is shown. It is reset to zero before each reload,
	 * summed per category by setHashMapMyCartcategory or setHashMapMywishList, and lowered item by
	 * item in MoveToWishlist.
	 */
	double grandTotal = 0;
	private WebView webLicense;
	private CheckBox chkDontShow;
	private Button btnAgree, btnDisAgree;
	public static final String PREFS_NAME = "CheckboxPref";
	private SharedPreferences preferences;
	private boolean openKeyboardfalg = false;
	SharedPreferences pref;
	private LinearLayout llCartHelp, llCartMain, rlGrandTotal, llBootomButton,
			rlMyCart, llExpMycart;
	private RelativeLayout rlCartEmptytLabel, rlCart;
	/**
	 * Cart ids chosen for moving to the wishlist. The same list object is handed to the cart
	 * adapter. MoveToWishlist first drops the ids of parts the database turned away, then removes
	 * the rest from the view.
	 */
	private ArrayList<Integer> alDeletePartsId = null,
			alMoveCarttoWishlistid;
	private boolean isDeleted;
	private GoToDataSource database;
	private BadgeView badge;

	private View viewLayoutParent;
	LinearLayout llProductHeader;
	private RelativeLayout llPartNo;

	/**
	 * Ordered names of the categories that hold at least one cart item. Together with
	 * hashmapMycartMap it feeds the cart adapter, BuyDialog, EshopTransferFile and the cart email,
	 * so the two must be changed in step.
	 */
	private ArrayList<String> parentMycartCategory;
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap;
    // tree view for the wishlists
    private enum TreeType implements Serializable {
        /**
         * Selects which of the two tree adapters setTreeAdapter installs; loadWishListTree always
         * passes SIMPLE.
         */
        SIMPLE, FANCY
    }

    private TreeType treeType;

    private SimpleStandardAdapter simpleAdapter;

    private FancyColouredVariousSizesAdapter fancyAdapter;

    private boolean collapsible;

    /**
     * Ids of rows marked in the wishlist tree, shared by reference with both tree adapters; the
     * popup toggle clears it before collapsing the tree.
     */
    private final Set<Long> selected = new HashSet<Long>();

    /**
     * Structure and expansion state of the wishlist tree. loadWishListTree replaces it with a new
     * instance each time, so every use goes through this field rather than a saved copy.
     */
    private TreeStateManager<Long> manager = null;

    /**
     * Wishlist tree nodes as read from the database. Code here keeps them in step with manager
     * when folders or wishlists are created, renamed or moved.
     */
    public ArrayList<ResourceTreeBean> arryListTree = new ArrayList<ResourceTreeBean>();

    private TreeViewList treeView;
    public static Button btnNewWishlist, btnNewFolder, btnEdit;

    /**
     * True while the tree shows editable names; New Folder and New Wishlist are disabled for as
     * long as it holds.
     */
    private boolean isEditMode = false;

    /**
     * True while the cart tab is shown and false while a wishlist is shown; most button branches
     * use it to choose cart data or wishlist data.
     */
    private boolean isMyCartClick = true;

    // hashmap to lookup wishlist items
    private HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishList;

    private CountrySelection countrySelection;

    /**
     * Font size in pixels, read from a dimension resource in setLayout, that is passed into the
     * terms page text.
     */
    int pxV = 0;

    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds, used by onclick to ignore
     * fast repeat taps.
     */
    private long mLastClickTime = 0;

    private View view = null;

    private RelativeLayout relativePopUp = null;

    private ImageView imgArrowDown = null;

    private TextView txtMyCart, txtMyWishlist, txtDefaultWishlist;

    private LinearLayout llWishList, llMainWishList;

    private ArrayList<MyWishListBean> alMywishListBean;

    private MyWishlistAdapter myWishlistAdapter;

    /**
     * Cart items queued for the wishlist, keyed by cart id; handed to the cart adapter and passed
     * to addWishList, then cleared after each move.
     */
    private HashMap<Integer, MyCartBean> hmMovetowishListcart;

    /**
     * Wishlist items queued for the cart, keyed by id; handed to the wishlist adapter and passed
     * to insertPartToCartFromWishlist.
     */
    private HashMap<Integer, MyWishListBean> hmMovetoCartWishList;

    /**
     * Ids of wishlist items queued for the cart, paired with hmMovetoCartWishList; MoveToCartAsync
     * clears both once the insert finishes.
     */
    private ArrayList<Integer> alMoveWishlistToCartId;

    private ArrayList<MyWishListBean> alMywishList;

    // category names of the current wishlist
    private ArrayList<String> parentMywishList;

    private File myWishlistFile;

    private String wishlistName;

    /**
     * Node ids of the root nodes (parent id 0), collected in loadWishListTree so that edit mode
     * can expand everything under each of them.
     */
    private ArrayList<Integer> arryFolderNodes = new ArrayList<Integer>();

    // popup wishlist
    RelativeLayout llWishListPopup;

    private ImageView imgWishListPopup;

    /**
     * Screen position of the email button, filled in showPopupAlert and read again once the arrow
     * image has been laid out.
     */
    Point p; // Popup Location

    /**
     * Main categories read from mainparentcategory.txt. Their order sets the group order in both
     * tabs, and an item whose main category matches none of them is left out of the groups and the
     * total.
     */
    private ArrayList<Category> alAppCategory;
	Activity actvity;
	
	public boolean isSidemenu;
	public  CheckBox dontShowAgain;
	private ImageButton imgBtnBackParts;
	private ImageButton imgbtnBackParts;
	/**
	 * True only through the five-argument constructor. It makes setLayout hide the product-detail
	 * header views and send back and disagree taps through onCartFinishListener instead of
	 * finishing the activity.
	 */
	private boolean isFromProductDetails;
	public MyCartView(Activity actvity, LinearLayout viewLayoutParent) {
		// Only data holders and helpers are created here; no view exists until setLayout runs, so
		// any call that touches a view must come after it.
		this.actvity = actvity;
		preferences = PreferenceManager.getDefaultSharedPreferences(actvity);
		database = new GoToDataSource(actvity);
		alMoveCarttoWishlistid = new ArrayList<Integer>();
		parentMycartCategory = new ArrayList<String>();
		hashmapMycartMap = new HashMap<String, ArrayList<MyCartBean>>();
		this.inflater = (LayoutInflater) actvity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewLayoutParent=viewLayoutParent;
	}
	
	public MyCartView(Activity actvity, LinearLayout viewLayoutParent,boolean isFromProductDetails,LinearLayout llProductHeader,RelativeLayout llPartNo) {
		// Variant used inside the product detail screen. The header and part-number layouts passed
		// here are hidden while the cart shows and restored by the back button.
		this.actvity = actvity;
		preferences = PreferenceManager.getDefaultSharedPreferences(actvity);
		database = new GoToDataSource(actvity);
		alMoveCarttoWishlistid = new ArrayList<Integer>();
		parentMycartCategory = new ArrayList<String>();
		hashmapMycartMap = new HashMap<String, ArrayList<MyCartBean>>();
		this.inflater = (LayoutInflater) actvity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewLayoutParent=viewLayoutParent;
		this.llProductHeader=llProductHeader;
		this.isFromProductDetails = isFromProductDetails;
		this.llPartNo=llPartNo;
		alDeletePartsId = new ArrayList<>();
	}
	
	/**
	 * Clears the cart when the "clearcart" preference is set
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// pref is assigned in setLayout, which is also where this listener is registered.
		// clearmycart writes false to the same key, which fires this callback again; the inner
		// check stops that second call from clearing again.
		if (key.equals("clearcart"))
			if (pref.getBoolean("clearcart", false))
				clearmycart();
	}
	
	// Listener notified when the cart view is closed
	private OnCartFinishListener onCartFinishListener;
	/**
	 * To set the listener notified when the cart view is closed
	 * @param onCartFinishListener not null object
	 */
	public void setOnFinishListener(OnCartFinishListener onCartFinishListener)
	{
		// Needed before the back or disagree button is tapped in product-detail mode, because both
		// call this listener without a null check.
		this.onCartFinishListener=onCartFinishListener;
	}
	
	/**
	 * To set layout to present view because it will add to parent view and can act as activity
	 */
	public void setLayout() {
		// Registering on the default preferences means that setting "clearcart" to true anywhere
		// in the app runs clearmycart while this view is registered.
		pref = PreferenceManager.getDefaultSharedPreferences(actvity);
		pref.registerOnSharedPreferenceChangeListener(this);
		// Inflated without a parent. It receives match-parent layout parameters and is added to
		// viewLayoutParent only at the end of this method, after every child has been found and
		// wired.
		View view = this.inflater.inflate(R.layout.cart_layout, null);
		Display display = actvity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screnHeight = display.getHeight();

		myApp = GoToApplication.getInstance();

		imgbtnBackParts = (ImageButton) view
				.findViewById(R.id.imgbtnBackParts);

		// Cart image button for clear cart, delete, add to wislist common --
		// all for both
		btnClearCart = (ImageButton) view.findViewById(R.id.btnClearCart);
		btnDel = (ImageButton) view.findViewById(R.id.btnDel);
		btnBuy = (ImageButton) view.findViewById(R.id.btnBuyNow);
		btnEmailCart = (ImageButton) view.findViewById(R.id.btnEmailCart);
		btnMovetoWishlist = (ImageButton) view
				.findViewById(R.id.btnMovetoWishlist);
		
		// The badge is drawn on the move button. The adapters receive it, and this class hides it
		// after every move, delete or tab switch.
		badge = new BadgeView(actvity, btnMovetoWishlist);
		
		// set event listener to image Button for clear cart, delete, add to
		// wishlist
		btnClearCart.setOnClickListener(onclick);
		btnDel.setOnClickListener(onclick);
		btnBuy.setOnClickListener(onclick);
		btnEmailCart.setOnClickListener(onclick);
		btnMovetoWishlist.setOnClickListener(onclick);
		
		countrySelection = new CountrySelection(actvity);

		// show button buy now for only USA state only
		if (!countrySelection.isCountryUSA())
			btnBuy.setVisibility(View.GONE);
		
		// linear layput for my cart and wish list
		rlCart = (RelativeLayout) view.findViewById(R.id.rlCart);
		llWishList = (LinearLayout) view.findViewById(R.id.llWishlist);
		llMainWishList = (LinearLayout) view.findViewById(R.id.llMainWishList);

		txtMyCart = (TextView) view.findViewById(R.id.txtMyCart);
		txtMyWishlist = (TextView) view.findViewById(R.id.txtMyWishList);
		txtDefaultWishlist = (TextView) view
				.findViewById(R.id.txtDefaultWishlist);

		// The wishlist holders are created here and not in the constructor, so every wishlist path
		// depends on setLayout having run.
		hashmapMyWishList = new HashMap<String, ArrayList<MyWishListBean>>();
		hmMovetoCartWishList = new HashMap<Integer, MyWishListBean>();
		hmMovetowishListcart = new HashMap<Integer, MyCartBean>();
		alMywishListBean = new ArrayList<MyWishListBean>();

		parentMywishList = new ArrayList<String>();
		alMoveWishlistToCartId = new ArrayList<Integer>();

		rlCart.setOnClickListener(onclick);
		llWishList.setOnClickListener(onclick);
		llWishListPopup = (RelativeLayout) view
				.findViewById(R.id.layout_wishlist_popup);

		Resources res = actvity.getResources();
		// In product-detail mode the host's header views are hidden while the cart fills
		// viewLayoutParent, and the terms text uses the product-detail font size.
		if(isFromProductDetails)
		{
			imgbtnBackParts.setVisibility(View.VISIBLE);
			llProductHeader.setVisibility(View.GONE);
			llPartNo.setVisibility(View.GONE);
			viewLayoutParent.setVisibility(View.VISIBLE);
			llWishListPopup.setVisibility(View.GONE);
			pxV = (int) res.getDimension(R.dimen.popup_mycart_textsize_productdetils);
			imgbtnBackParts.setVisibility(View.VISIBLE);
			// Back from the embedded cart: restores the host's tab and header views, hides the
			// cart, and writes fromCart true with fromDisAgree false before notifying the
			// listener, so a reader of those flags can tell this path from the disagree path.
			imgbtnBackParts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ProductDetail)actvity).showllTab();
					viewLayoutParent.setVisibility(View.GONE);
					llPartNo.setVisibility(View.VISIBLE);
					llProductHeader.setVisibility(View.VISIBLE);
					preferences.edit().putBoolean("fromCart", true).commit();
					preferences.edit().putBoolean("fromDisAgree", false).commit();
					onCartFinishListener.setOnCartFinishListener();
				}
			});
		}
		else
		{
			// Outside product details the cart is the activity's whole screen, so back simply
			// finishes the activity.
			imgbtnBackParts.setVisibility(View.VISIBLE);
			imgbtnBackParts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					actvity.finish();
				}
			});
			pxV= (int) res.getDimension(R.dimen.popup_mycart_textsize);
		}
		webLicense = (WebView) view.findViewById(R.id.webLicense);
		btnAgree = (Button) view.findViewById(R.id.btnAgree);
		btnDisAgree = (Button) view.findViewById(R.id.btnDisAgree);
		chkDontShow = (CheckBox) view.findViewById(R.id.chkDontShow);
		llCartHelp = (LinearLayout) view.findViewById(R.id.llCartHelp);
		llCartMain = (LinearLayout) view.findViewById(R.id.llCartMain);

		txtGrandTotal = (TextView) view.findViewById(R.id.txtGrandTotal);
		txtCartEmptytLabel = (TextView) view
				.findViewById(R.id.txtCartEmptytLabel);
		rlGrandTotal = (LinearLayout) view.findViewById(R.id.rlGrandTotal);
		llBootomButton = (LinearLayout) view.findViewById(R.id.rlBootomButton);
		rlMyCart = (LinearLayout) view.findViewById(R.id.rlMyCart);
		llExpMycart = (LinearLayout) view.findViewById(R.id.llExpMayCart);
		rlCartEmptytLabel = (RelativeLayout) view
				.findViewById(R.id.rlCartEmptytLabel);

		// image view to show and hide wishlist popup menu -- up and down arrow
		// image
		imgWishListPopup = (ImageView) view.findViewById(R.id.imgWishListPopup);
		imgWishListPopup.setOnClickListener(onclick);

		// wishlist tree view start
		treeView = (TreeViewList) view.findViewById(R.id.mainTreeView);
		// While the tree is in edit mode, a scroll state change asks the list for focus.
		// simpleAdapter exists by then because loadWishListTree runs at the end of setLayout.
		treeView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (simpleAdapter.getEditMode())
					view.requestFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		btnNewFolder = (Button) view.findViewById(R.id.btnNewFolder);
		btnNewFolder.setOnClickListener(onclick);

		btnNewWishlist = (Button) view.findViewById(R.id.btnNewWishlist);
		btnNewWishlist.setOnClickListener(onclick);

		btnEdit = (Button) view.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(onclick);
		
		// ///Cart help////////

		if (preferences.getInt("cart_help", 0) < 5
				&& preferences.getInt("cart_help", 0) >= 1) {
			llCartHelp.setVisibility(View.GONE);
			llCartMain.setVisibility(View.VISIBLE);

			int help_count = preferences.getInt("cart_help", 0);
			preferences.edit().putInt("cart_help", help_count + 1).commit();
			
			new myCartAsynctask().execute();
		} else {
			llCartHelp.setVisibility(View.VISIBLE);
			preferences.edit().putInt("cart_help", 0).commit();
			llCartMain.setVisibility(View.GONE);
			// Posted so that it runs after the layout pass, when the help panel's measured width
			// is available for the log.
			llCartHelp.post(new Runnable() {
				public void run() {
					AndroidLog.e("height", "hh" + llCartHelp.getWidth());
				}
			});
		}
		String cartTextHeader = "<p style=\"color:#FFFFFF;font-size:"
				+ pxV
				+ ";\">The Cart function shows U.S. list pricing only. Due to regional differences in tax laws and shipping and handling fees, final pricing will be determined by a Northwind Industrial representative and is likely to differ from the total indicated in your shopping cart.  Cart submissions will be treated as ORDER INQUIRIES, and a Northwind Industrial representative will contact you to confirm next steps. If you wish to place an order using the contents of the cart, the Northwind Industrial representative will finalize the details of your order at that time, including final shipping costs and any applicable taxes. Shipment of your order may come from multiple locations.  Read full <a href=\"http://www.northwind-industrial.example/terms\">Terms & Conditions here!</a> <br><br>IMPORTANT! For fastest service, please make sure to supply your contact information in the cart's email submission form</p>";
		String country_name = preferences.getString("select_country", "");
		// The HTML actually loaded comes from Utils.getCartTextForciuntry, built from the font
		// size and the stored country name.
		cartTextHeader = Utils.getCartTextForciuntry(pxV,country_name);
		webLicense.loadDataWithBaseURL(null, cartTextHeader, "text/html",
				"utf-8", null);
		// Colour 0 is fully transparent, so the layout background shows behind the text.
		// setLayerType exists only from API 11, hence the version check.
		webLicense.setBackgroundColor(0);
		if (Build.VERSION.SDK_INT >= 11)
			webLicense.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// Links tapped in the terms text open in BrowserActivity instead of inside this WebView.
		webLicense.setWebViewClient(new MyWebViewClient());
		btnAgree.setOnClickListener(onclick);
		btnDisAgree.setOnClickListener(onclick);

		expMyCart = (ExpandableListView) view.findViewById(R.id.expMyCart);

		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) viewLayoutParent).addView(view);

		// Runs on every setLayout, so the tree and the header label show the stored wishlist even
		// while the cart tab is active.
		loadWishListTree();		// load wishlist data
	}
	
	/**
	 * Use to refresh wishlist data when modify and save data on another page
	 */
	public void refreshWishlistTree()
	{
		// The tree is rebuilt from the database first. When a wishlist is showing, its items are
		// also reloaded, with the total reset so setHashMapMywishList can sum it again from zero.
		loadWishListTree();
		if (!isMyCartClick) // reload the selected wishlist so its grand total is recalculated
		{
			grandTotal = 0;
			new MyWishListAsyncTask(false).execute();
		}
	}

	/**
	 * get category from file system
	 */
	private void getparentCategory() {
		// The category list is cleared and then replaced by the file's contents; a missing or
		// empty file gives an empty list, so every cart item then falls outside all groups.
		try {
			if (alAppCategory != null)
				alAppCategory.clear();
			File mycartparentFile = new File(actvity.getFilesDir(),
					"mainparentcategory.txt");
			FileInputStream chkTxtFile = null;
			if (mycartparentFile.exists()) {
				if (mycartparentFile.length() > 0) {
					chkTxtFile = actvity
							.openFileInput("mainparentcategory.txt");
					try {
						// The file holds one serialized ArrayList of Category; closing the object
						// stream is followed in finally by closing the underlying file stream.
						ObjectInputStream is = new ObjectInputStream(chkTxtFile);
						alAppCategory = (ArrayList<Category>) is.readObject();
						is.close();
					} finally {
						chkTxtFile.close();
					}
					for (int i = 0; i < alAppCategory.size(); i++)
						AndroidLog.e("File Path===", alAppCategory.get(i)
								.getName());
				} else
					alAppCategory = new ArrayList<Category>();

			} else {
				alAppCategory = new ArrayList<Category>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set HashMap from List in Mycart
	 */
	private void setHashMapMyCartcategory() {
		// Groups items in category order and sums their prices. Example: categories [A, B, C] and
		// cart items A $10, C $5, C $2.50 give parent names [A, C], lists of 1 and 2 items, and
		// $17.50 added to grandTotal.
		for (int i = 0; i < alAppCategory.size(); i++) {
			ArrayList<MyCartBean> mycartChild = new ArrayList<MyCartBean>();

			double data = 0;
			for (int j = 0; j < alcartBean.size(); j++) {
				if (alcartBean.get(j).getMainCategoryName()
						.equals(alAppCategory.get(i).getName())) {
					AndroidLog.e("Data", alcartBean.get(j).getPartNumber() + "=="
							+ alcartBean.get(j).getMainCategoryName());
					data = data
							+ Utils.convertPriceInDouble(alcartBean.get(j)
									.getPrice());
					mycartChild.add(alcartBean.get(j));
				}
			}
			if (mycartChild.size() > 0) {
				grandTotal += data;
				hashmapMycartMap.put(alAppCategory.get(i).getName(),
						mycartChild);
				parentMycartCategory.add(alAppCategory.get(i).getName());
				AndroidLog.e("Data else ", alAppCategory.get(i).getName()
						+ "==" + mycartChild.size());
			}
		}
	}

	/**
	 * message shown when no part number is selected
	 */
	private void selectpartMessgae() {
		// Shown when a move is requested with nothing selected.
		AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
		alert.setTitle(actvity.getString(R.string.app_name));
		alert.setMessage("Please select part numbers")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog dialogfinish = alert.create();
		dialogfinish.show();
	}

	/**
	 * event to call buy dialog page
	 * 
	 * @param v
	 */
	public void buynow(View v) {
		showDialog();
	}

	// =========Check Page will Shown Again===========================/
	/**
	 * to show customer detail page for buy now
	 */
	public void showDialog() {

		// BuyDialog is built on every call, even when the stored choice skips it and
		// EshopTransferFile runs straight away with the same category names and map.
		BuyDialog bd = new BuyDialog(actvity,
				parentMycartCategory, hashmapMycartMap);
		SharedPreferences settings = actvity.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		String skipMessage = settings.getString("skipMessage", "NOT checked");
		
		// Only the exact value "checked" under "skipMessage" in the "CheckboxPref" file skips the
		// dialog; the default "NOT checked" shows it.
		if (!"checked".equals(skipMessage))
			bd.show();
		else
			new EshopTransferFile(actvity,
					parentMycartCategory, hashmapMycartMap).execute();
	}

	// ===========Mycart and wishlist click Event===================================/

	/**
	 * event to my cart click and all view is changed according , change header
	 * color
	 */
	private void onMyCartClick() {
		// Switches the header colours to the cart tab and reloads the cart from the database.
		rlCart.setBackgroundColor(actvity.getResources().getColor(R.color.white));
		llMainWishList.setBackgroundColor(actvity.getResources().getColor(
				R.color.bg_color_sidemenudarkblue));
		txtMyCart.setTextColor(actvity.getResources().getColor(R.color.bg_color_sidemenu));
		txtMyWishlist.setTextColor(actvity.getResources().getColor(
				R.color.cart_header_wishlist));
		txtDefaultWishlist.setTextColor(actvity.getResources().getColor(
				R.color.cart_header_default_wishlist));
		isMyCartClick = true;
		// execute returns at once and onPostExecute runs later on this same thread, so the
		// selection clear and icon resets below happen before the new adapter is built.
		new myCartAsynctask().execute();
		alMoveCarttoWishlistid.clear();
		badge.hide();
		btnMovetoWishlist.setImageResource(R.drawable.move_to_wishlist);
		btnClearCart.setImageResource(R.drawable.clear_cart);
		isDeleted = true;
	}

	/**
	 * event to my wishlist click and all view is changed according
	 */
	private void onMyWishlistClick() {
		// Switches the header colours to the wishlist tab and reloads the items of the stored
		// wishlist.
		rlCart.setBackgroundColor(actvity.getResources().getColor(
				R.color.bg_color_sidemenudarkblue));
		llMainWishList.setBackgroundColor(actvity.getResources().getColor(R.color.white));
		txtMyCart.setTextColor(actvity.getResources().getColor(R.color.cart_header_wishlist));
		txtMyWishlist.setTextColor(actvity.getResources().getColor(R.color.bg_color_sidemenu));
		txtDefaultWishlist.setTextColor(actvity.getResources().getColor(
				R.color.bg_color_sidemenu));
		grandTotal = 0;
		new MyWishListAsyncTask(false).execute();
		isMyCartClick = false;
		// The queued-move collections are emptied in place, because the same objects are handed to
		// the new wishlist adapter when loading ends.
		hmMovetoCartWishList.clear();
		alMoveWishlistToCartId.clear();
		badge.hide();
		btnMovetoWishlist.setImageResource(R.drawable.move_to_cart);
		btnClearCart.setImageResource(R.drawable.clear_wishlist);
	}

	// ============Delete in Wishlist============================================/

	/**
	 * event to delete in selected wishlist and set data in adapter
	 */
	private void deleteAllMyWishlist() {
		// Deletes every part of the wishlist stored under "selected_wishlist_id" (node 2 when none
		// is stored) after the user confirms.
		AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
		alert.setTitle(actvity.getString(R.string.app_name));
		alert.setMessage("Are you sure you want to clear current Wishlist?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							database.open();
							database.startTransaction();
							// transactionSuccess and the local clearing happen only when at least
							// one row was deleted; otherwise the transaction just ends and the
							// view is left as it was.
							if (database.deleteAllPartFromCurrentWishlist(preferences.getInt("selected_wishlist_id", 2)) > 0) {
								database.transactionSuccess();
								hashmapMyWishList.clear();
								parentMywishList.clear();
								if (alMywishList != null && alMywishList.size() > 0)
									alMywishList.clear();
								myWishlistAdapter.notifyDataSetChanged();
								grandTotal = 0;
								txtGrandTotal.setText("$"
										+ Utils.getFormattedPrice(grandTotal));
								// The boolean passed is false on the wishlist paths and true on
								// the cart paths, and the buy button is greyed out in both.
								ConstantsValues.setCartEmptyLayoutVisible(
										rlMyCart, rlCartEmptytLabel,
										txtCartEmptytLabel, llBootomButton,
										llExpMycart, false, btnBuy, actvity);
								setImageButtonEnabled(actvity, false, btnBuy,
										R.drawable.buy);
								isDeleted = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							database.endTransaction();
							database.close();
						}
					}
				}).setNegativeButton("No", null);
		AlertDialog dialogfinish = alert.create();
		dialogfinish.show();
	}

	/**
	 * event to delete all parts of the cart and set data in adapter
	 */
	private void deleteAllMycart() {
		// Deletes every cart part after confirmation, following the same pattern as
		// deleteAllMyWishlist.
		AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
		alert.setTitle(actvity.getString(R.string.app_name));
		alert.setMessage("Are you sure you want to clear your Cart?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							database.open();
							database.startTransaction();
							if (database.deleteAllPartFromMyCart() > 0) {
								database.transactionSuccess();
								hashmapMycartMap.clear();
								parentMycartCategory.clear();
								if (alcartBean != null)
									alcartBean.clear();
								myCartAdapter.notifyDataSetChanged();
								grandTotal = 0;
								txtGrandTotal.setText("$"
										+ Utils.getFormattedPrice(grandTotal));
								ConstantsValues.setCartEmptyLayoutVisible(
										rlMyCart, rlCartEmptytLabel,
										txtCartEmptytLabel, llBootomButton,
										llExpMycart, true, btnBuy, actvity);
								setImageButtonEnabled(actvity, false, btnBuy,
										R.drawable.buy);
								isDeleted = true;
								// The cart count preference goes back to 0 so that other screens
								// see an empty cart.
								preferences.edit().putInt("selected_part", 0).commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							database.endTransaction();
							database.close();
						}
					}
				}).setNegativeButton("No", null);
		alert.create().show();
	}

	// ==========Empty WIshlist Message===============================/
	/**
	 * default wishlist message is shown with perfect message
	 */

	private void wishListEmptyDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
		alert.setTitle(actvity.getString(R.string.app_name));
		alert.setMessage("Your current wishlist is empty")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog dialogfinish = alert.create();
		dialogfinish.show();
	}

	// ===========Move to Wishlist===================================/
	/**
	 * after selecting part Number click to move to wishlist, it will add to
	 * particular wishlist
	 */

	private void movetoWishList() {
		// alMywishList is still null if no wishlist has been loaded yet. The load task then runs
		// with movetocart true and starts MoveToWishlist itself once the list exists, since
		// addWishList needs it.
		if (alMywishList == null)
			new MyWishListAsyncTask(true).execute();
		else
			new MoveToWishlist().execute();
	}

	/**
	 * set hashmap for mywishlist like category wise part number data
	 */
	private void setHashMapMywishList() {
		// Same grouping as setHashMapMyCartcategory, applied to the loaded wishlist items and
		// written into the wishlist holders.
		try {
			for (int i = 0; i < alAppCategory.size(); i++) {
				AndroidLog.e("Name== ", alAppCategory.get(i).getName());
				ArrayList<MyWishListBean> mywishChild = new ArrayList<MyWishListBean>();
				double price = 0;
				for (int j = 0; j < alMywishList.size(); j++) {
					if (alMywishList.get(j).getMainCategoryName()
							.equals(alAppCategory.get(i).getName())) {
						price = price
								+ Utils.convertPriceInDouble(alMywishList.get(j)
										.getPrice());
						mywishChild.add(alMywishList.get(j));
					}
				}
				if (mywishChild.size() > 0) {
					grandTotal += price;
					hashmapMyWishList.put(alAppCategory.get(i).getName(),
							mywishChild);
					parentMywishList.add(alAppCategory.get(i).getName());
					AndroidLog.e("Data else ", alAppCategory.get(i).getName()
							+ "==" + mywishChild.size());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * deletes all parts of the cart in the background and returns to the home
	 * page
	 */

	public void clearmycart() {
		// Clears the cart in the background and returns to the home screen without waiting for the
		// delete to finish.
		badge.hide();
		// The thread uses its own GoToDataSource instead of the shared database field, so it does
		// not open or close the instance the AsyncTasks use.
		new Thread(new Runnable() {
			public void run() {
				GoToDataSource source = new GoToDataSource(actvity);
				try {
					source.open();
					source.startTransaction();
					if (source.deleteAllPartFromMyCart() > 0) {
						source.transactionSuccess();
						// The lists backing the adapter are cleared on the UI thread, where the
						// adapter also reads them; the count preference is written directly from
						// the worker thread.
						actvity.runOnUiThread(new Runnable() {
							public void run() {
								hashmapMycartMap.clear();
								parentMycartCategory.clear();
								if (alcartBean != null)
									alcartBean.clear();
								if (myCartAdapter != null)
									myCartAdapter.notifyDataSetChanged();
								isDeleted = true;
							}
						});
						preferences.edit().putInt("selected_part", 0).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					source.endTransaction();
					source.close();
				}
			}
		}).start();

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("home_pressed", false);
		editor.commit();

		// Resetting the flag lets the next true value fire onSharedPreferenceChanged again.
		pref.edit().putBoolean("clearcart", false).commit();

		Intent accessHomePage = new Intent(actvity,
				NewHomeAct.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing NewHomeAct in the task are
		// closed, and the host activity then finishes too.
		accessHomePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		actvity.startActivity(accessHomePage);
		actvity.finish();
		return;
	}

	/**
	 * Copies the queued wishlist items into the cart behind a progress dialog, then adds the
	 * inserted count to "selected_part".
	 */
	private class MoveToCartAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdialog = null;
		private int insertedData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = ProgressDialog.show(actvity, actvity
					.getResources().getText(R.string.app_name), actvity
					.getResources().getText(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				database.open();
				database.startTransaction();
				// insertedData stays 0 if the call throws, so the count preference is then left
				// unchanged while the queue is still cleared below.
				insertedData = database.insertPartToCartFromWishlist(
						hmMovetoCartWishList, alMoveWishlistToCartId,
						alcartBean);
				database.transactionSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pdialog != null && pdialog.isShowing())
				pdialog.dismiss();
			// Example: a stored count of 2 with 3 parts inserted writes 5.
			if (insertedData > 0) {
				preferences.edit()
						.putInt("selected_part",
								preferences.getInt("selected_part", 0)
										+ insertedData).commit();
			}
			alMoveWishlistToCartId.clear();
			hmMovetoCartWishList.clear();
			// Clears the move mark on every loaded wishlist item so that none stays queued after
			// the adapter redraws.
			for (int k = 0; k < alMywishList.size(); k++) {
				alMywishList.get(k).setMovetocart(false);
			}
			myWishlistAdapter.notifyDataSetChanged();
			badge.hide();
			btnMovetoWishlist.setImageResource(R.drawable.move_to_cart);
		}
	}

	/**
	 * Sends link taps to BrowserActivity, passing the URL as "about_link"; returning true keeps
	 * the WebView itself from loading it.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent news = new Intent(actvity, BrowserActivity.class);
			news.putExtra("about_link", url);
			actvity.startActivity(news);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Adds the queued cart items to the selected wishlist, then removes them from the cart view
	 * and adjusts the total and the stored count.
	 */
	private class MoveToWishlist extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdialog = null;
		private String insertedData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = ProgressDialog.show(actvity, actvity
					.getResources().getText(R.string.app_name), actvity
					.getResources().getText(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				database.open();
				database.startTransaction();
				// The result string is either "success" or a space-separated list of part numbers,
				// which the warning below reports as having reached their maximum quantity.
				insertedData = database.addWishList(hmMovetowishListcart,
						alMoveCarttoWishlistid, alMywishList, "",
						preferences.getInt("selected_wishlist_id", 2));
				database.transactionSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pdialog != null && pdialog.isShowing())
				pdialog.dismiss();

			// insertedData stays null when addWishList threw. In that case the cart view is left
			// exactly as it was. Parts named in it stay in the cart, so they stay in the view.
			if (insertedData != null) {
				for (MyCartBean kept : hmMovetowishListcart.values())
					if (Arrays.asList(insertedData.split(" ")).contains(kept.getPartNumber()))
						alMoveCarttoWishlistid.remove(Integer.valueOf(kept.getCartId()));
				// The total is restarted from the cart adapter's figure, and the loop below then
				// subtracts each moved item.
				if (myCartAdapter != null)
					grandTotal = myCartAdapter.getGrandTotal();
				// When an item is removed, j is set to -1 so the scan starts again at index 0.
				// Example: items [a, b, c] with b and c queued; b is removed at index 1, the list
				// becomes [a, c], the rescan removes c at index 1, and a final pass over [a] finds
				// nothing more.
				for (int i = 0; i < parentMycartCategory.size(); i++) {
					for (int j = 0; j < hashmapMycartMap.get(
							parentMycartCategory.get(i)).size(); j++) {
						if (alMoveCarttoWishlistid.contains(hashmapMycartMap
								.get(parentMycartCategory.get(i)).get(j)
								.getCartId())) {
							// The total goes through the formatted string before the subtraction,
							// so the result starts from the displayed value. Example: $120.50
							// minus an item priced 20.25 leaves $100.25.
							grandTotal = Utils
									.convertPriceInDouble(Utils
											.getFormattedPrice(grandTotal))
									- Utils.convertPriceInDouble(hashmapMycartMap
											.get(parentMycartCategory.get(i))
											.get(j).getPrice());
							// Only the first cart row with the same part id is removed from the
							// flat list.
							for (int k = 0; k < alcartBean.size(); k++) {
								if (hashmapMycartMap
										.get(parentMycartCategory.get(i)).get(j)
										.getPartId() == alcartBean.get(k)
										.getPartId()) {
									alcartBean.remove(k);
									break;
								}
							}
							hashmapMycartMap.get(parentMycartCategory.get(i))
									.remove(j);
							// Refresh total and hashmap
							myCartAdapter.setGrandTotal(grandTotal);
							myCartAdapter.notifyDataSetChanged();
							AndroidLog.e("remove", "ttt" + j);
							// restart from the first item of the category
							j = -1;
						}

					}

					txtGrandTotal.setText("$"
							+ Utils.getFormattedPrice(grandTotal));
					// check if category has no part number
					if (hashmapMycartMap.get(parentMycartCategory.get(i)).size() == 0) {

						// delete category from parent and restart from the first category
						parentMycartCategory.remove(i);
						i = -1;
					}
					badge.hide();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_wishlist);
				}
				// "selected_part" counts cart parts. If every part was moved the cart is shown as
				// empty; in all cases the moved count is subtracted. Example: 3 stored with 3
				// moved shows the empty layout and writes 0; 3 stored with 1 moved writes 2.
				int selectedItem = preferences.getInt("selected_part", 0);
				if (selectedItem == alMoveCarttoWishlistid.size()) {
					grandTotal = 0;
					txtGrandTotal.setText("$"
							+ Utils.getFormattedPrice(grandTotal));
					ConstantsValues.setCartEmptyLayoutVisible(rlMyCart,
							rlCartEmptytLabel, txtCartEmptytLabel,
							llBootomButton, llExpMycart, true, btnBuy, actvity);
					setImageButtonEnabled(actvity, false, btnBuy,
							R.drawable.buy);
					isDeleted = true;
					hashmapMycartMap.clear();
					parentMycartCategory.clear();
					if (alcartBean != null)
						alcartBean.clear();
				}
				preferences.edit()
						.putInt(
								"selected_part",
								selectedItem
										- alMoveCarttoWishlistid.size())
						.commit();
				alMoveCarttoWishlistid.clear();
				hmMovetowishListcart.clear();
				myCartAdapter.notifyDataSetChanged();
				// Any result other than "success" is a list of refused part numbers; those parts
				// stayed in the cart view because their ids were dropped from the queue above.
				if (!insertedData.equals("success")) {
					AlertDialog dialog = null;
					AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
					alert.setTitle("Warning");
					alert.setMessage(insertedData
							+ ", have reached their max GoTo quantity in your Wishlist.");
					alert.setPositiveButton("Ok", null);
					dialog = alert.create();
					dialog.show();
					myCartAdapter.notifyDataSetChanged();
				}

			}
		}

	}

	/**
	 * enable disable image button when it needed to disable we have to gray out
	 * the image
	 * 
	 * @param enabled
	 * @param button
	 * @param drawable
	 */
	public static void setImageButtonEnabled(Context ctxt, boolean enabled,
			ImageButton button, int drawable) {
		// A disabled button also gets a grey copy of its image, so the disabled state is visible.
		button.setEnabled(enabled);
		Drawable originalImage = ctxt.getResources().getDrawable(drawable);
		Drawable res = enabled ? originalImage
				: convertDrawableToGrayScale(originalImage);

		button.setImageDrawable(res);
	}

	/**
	 * Mutates and applies a filter that converts the given drawable to a
	 * Gray-scale drawable.
	 * 
	 * @param drawable
	 *            The drawable to convert
	 * @return A new grayscale drawable
	 */
	public static Drawable convertDrawableToGrayScale(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// mutate gives this drawable its own state, so the filter does not grey out other users of
		// the same resource. SRC_IN with grey keeps the image's alpha shape and fills it with flat
		// grey.
		Drawable res = drawable.mutate();
		res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		return res;
	}

	/**
	 * set event listener for all view, add to wishlist , clear cart, delete,
	 * edit, buy now, new Folder, new wishlist
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Example: a second tap 300 ms after an accepted one is dropped, and a tap at 600 ms
			// is handled.
			if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			switch (v.getId()) {
			// Agreeing with the box checked stores 1, which starts the skip count described in
			// setLayout; either way the cart is shown and loaded.
			case R.id.btnAgree:
				if (chkDontShow.isChecked())
					preferences.edit().putInt("cart_help", 1).commit();
				llCartHelp.setVisibility(View.GONE);
				llCartMain.setVisibility(View.VISIBLE);
				new myCartAsynctask().execute();
				break;
			case R.id.btnDisAgree:
				// In product-detail mode, disagree writes fromCart and fromDisAgree both true
				// before notifying the listener; otherwise it finishes the activity.
				if(isFromProductDetails)
				{
					preferences.edit().putBoolean("fromCart", true).commit();
					preferences.edit().putBoolean("fromDisAgree", true).commit();
					onCartFinishListener.setOnCartFinishListener();
				}
				else
					actvity.finish();
				break;
			case R.id.rlCart:
				// Coming back from the wishlist tab: the popup and keyboard are closed and edit
				// mode ends before the cart loads.
				if (!isMyCartClick) {
					llWishListPopup.setVisibility(View.GONE);
					ConstantsValues.closekeypad(llWishListPopup, actvity);
					btnEdit.setText(actvity.getString(R.string.wishlist_edit));
					isEditMode = false;
					simpleAdapter.setEditMode(isEditMode);
					btnNewFolder.setEnabled(true);
					btnNewWishlist.setEnabled(true);
					if (simpleAdapter.mapEdited != null)
						simpleAdapter.mapEdited.clear();
					onMyCartClick();
				}
				break;
			case R.id.llWishlist:
				// Switches to the wishlist tab if needed, then points the tree selection and
				// header label at the stored wishlist id.
				if (isMyCartClick)
					onMyWishlistClick();
				int selectedId = preferences.getInt("selected_wishlist_id", 2);
				if (simpleAdapter != null)
					simpleAdapter.setSelectedFileNodeId(selectedId);
				if (arryListTree != null && arryListTree.size() > 0) {
					for (int i = 0; i < arryListTree.size(); i++) {
						if (arryListTree.get(i).getNodeId() == selectedId) {
							txtDefaultWishlist.setText(arryListTree.get(i).getName());
							break;
						}
					}
					btnEdit.setText(actvity.getString(R.string.wishlist_edit));
					isEditMode = false;
					simpleAdapter.setEditMode(isEditMode);
					btnNewFolder.setEnabled(true);
					btnNewWishlist.setEnabled(true);
					if (simpleAdapter.mapEdited != null)
						simpleAdapter.mapEdited.clear();
					// The tree is collapsed under node 1 and redrawn. If no nodes are loaded, the
					// tree is read again instead.
					manager.collapseChildren(1L);
					manager.refresh();
				}else
					loadWishListTree();
				break;
			case R.id.imgWishListPopup:
				// Toggles the tree popup; any tap also switches to the wishlist tab.
				if (llWishListPopup.getVisibility() == View.GONE) {
					llWishListPopup.setVisibility(View.VISIBLE);
				} else {
					llWishListPopup.setVisibility(View.GONE);
				}

				if (isMyCartClick)
					onMyWishlistClick();
				if(arryListTree!=null && arryListTree.size()==0)
					loadWishListTree();
				else
				{
					selected.clear();
					manager.collapseChildren(1L);
					manager.refresh();
				}
				break;
			case R.id.btnNewFolder:
				AndroidLog.e(TAG, "----NewFolder-----");
				// A return value of -1 means no folder is selected, and the warning dialog is
				// shown instead.
				int selectedFolderId = simpleAdapter.getSelectedFolderId();
				if (selectedFolderId != -1) {
					ResourceTreeBean rtBean = null;
					for (int i = 0; i < arryListTree.size(); i++) {
						if (arryListTree.get(i).getNodeId() == selectedFolderId) {
							rtBean = arryListTree.get(i);
							break;
						}
					}
					ResourceTreeBean rtNewBean = new ResourceTreeBean();
					// Temporary ids, one past the last node's id; they are replaced below by the
					// ids of the last node that getAllNodesWishlist returns after the insert.
					rtNewBean.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					rtNewBean.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					rtNewBean.setParentId(rtBean.getNodeId());
					rtNewBean.setName("New Folder");
					rtNewBean.setLevel(rtBean.getLevel() + 1);
					rtNewBean.setIsFolder(1);
					rtNewBean.setCatName("wishlist");

					GoToDataSource source = new GoToDataSource(actvity);
					source.open();
					source.startTransaction();
					// insertNodeToWishlist returns -1 on failure, which leaves the tree untouched
					// and shows a toast.
					long addID = source.insertNodeToWishlist(rtNewBean);
					ArrayList<ResourceTreeBean> alGetId = source.getAllNodesWishlist("wishlist");
					source.transactionSuccess();
					source.endTransaction();
					source.close();

					if (addID != -1) {
						rtNewBean.setId(alGetId.get(alGetId.size() - 1).getId());
						rtNewBean.setNodeId(alGetId.get(alGetId.size() - 1).getNodeId());
						arryListTree.add(rtNewBean);
						// The new folder goes into the in-memory tree under its parent, and the
						// parent is expanded so it is visible.
						manager.addAfterChild((long) rtBean.getNodeId(), (long) rtNewBean.getNodeId(), null, true, rtNewBean.getViewType(),rtBean.getNodeId());
						simpleAdapter.notifyDataSetChanged();
						manager.expandDirectChildren((long) selectedFolderId);
					} else {
						Toast.makeText(actvity,
								"Error with New Folder Creation",
								Toast.LENGTH_SHORT).show();
					}
				}else
					MyDialog.displayAlertDialog(actvity, actvity.getString(R.string.app_name), actvity.getString(R.string.wishlist_new_folder_file_warning_msg), "Ok", null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null);
				break;
			case R.id.btnNewWishlist:
				AndroidLog.e(TAG, "----NewWishlist-----");
				int selectednewWishlistId = simpleAdapter.getSelectedFolderId();
				if (selectednewWishlistId != -1) {
					ResourceTreeBean rtBeanWishlist = null;
					for (int i = 0; i < arryListTree.size(); i++) {
						if (arryListTree.get(i).getNodeId() == selectednewWishlistId) {
							rtBeanWishlist = arryListTree.get(i);
							break;
						}
					}
					GoToDataSource source = new GoToDataSource(actvity);
					source.open();
					source.startTransaction();
					ArrayList<ResourceTreeBean> alChildWishlist = source.getChildNodesWishlist(rtBeanWishlist.getNodeId());
					// Numbers the new name from the folder's children. No children gives 1; a
					// single child that is node 2 also gives 1; otherwise the count plus one is
					// used, so three children give "New Wishlist4".
					int wishlistCount = 1;
					if (alChildWishlist != null && alChildWishlist.size() > 0) {
						if (alChildWishlist.size() == 1) {
							if (alChildWishlist.get(0).getNodeId() == 2)
								wishlistCount = 1;
							else
								wishlistCount = alChildWishlist.size() + 1;
						} else
							wishlistCount = alChildWishlist.size() + 1;
					}

					ResourceTreeBean rtBeanWishlistNew = new ResourceTreeBean();
					rtBeanWishlistNew.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					rtBeanWishlistNew.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
					rtBeanWishlistNew.setParentId(rtBeanWishlist.getNodeId());
					rtBeanWishlistNew.setName("New Wishlist" + wishlistCount);
					rtBeanWishlistNew.setLevel(rtBeanWishlist.getLevel() + 1);
					// isFolder 0 and the "wishlist" view type mark the node as a selectable
					// wishlist rather than a folder.
					rtBeanWishlistNew.setIsFolder(0);
					rtBeanWishlistNew.setCatName("wishlist");
					rtBeanWishlistNew.setViewType("wishlist");

					long addID = source.insertNodeToWishlist(rtBeanWishlistNew);
					ArrayList<ResourceTreeBean> alGetId = source.getAllNodesWishlist("wishlist");

					source.transactionSuccess();
					source.endTransaction();
					source.close();
					if (addID != -1) {
						rtBeanWishlistNew.setId(alGetId.get(alGetId.size() - 1).getId());
						rtBeanWishlistNew.setNodeId(alGetId.get(alGetId.size() - 1).getNodeId());
						arryListTree.add(rtBeanWishlistNew);
						manager.addAfterChild((long) rtBeanWishlist.getNodeId(),(long) rtBeanWishlistNew.getNodeId(), null, false, rtBeanWishlistNew.getViewType(),rtBeanWishlist.getNodeId());
						simpleAdapter.notifyDataSetChanged();
						manager.expandDirectChildren((long) selectednewWishlistId);
					} else {
						Toast.makeText(actvity, "Error with New Wishlist Creation",Toast.LENGTH_SHORT).show();
					}
				}else
					MyDialog.displayAlertDialog(actvity, actvity.getString(R.string.app_name), actvity.getString(R.string.wishlist_new_folder_file_warning_msg), "Ok", null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null);
				break;
			case R.id.btnEdit:
				AndroidLog.e(TAG, "----Edit-----");
				// The button text, compared with the two string resources, is the edit-mode
				// switch: "edit" enters it, "done" tries to save.
				if (btnEdit.getText().toString().equalsIgnoreCase(actvity.getString(R.string.wishlist_edit))) {
					btnEdit.setText(actvity.getString(R.string.wishlist_done));
					isEditMode = true;
					simpleAdapter.setEditMode(isEditMode);
					btnNewFolder.setEnabled(false);
					btnNewWishlist.setEnabled(false);
					btnNewWishlist.setBackgroundResource(R.color.cart_button_bg_hover);
					btnNewFolder.setBackgroundResource(R.color.cart_button_bg_hover);
					if (simpleAdapter.mapEdited != null)
						simpleAdapter.mapEdited.clear();
					// Expanding everything under each root lets every name be edited.
					for (int i = 0; i < arryFolderNodes.size(); i++) {
						manager.expandEverythingBelow((long) arryFolderNodes.get(i).intValue());
					}
					manager.refresh();
				} else if (btnEdit.getText().toString().equalsIgnoreCase(actvity.getString(R.string.wishlist_done))) {
					// Beans the adapter collected while names were edited, keyed by node id.
					HashMap<Integer, ResourceTreeBean> mapEdited = simpleAdapter.mapEdited;
					AndroidLog.e(TAG, "EditedValues Size: " + mapEdited.size());
					Set<Integer> key = mapEdited.keySet();
					boolean isEmptyNodeName = false;
					// A blank name on any edited node that is still in the tree blocks the whole
					// save, and the button stays in done mode so the user can correct it.
					for (Integer id : key) {
						ResourceTreeBean rtTreeBean = mapEdited.get(id);
						if (rtTreeBean.getName().trim().equalsIgnoreCase("")) {
							for (int i = 0; i < arryListTree.size(); i++) {
								if (id == arryListTree.get(i).getNodeId()) {
									isEmptyNodeName = true;
									break;
								}
							}
							if (isEmptyNodeName)
								break;
						}
					}
					if (!isEmptyNodeName) {
						// Each node is saved in its own transaction, and the local list entry is
						// replaced only when the update reports a changed row.
						for (Integer id : key) {
							ResourceTreeBean rtTreeBean = mapEdited.get(id);
							GoToDataSource source = new GoToDataSource(actvity);
							source.open();
							source.startTransaction();
							int affectedRow = source.upDateNodeToWishlist(rtTreeBean);
							source.transactionSuccess();
							source.endTransaction();
							source.close();
							if (affectedRow > 0) {
								for (int i = 0; i < arryListTree.size(); i++) {
									if (id == arryListTree.get(i).getNodeId()) {
										arryListTree.set(i, rtTreeBean);
										break;
									}
								}
							}
						}
						btnEdit.setText(actvity.getString(R.string.wishlist_edit));
						isEditMode = false;
						simpleAdapter.setEditMode(isEditMode);
						btnNewFolder.setEnabled(true);
						btnNewWishlist.setEnabled(true);
						btnNewFolder.setBackgroundResource(R.drawable.cart_bg_button);
						btnNewWishlist.setBackgroundResource(R.drawable.cart_bg_button);

						manager.refresh();
						ConstantsValues.closekeypad(btnEdit, actvity);

						// Assign selected file name to top
						int selected_id = preferences.getInt("selected_wishlist_id",2);
						txtDefaultWishlist.setText("Default Wishlist");
						for (int i = 0; i < arryListTree.size(); i++) {
							if (arryListTree.get(i).getNodeId() == selected_id) {
								txtDefaultWishlist.setText(arryListTree.get(i).getName());
								break;
							}
						}
					}
				}
				break;
			case R.id.btnBuyNow:
				showDialog();
				break;
			case R.id.btnClearCart:
				// Each tab's clear branch confirms a deletion only when its data holds at least
				// one group.
				if (isMyCartClick) {
					badge.hide();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_wishlist);
					if (hashmapMycartMap != null
							&& hashmapMycartMap.size() > 0) {
						if (parentMycartCategory != null
								&& parentMycartCategory.size() > 0)
							deleteAllMycart();
						else
							cartEmptyDialog();
					} else
						cartEmptyDialog();
				} else {
					badge.hide();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_cart);
					if (alMywishList != null && alMywishList.size() > 0) {
						if (parentMywishList != null
								&& parentMywishList.size() > 0)
							deleteAllMyWishlist();
						else
							wishListEmptyDialog();
					} else
						wishListEmptyDialog();
				}
				break;
			case R.id.btnDel:
				if (isMyCartClick) {
					badge.hide();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_wishlist);

					if (hashmapMycartMap != null
							&& hashmapMycartMap.size() > 0) {
						isDeleted = true;
						// Leaving delete mode restores the delete icon. Entering it shows the done
						// icon and drops any queued moves, so a move cannot mix with deletions.
						if (isMycartdelete) {
							isMycartdelete = false;
							myCartAdapter.setDelete(isMycartdelete);
							btnDel.setImageResource(R.drawable.delete);
							myCartAdapter.notifyDataSetChanged();
						} else {
							isMycartdelete = true;
							myCartAdapter.setDelete(isMycartdelete);
							btnDel.setImageResource(R.drawable.done);
							if (alMoveCarttoWishlistid != null)
								alMoveCarttoWishlistid.clear();
							if (hmMovetowishListcart != null)
								hmMovetowishListcart.clear();
							myCartAdapter.notifyDataSetChanged();
						}
					} else
						cartEmptyDialog();
				} else {
					badge.hide();
					btnMovetoWishlist
							.setImageResource(R.drawable.move_to_cart);
					if (hashmapMyWishList != null && hashmapMyWishList.size() > 0) {
						isDeleted = true;
						if (isMycartdelete) {
							isMycartdelete = false;
							myWishlistAdapter.setDelete(isMycartdelete);
							btnDel.setImageResource(R.drawable.delete);
							myWishlistAdapter.notifyDataSetChanged();
						} else {
							isMycartdelete = true;
							myWishlistAdapter.setDelete(isMycartdelete);
							btnDel.setImageResource(R.drawable.done);
							if (alMoveWishlistToCartId != null)
								alMoveWishlistToCartId.clear();
							if (hmMovetoCartWishList != null)
								hmMovetoCartWishList.clear();
							myWishlistAdapter.notifyDataSetChanged();
						}
					} else {
						wishListEmptyDialog();
					}
				}
				break;
			case R.id.btnMovetoWishlist:
				// A move needs loaded data and at least one queued id; otherwise the empty or
				// select-parts alert shows.
				if (isMyCartClick) {
					if (hashmapMycartMap != null
							&& hashmapMycartMap.size() > 0) {
						if (alMoveCarttoWishlistid != null
								&& alMoveCarttoWishlistid.size() > 0) {
							movetoWishList();
						} else
							selectpartMessgae();
					} else
						cartEmptyDialog();

				} else {
					if (hashmapMyWishList != null && hashmapMyWishList.size() > 0) {

						if (alMoveWishlistToCartId != null
								&& alMoveWishlistToCartId.size() > 0) {
							new MoveToCartAsync().execute();
						} else
							selectpartMessgae();
					} else
						wishListEmptyDialog();
				}
				isDeleted = true;
				badge.hide();
				isDeleted = true;
				break;
			case R.id.btnEmailCart:
				// The email popup opens only when the visible tab has at least one group.
				if (isMyCartClick) {
					if (hashmapMycartMap != null
							&& hashmapMycartMap.size() > 0) {
						showPopupAlert(btnEmailCart, "Send Email");
					} else
						cartEmptyDialog();
				} else {
					if (hashmapMyWishList != null && hashmapMyWishList.size() > 0) {
						showPopupAlert(btnEmailCart, "Send Email");
					} else
						wishListEmptyDialog();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * alert shown when the cart is empty
	 */
	private void cartEmptyDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(actvity);
		alert.setTitle(actvity.getString(R.string.app_name));
		alert.setMessage("Your cart is empty").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog dialogfinish = alert.create();
		dialogfinish.show();
	}

	/**
	 * body of email same practice for mycart and wishlist
	 */
	private String getEmailBody() {
		StringBuffer bufferBody = new StringBuffer();
		bufferBody
				.append("<i>(Important! For fastest service, please supply complete contact information)</i>");
		bufferBody
				.append("<br><br>I would like to submit an Order Inquiry for the following GoTo products. Please contact me as soon as possible to finalize price, availability and billing information.");
		bufferBody
				.append("<br><br> My contact information is:<br><br>Name:<br>Company:<br>Address:<br>City,State:<br>ZIP:<br><br>+++++<br><br>"
						+ "<b> Please find attached files for My Cart details  </b>");
		bufferBody
				.append("<br><br>Find more information about Northwind and the GoTo Focused Delivery Program online:<br>www.northwind-industrial.example<br>www.northwind-industrial.example/goto");
		bufferBody
				.append("<br><br>This email was sent from the GoTo Products app, a free app download available from the App Store.");
		return bufferBody.toString();
	}

	protected final void setTreeAdapter(TreeType type) {
        // An unmatched type falls back to simpleAdapter.
        this.treeType = type;
        switch (treeType) {
            case SIMPLE:
                treeView.setAdapter(simpleAdapter);

                break;
            case FANCY:
                treeView.setAdapter(fancyAdapter);

                break;
            default:
                treeView.setAdapter(simpleAdapter);
        }

    }

    protected final void setCollapsible(boolean value) {
        // The flag is stored and also passed straight on to the tree view.
        this.collapsible = value;
        treeView.setCollapsible(this.collapsible);
    }

    /**
     * Level count passed to both tree adapters.
     */
    private static final int LEVEL_NUMBER = 5;

    public Object getDescription(long id) {
        // Returns a field-by-field copy of the node with that id, or null if none matches, so
        // changes to the result do not reach the bean stored in arryListTree.
        int arraySize = arryListTree.size();
        ResourceTreeBean rtBean = null;
        for (int i = 0; i < arraySize; i++) {
            rtBean = arryListTree.get(i);
            if (rtBean.getNodeId() == id) {
                AndroidLog.e("Name: ", rtBean.getName() + "");
                ResourceTreeBean rtBeanNew = new ResourceTreeBean();
                rtBeanNew.setId(rtBean.getId());
                rtBeanNew.setNodeId(rtBean.getNodeId());
                rtBeanNew.setParentId(rtBean.getParentId());
                rtBeanNew.setName(rtBean.getName());
                rtBeanNew.setLevel(rtBean.getLevel());
                rtBeanNew.setIsFolder(rtBean.getIsFolder());
                rtBeanNew.setCatName(rtBean.getCatName());
                rtBeanNew.setOrgFileName(rtBean.getOrgFileName());
                rtBeanNew.setDisplayFileName(rtBean.getDisplayFileName());
                rtBeanNew.setViewType(rtBean.getViewType());
                rtBeanNew.setProductParentCatName(rtBean.getProductParentCatName());
                return rtBeanNew;
            }
        }

        return null;
    }

    /**
     * This class is not an Activity, so the host must forward its results here. Code 1010 is the
     * move request started from onFileMove.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("selected_folder_id") && data.hasExtra("selected_file")) {
            ResourceTreeBean rtBean = null;
            int selectedFolderId = data.getIntExtra("selected_folder_id", -1);
            for (int j = 0; j < arryListTree.size(); j++) {
                if (selectedFolderId == arryListTree.get(j).getNodeId()) {
                    rtBean = arryListTree.get(j);
                    break;
                }
            }
            ResourceTreeBean rtBeanFile = (ResourceTreeBean) data.getSerializableExtra("selected_file");

            if (selectedFolderId != -1 && rtBeanFile != null && rtBean != null) {
                // The old node id is kept before the bean gets a new id, then passed to
                // updateNodeOfMyWishlist along with the new node id.
                int moveNodeId = rtBeanFile.getNodeId();
                manager.removeSingleNode((long) rtBeanFile.getNodeId());
                GoToDataSource source = new GoToDataSource(actvity);
                source.open();
                source.startTransaction();
                // The moved file is stored as a new node under the chosen folder, one level
                // deeper; its final ids again come from the last node returned after the insert.
                rtBeanFile.setId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
                rtBeanFile.setNodeId(arryListTree.get(arryListTree.size() - 1).getNodeId() + 1);
                rtBeanFile.setParentId(rtBean.getNodeId());
                rtBeanFile.setLevel(rtBean.getLevel() + 1);
                long addId = -1;

                addId = source.insertNodeToWishlist(rtBeanFile);
                ArrayList<ResourceTreeBean> alGetId = source.getAllNodesWishlist("wishlist");
                int affectedRow = source.updateNodeOfMyWishlist(moveNodeId,alGetId.get(alGetId.size() - 1).getNodeId());
                AndroidLog.e(TAG, "Rows affected in wishlist: " + affectedRow);
                source.transactionSuccess();
                source.endTransaction();
                source.close();
                if (addId != -1) {
                    rtBeanFile.setId(alGetId.get(alGetId.size() - 1).getId());
                    rtBeanFile.setNodeId(alGetId.get(alGetId.size() - 1).getNodeId());
                    arryListTree.add(rtBeanFile);
                    manager.addAfterChild((long) selectedFolderId,(long) rtBeanFile.getNodeId(), null, false, rtBeanFile.getViewType(),selectedFolderId);
                }
            }
        }
    }

    /**
     * Tree callbacks from SimpleStandardAdapter.
     */
    private TreeItemSelectListener onFileSelectedListener = new TreeItemSelectListener() {
        @Override
        public void onFileSelected(ResourceTreeBean rtBean) {
            llWishListPopup.setVisibility(View.GONE);
            AndroidLog.e(TAG, "selected FileName: " + rtBean.getName());
            txtDefaultWishlist.setText(rtBean.getName());
            simpleAdapter.setSelectedFileNodeId(rtBean.getNodeId());
            manager.refresh();

            // The chosen wishlist id is stored before the reload, because the load task reads it
            // from preferences.
            preferences.edit().putInt("selected_wishlist_id", rtBean.getNodeId()).commit();
            grandTotal = 0;
            new MyWishListAsyncTask(false).execute();
        }

        @Override
        public void onFileMove(ResourceTreeBean rtBean) {
            // Sends the file to MoveFilePopupActivity with request code 1010; onActivityResult
            // finishes the move.
            Intent moveFileIntent = new Intent(actvity, MoveFilePopupActivity.class);
            moveFileIntent.putExtra("from_class_name", MyCartActivity.class.getName());
            moveFileIntent.putExtra("selected_file", rtBean);
            actvity.startActivityForResult(moveFileIntent, 1010);
        }

        @Override
        public void onFileDelete(ResourceTreeBean rtBean) {
        }

        @Override
        public void onSelectedWishlistFileDeleted() {
            btnEdit.setText(actvity.getString(R.string.wishlist_edit));
            isEditMode = false;
            simpleAdapter.setEditMode(isEditMode);
            btnNewFolder.setEnabled(true);
            btnNewWishlist.setEnabled(true);
            btnNewFolder.setBackgroundResource(R.drawable.cart_bg_button);
            btnNewWishlist.setBackgroundResource(R.drawable.cart_bg_button);

            if (simpleAdapter.mapEdited != null)
                simpleAdapter.mapEdited.clear();
            // After the selected wishlist is deleted, the view ends edit mode and falls back to
            // node 2. getDescription returns null if that node is missing.
            ResourceTreeBean rtTreeBean = (ResourceTreeBean) getDescription(2);
            AndroidLog.e(TAG, "selected FileName: " + rtTreeBean.getName());
            txtDefaultWishlist.setText(rtTreeBean.getName());
            simpleAdapter.setSelectedFileNodeId(rtTreeBean.getNodeId());
            manager.refresh();

            preferences.edit().putInt("selected_wishlist_id",rtTreeBean.getNodeId()).commit();
            grandTotal = 0;
            new MyWishListAsyncTask(false).execute();
        }
    };

    /**
     * Rebuilds the whole tree from the database: root nodes are added in sequence, and every other
     * node is attached under its parent id.
     */
    private void loadWishListTree() {
        arryListTree = new ArrayList<ResourceTreeBean>();
        if (arryFolderNodes != null)
            arryFolderNodes.clear();
        GoToDataSource source = new GoToDataSource(actvity);
        source.open();
        source.startTransaction();
        arryListTree = source.getAllNodesWishlist("wishlist");
        AndroidLog.e(TAG, "Wishlist Size: " + arryListTree.size());

        source.transactionSuccess();
        source.endTransaction();
        source.close();

        // A new manager and new adapters are made on every call, so the list view must be given
        // the new adapter, which setTreeAdapter does below.
        manager = new InMemoryTreeStateManager<Long>(actvity, arryListTree);
        final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);

        ResourceTreeBean rtTemp = null;
        for (int i = 0; i < arryListTree.size(); i++) {
            rtTemp = arryListTree.get(i);
            if (rtTemp.getParentId() == 0) {
                arryFolderNodes.add(rtTemp.getNodeId());
                treeBuilder.sequentiallyAddNextNode((long) rtTemp.getNodeId(), rtTemp.getLevel(), (rtTemp.getIsFolder() == 1 ? true : false), rtTemp.getViewType(),rtTemp.getParentId());
            } else {
                manager.addAfterChild((long) rtTemp.getParentId(), (long) rtTemp.getNodeId(), null, (rtTemp.getIsFolder() == 1 ? true : false),rtTemp.getViewType(),rtTemp.getParentId());
            }
        }

        AndroidLog.d(TAG, manager.toString());
        final TreeType type = TreeType.SIMPLE;

        fancyAdapter = new FancyColouredVariousSizesAdapter(actvity, selected,manager, LEVEL_NUMBER);
        simpleAdapter = new SimpleStandardAdapter(actvity, selected, manager, LEVEL_NUMBER, onFileSelectedListener, arryListTree);
        // The stored wishlist (node 2 by default) is marked and named in the header; without a
        // match the label stays "Default Wishlist".
        int selected_id = preferences.getInt("selected_wishlist_id", 2);
        simpleAdapter.setSelectedFileNodeId(selected_id);
        txtDefaultWishlist.setText("Default Wishlist");
        for (int i = 0; i < arryListTree.size(); i++) {
            if (arryListTree.get(i).getNodeId() == selected_id) {
                txtDefaultWishlist.setText(arryListTree.get(i).getName());
                break;
            }
        }

        setTreeAdapter(type);
        setCollapsible(true);

        // Registers the tree for the host activity's context menu.
        actvity.registerForContextMenu(treeView);
        manager.collapseChildren(1L);
    }

    /**
     * Loads the items of the stored wishlist. With movetocart false it rebuilds the wishlist
     * adapter; with true it only prepares the data and then starts MoveToWishlist.
     */
    private class MyWishListAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdialog = null;
        boolean movetocart;

        public MyWishListAsyncTask(boolean movetocart) {
            this.movetocart = movetocart;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AndroidLog.e("", "OnpreExecute");
            // The holders are cleared in place on the UI thread, because the adapters keep these
            // same objects.
            if (hashmapMyWishList != null && hashmapMyWishList.size() > 0) {
                hashmapMyWishList.clear();
            }
            if (alMywishList != null && alMywishList.size() > 0) {
                alMywishList.clear();
            }

            if (parentMywishList != null && parentMywishList.size() > 0) {
                parentMywishList.clear();
            }
            pdialog = ProgressDialog.show(actvity, actvity
                    .getResources().getText(R.string.app_name), actvity
                    .getResources().getText(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            AndroidLog.e("", "doInBackground");
            try {
                database.open();
                database.startTransaction();
                alMywishList = database.getAllWishList(preferences.getInt("selected_wishlist_id", 2));
                database.transactionSuccess();
                // Grouping runs on the UI thread in onPostExecute and writes grandTotal,
                // hashmapMyWishList and parentMywishList.
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                database.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            AndroidLog.e("", "On post Execute");
            setHashMapMywishList();
            if (pdialog != null && pdialog.isShowing())
                pdialog.dismiss();
            // In the chained case the wishlist adapter is left alone and the cart tab stays on
            // screen.
            if (movetocart) {
                AndroidLog.e("", "On Update Wishlist");
                new MoveToWishlist().execute();
            } else {
                try {
                    btnDel.setImageResource(R.drawable.delete);
                    isMycartdelete = false;
                    if (parentMywishList != null && parentMywishList.size() > 0) {
                        // A new adapter is built on each load, with the delete mode just reset to
                        // false.
                        myWishlistAdapter = new MyWishlistAdapter(actvity,
                                parentMywishList, hashmapMyWishList,
                                btnMovetoWishlist, alMoveWishlistToCartId,
                                grandTotal, txtGrandTotal, rlGrandTotal,
                                rlCartEmptytLabel, rlMyCart,
                                hmMovetoCartWishList, false, btnDel,
                                txtCartEmptytLabel, llBootomButton, llExpMycart,
                                alMywishList, badge,btnBuy);
                        myWishlistAdapter.setDelete(isMycartdelete);
                        expMyCart.setAdapter(myWishlistAdapter);
                        if (llExpMycart.getVisibility() == View.GONE)
                            llExpMycart.setVisibility(View.VISIBLE);
                        txtGrandTotal.setText("$"
                                + Utils.getFormattedPrice(grandTotal));
                        for (int i = 0; i < parentMywishList.size(); i++) {
                            expMyCart.expandGroup(i);
                        }

                        // Posted so that getRight and getWidth return laid-out values. The
                        // indicator sits 41 dp to 20 dp from the right edge, and
                        // setIndicatorBoundsRelative is used from API 18, where it exists.
                        expMyCart.post(new Runnable() {
                            public void run() {
                                expMyCart.setGroupIndicator(actvity
                                        .getResources().getDrawable(
                                                R.drawable.cart_exp_indicator));
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    expMyCart.setIndicatorBounds(
                                            expMyCart.getRight()
                                                    - Utils.convertDpToPixel(41,
                                                    actvity),
                                            expMyCart.getWidth()
                                                    - Utils.convertDpToPixel(20,
                                                    actvity));
                                else
                                    expMyCart.setIndicatorBoundsRelative(
                                            expMyCart.getRight()
                                                    - Utils.convertDpToPixel(41,
                                                    actvity),
                                            expMyCart.getWidth()
                                                    - Utils.convertDpToPixel(20,
                                                    actvity));
                                AndroidLog.e("Indicator",
                                        expMyCart.getRight() + "=="
                                                + expMyCart.getWidth());
                            }
                        });
                        rlMyCart.setVisibility(View.VISIBLE);
                        rlGrandTotal.setVisibility(View.VISIBLE);
                        rlCartEmptytLabel.setVisibility(View.GONE);
                    } else {

                        // An empty wishlist shows the empty layout with a zero total and a greyed
                        // buy button.
                        grandTotal = 0;
                        txtGrandTotal.setText("$"
                                + Utils.getFormattedPrice(grandTotal));
                        ConstantsValues.setCartEmptyLayoutVisible(rlMyCart,
                                rlCartEmptytLabel, txtCartEmptytLabel,
                                llBootomButton, llExpMycart, false, btnBuy, actvity);

                        // enable disable button
                        setImageButtonEnabled(actvity, false, btnBuy,
                                R.drawable.buy);
                    }
                } catch (IndexOutOfBoundsException ee) {
                    ee.printStackTrace();
                }
            }

        }

    }

    /**
     * Loads all cart rows, groups them by category and builds the cart adapter.
     */
    private class myCartAsynctask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdialog = null;

        boolean isParentFlag = false;

        /**
         * Clear data source
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {
                hashmapMycartMap.clear();
            }
            if (alcartBean != null && alcartBean.size() > 0) {
                alcartBean.clear();
            }
            if (parentMycartCategory != null
                    && parentMycartCategory.size() > 0) {
                parentMycartCategory.clear();
            }
            pdialog = ProgressDialog.show(actvity, actvity
                    .getResources().getText(R.string.app_name), actvity
                    .getResources().getText(R.string.loading));
        }

        /**
         * get Data from database and insert it to hashmap cart, category,
         * partnumber
         */
        @Override
        protected Void doInBackground(Void... params) {
            AndroidLog.e("", "doInBackground");
            // The total is reset here, before grouping adds to it.
            grandTotal = 0;
            try {

                // The categories are read first, since setHashMapMyCartcategory groups by them.
                getparentCategory();

                database.open();
                database.startTransaction();
                alcartBean = database.getAllMyCarts();
                setHashMapMyCartcategory();
                database.transactionSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                database.close();
            }
            return null;
        }

        /**
         * to set adpter to expandable list view and
         * hide and show according to cart size
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pdialog != null && pdialog.isShowing())
                pdialog.dismiss();
            btnDel.setImageResource(R.drawable.delete);
            isMycartdelete = false;
            try {
                // A non-empty map means at least one category has items; the adapter is given the
                // same lists and selection objects this class uses.
                if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {

                    rlMyCart.setVisibility(View.VISIBLE);
                    rlGrandTotal.setVisibility(View.VISIBLE);
                    rlCartEmptytLabel.setVisibility(View.GONE);
                    myCartAdapter = new MyCartSeperatedAdapter(actvity,
                            parentMycartCategory, hashmapMycartMap,
                            btnMovetoWishlist, alMoveCarttoWishlistid,
                            grandTotal, txtGrandTotal, rlGrandTotal,
                            rlCartEmptytLabel, rlMyCart, openKeyboardfalg,
                            hmMovetowishListcart, btnDel, txtCartEmptytLabel,
                            llBootomButton, llExpMycart, alcartBean, badge,btnBuy);
                    expMyCart.setAdapter(myCartAdapter);
                    if (llExpMycart.getVisibility() == View.GONE)
                        llExpMycart.setVisibility(View.VISIBLE);
                    txtGrandTotal.setText("$"
                            + Utils.getFormattedPrice(grandTotal));
                    expMyCart.setGroupIndicator(actvity.getResources()
                            .getDrawable(R.drawable.cart_exp_indicator));

                    for (int i = 0; i < parentMycartCategory.size(); i++) {
                        expMyCart.expandGroup(i);
                    }

                    expMyCart.post(new Runnable() {
                        public void run() {

                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                                expMyCart.setIndicatorBounds(expMyCart
                                                .getRight()
                                                - Utils.convertDpToPixel(41, actvity),
                                        expMyCart.getWidth()
                                                - Utils.convertDpToPixel(20, actvity));
                            else
                                expMyCart.setIndicatorBoundsRelative(expMyCart
                                                .getRight()
                                                - Utils.convertDpToPixel(41, actvity),
                                        expMyCart.getWidth()
                                                - Utils.convertDpToPixel(20, actvity));

                        }
                    });

                    llBootomButton.setVisibility(View.VISIBLE);
                } else {
                    // No grouped items gives the empty cart layout, a zero total and a greyed buy
                    // button.
                    grandTotal = 0;
                    txtGrandTotal.setText("$"
                            + Utils.getFormattedPrice(grandTotal));
                    ConstantsValues.setCartEmptyLayoutVisible(rlMyCart,
                            rlCartEmptytLabel, txtCartEmptytLabel,
                            llBootomButton, llExpMycart, true, btnBuy, actvity);

                    // enable disable button
                    setImageButtonEnabled(actvity, false, btnBuy,
                            R.drawable.buy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an email chooser popup above the anchor button, with a pointer arrow under its body
     * centred on the anchor.
     */
    private void showPopupAlert(View anchor, String titleStr) {
        inflater = (LayoutInflater) actvity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_cart_email, null);
        relativePopUp = (RelativeLayout) view.findViewById(R.id.relativePopUp);
        imgArrowDown = (ImageView) view.findViewById(R.id.imgArrowDown);

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(titleStr);
        myApp.setTypeFace(txtTitle, myApp.boschBold);

        LinearLayout llEmailrexrothusa = (LinearLayout) view.findViewById(R.id.llEmailrexrothusa);
        LinearLayout llEmailspecificAddress = (LinearLayout) view.findViewById(R.id.llEmailtospecificAddress);
        TextView txtEmailspecificAddress = (TextView) view.findViewById(R.id.txtEmailtospecificAddress);
        TextView txtEmailRexrothUsa = (TextView) view.findViewById(R.id.txtEmailtoRexrothUsa);

        String country_name = preferences.getString("select_country", "");

        txtEmailRexrothUsa.setText(Utils.getEmailpopupLabel(country_name));

        final int anchorXValue[] = new int[2];
        anchor.getLocationOnScreen(anchorXValue);
        p = new Point();
        p.x = anchorXValue[0];
        p.y = anchorXValue[1];

        // The popup spans the screen width minus 10 dp and is 170 dp tall. Example: a 1080 px wide
        // screen at 2 px per dp gives 1060 × 340 px, placed 10 px from the left.
        int mHeight = Utils.convertDpToPixel(170, actvity);
        final int popupWidth = screenWidth - Utils.convertDpToPixel(10, actvity);
        int xoffset = Utils.convertDpToPixel(5, actvity);
        final int popupheight = mHeight;

        final PopupWindow window = new PopupWindow(view);
        window.setWidth(popupWidth);
        window.setHeight(popupheight);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.PopupWindowCategoryAnimation);

        // A press outside the visible bounds of rlPopup dismisses the popup and consumes the
        // event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rect = new Rect();
                    view.findViewById(R.id.rlPopup).getGlobalVisibleRect(rect);
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        window.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Posted so that the arrow's measured width is known. The body is made 20 px shorter than
        // the window, and the arrow's left margin is the anchor's centre minus half the arrow
        // width.
        imgArrowDown.post(new Runnable() {

            @Override
            public void run() {
                AndroidLog.e("Positio of view", "==" + p.x + "==" + p.y + "=="
                        + imgArrowDown.getHeight());
                RelativeLayout.LayoutParams paramsTem = new RelativeLayout.LayoutParams(popupWidth, popupheight - 20);
                paramsTem.setMargins(0, -4, 0, 0);
                relativePopUp.setLayoutParams(paramsTem);

                RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(imgArrowDown.getWidth(), 24);
                paramsImage.addRule(RelativeLayout.BELOW, R.id.relativePopUp);
                paramsImage.setMargins(
                        (p.x + (anchor.getWidth() / 2) - imgArrowDown.getWidth() / 2), -4, 0, 0);
                imgArrowDown.setLayoutParams(paramsImage);
            }
        });

        // Both options email the data of the visible tab; they differ only in the recipient
        // argument.
        llEmailrexrothusa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyCartClick)
                    new MyCartEmailFile(actvity,"info@northwind-industrial.example", parentMycartCategory,hashmapMycartMap,true).execute();
                else
                    new MyWishlistEmailFile(actvity,"info@northwind-industrial.example", parentMywishList,hashmapMyWishList,true).execute();
                window.dismiss();
            }
        });

        llEmailspecificAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyCartClick)
                    new MyCartEmailFile(actvity,"", parentMycartCategory,hashmapMycartMap,true).execute();
                else
                    new MyWishlistEmailFile(actvity,"", parentMywishList,hashmapMyWishList,true).execute();
                window.dismiss();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The shared position counter is reset whenever the popup closes.
                Constant.CUR_POSITION = 0;
            }
        });

        // A non-null background drawable lets the PopupWindow handle outside touches and the back
        // key on older platform versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        AndroidLog.e("Positio of view", "==" + p.x + "==" + p.y + "=="
                + imgArrowDown.getHeight());
        // y is the anchor's top minus the popup height, so the popup sits directly above the
        // button. Example: anchor at 1700 px with a 340 px popup gives y = 1360.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xoffset, p.y
                - popupheight);

    }
}
