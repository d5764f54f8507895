/*
 * Shows one product node's details in five tabs: overview, features, technical data, web and media
 * links, and part numbers, with a cart panel that can replace the parts list. ProductDetailTask
 * reads the node ids and search state from shared preferences, loads the category chain,
 * attributes and parts off the UI thread, then builds every tab in onPostExecute. Tab buttons,
 * horizontal flings and the part-list header all drive the same visibility switches. The search
 * listener and the cart-finish listener re-enter this flow: the first clears the dynamic views and
 * reloads everything, the second reloads only the parts through PartsTask.
 */
package com.bosch.gotoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.bosch.gotoapp.adapter.PartListAdapter;
import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.GotoAppLocationFinder;
import com.bosch.gotoapp.utils.GotoAppLocationFinderUpdate;
import com.bosch.gotoapp.utils.OnCartFinishListener;
import com.bosch.gotoapp.utils.OnSearchListener;
import com.bosch.gotoapp.utils.Utils;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.FindCategory;
import com.lormerix.library.common.FindCategoryAttributes;
import com.lormerix.library.common.FindParts;
import com.lormerix.library.common.GettingLocation;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.imageloader.ImageLoaderLazy;
import com.lormerix.library.imageloader.TechImages;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Node ids, search state, the selected-part count and the back target pass through default shared
 * preferences, so the screen that opens it and the category screen it returns to must use the same
 * keys ("nodeid", "parent_nodeid", "selected_part" and others).
 */
public class ProductDetail extends Activity {

	private TextView txtOverview;
	private String overview;
	private ArrayList<String> productImageLink;
	private ArrayList<String> techDataImageLinkList;
	private ArrayList<String> productImageList;
	/**
	 * Sort-direction toggles for the four part columns; SortByPartNumber.compare rewrites them on
	 * each sort, so they hold the direction the next tap on that header will use.
	 */
	private boolean isAscPart = false, isAscDesc = false, isAscQty = false,
			isAscShipment = false;
	private Context context;
	private ArrayList<String> techDataImageList;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private ImageView imgProduct, imgSortParts, imgsortDesc, imgSortQty,
			imgSortShipment, imgSwipeArrow;
	private LinearLayout llOverviewInner, llOverview, llFeatures, llTech, llWeb,
			llVideos, llTab, llAdditionalContent, llAdditionalContentData,
			llVideosData, llMoreInfo, llMoreInfoData, llWebData,
			llPartNumberHeader, llDescHeader, llQtyHeader, llShipmentHeader,
			llPartHelpBG, llCartbtn, llParts, llTechData, llFeatureText,
			llHeader, llMoreInfoHeader, llProductHeader, llMycart;
	private RelativeLayout llPartNo, rlProductImage;
	private Button btnBack, btnOverview, btnFeatures, btnSelectedParts,
			btnTechData, btnWeb, btnPartNo, btnCart;
	private ScrollView scrollOverview, scrollWeb, scrollTechData,
			scrollFeatures;
	private boolean isMyCartVisible;
	private ImageButton ibtnFav, ibtnZoom, ibtnAllFav, ibtnAllParts;
	private ArrayList<String> catAttrFeatures, videoTextList, videourlList,
			webTextList, webUrlList, infoTextList, infoUrlList;
	private ArrayList<Parts> partList;
	private String features, searchType, searchText, searchDisplayValue;
	/**
	 * Public static, so its value outlives this activity and is shared by every instance; it is
	 * recomputed whenever parts are loaded from the database.
	 */
	public static boolean isAllPartChecked = false;
	public static boolean isAllPartFav;
	/**
	 * fromCart set means the parts tab must be reloaded from the database rather than just shown,
	 * because cart changes may have altered checked or favorite states; isMoreInfo is true while
	 * the description column is shown and false while the more-info columns are shown.
	 */
	private boolean isMoreInfo, fromCart, isFromSidemenu, isBackmain,
			fromSearch, fromDisAgree;
	private TextView txtAdditionalCOntentHeader, txtMoreInfoHeader,
			txtVideosHeader, txtNomedialDataLabel, txtPartHeader,
			txtDescHeader, txtMoreHeader, txtQtyHeader, txtShipmentHeader,
			txtNoParts, txtNoTechData, txtFeatures, txtFeaturesHeadaer,
			txtProduct;
	private PartListAdapter adapter;
	private ListView lstParts;
	private LinearLayout[] layoutBulletFeature;
	private GoToApplication myApp;
	private SharedPreferences preferences;
	private String country = "";
	private GoToDataSource database;
	/**
	 * mainNodeId and subNodeId are derived from the category chain in ProductDetailTask;
	 * mainBackNodeId and mainBackParentId are what the back button, back key and right swipe write
	 * to preferences before returning to CategoryDetail.
	 */
	private int nodeId, parentNodeId, productId, selectedPart, mainNodeId,
			mainBackNodeId, mainBackParentId, subNodeId;
	/**
	 * Tag values on the back button that tell whether going back lands on a sub category or a main
	 * category.
	 */
	private static final String BACK_ON_SUB = "On sub Category";
	private static final String BACK_ON_MAIN = "On Main Category";
	private String selEndProductName;
	private String mainCategoryName = "";
	private String subCategoryName;
	private ZipResourceFile expansionFile;
	private GestureDetector swipeDetectorView;
	private TechImages techImagesdownload = null;
	/**
	 * Set true by a fling and false by a single tap; a click on a technical-data image opens the
	 * zoom screen only when false, so the tap that ends a swipe does not also open an image.
	 */
	private boolean isViewSwipe = true;
	/**
	 * Time of the last accepted click, shared by the web-link rows and the overview buttons so one
	 * rapid tap cannot start two screens.
	 */
	private long mLastClickTime = 0L;
	GotoAppLocationFinderUpdate mLocationFinderUpdate = null;
	GotoAppLocationFinder mLocationFinder = null;
	ProgressDialog dialogGettingLocation = null;
	LocationUtils locationUtils = null;
	ProgressDialog progressDialog;
	private MyResoucesPopup myrespopup;
	private CountrySelection countrySelction;
	/**
	 * Comma-separated node path from the product up through its ancestors, built in
	 * ProductDetailTask and passed to the parts adapter and the favorites inserts.
	 */
	private String nodeHeirchey = "";
	private static boolean isCategoryFavorites, isAllpartsFavorites;

	/**
	 * Called when the cart panel closes. The "fromDisAgree" preference picks between two ways
	 * back: without it the parts panel is hidden and showPartTab runs, which reloads the parts
	 * when "fromCart" is set; with it the cart panel is hidden and the existing parts panel is
	 * shown as it was.
	 */
	OnCartFinishListener cartFinishListener = new OnCartFinishListener() {

		@Override
		public void setOnCartFinishListener() {
			showllTab();
			fromCart = preferences.getBoolean("fromCart", false);
			fromDisAgree = preferences.getBoolean("fromDisAgree", false);
			isMyCartVisible = false;
			if (!fromDisAgree) {
				llPartNo.setVisibility(View.GONE);
				isAscPart = false;
				showPartTab();
			} else {
				llMycart.setVisibility(View.GONE);
				llPartNo.setVisibility(View.VISIBLE);
				llPartNumberHeader.setVisibility(View.VISIBLE);
				llProductHeader.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Runs after a search from the header finds a result; it re-reads the node and search keys
	 * from preferences and reloads the whole screen for the new node.
	 */
	OnSearchListener searchListener = new OnSearchListener() {

		@Override
		public void OnSearchCompleteListener() {
			nodeId = preferences.getInt("nodeid", 0);
			parentNodeId = preferences.getInt("parent_nodeid", 0);
			searchType = preferences.getString("searchType", "");
			searchText = preferences.getString("searchText", "");
			fromSearch = preferences.getBoolean("fromSearch", false);
			searchDisplayValue = preferences.getString("display_result", "");
			clearViewOnCallingListener();
		}
	};
	private MyCartView myCartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		System.gc();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnCart = (Button) findViewById(R.id.btnCart);
		countrySelction=new CountrySelection(ProductDetail.this);

		// Extras are optional; without them isFromSidemenu stays false and the overview tab is
		// shown first.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			isFromSidemenu = bundle.getBoolean("isFromSidemenu");

		}

		txtProduct = (TextView) findViewById(R.id.txtProduct);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		llProductHeader = (LinearLayout) findViewById(R.id.llProductHeader);
		llOverviewInner = (LinearLayout) findViewById(R.id.llOverviewInner);
		llOverview = (LinearLayout) findViewById(R.id.llOverview);
		llFeatures = (LinearLayout) findViewById(R.id.llFeatrues);
		llTech = (LinearLayout) findViewById(R.id.llTech);
		llWeb = (LinearLayout) findViewById(R.id.llWeb);
		llPartNo = (RelativeLayout) findViewById(R.id.llPartNo);
		llMycart = (LinearLayout) findViewById(R.id.llMycart);
		llTab = (LinearLayout) findViewById(R.id.llTab);

		btnOverview = (Button) findViewById(R.id.btnOverview);
		btnFeatures = (Button) findViewById(R.id.btnFeatures);
		btnTechData = (Button) findViewById(R.id.btnTechData);
		btnWeb = (Button) findViewById(R.id.btnWeb);
		btnPartNo = (Button) findViewById(R.id.btnParts);
		txtOverview = (TextView) findViewById(R.id.txtOverview);
		imgProduct = (ImageView) findViewById(R.id.imgProduct);
		ibtnFav = (ImageButton) findViewById(R.id.ibtnFav);
		ibtnZoom = (ImageButton) findViewById(R.id.ibtnZoom);
		rlProductImage = (RelativeLayout) findViewById(R.id.rlProductImage);

		llAdditionalContent = (LinearLayout) findViewById(R.id.llAdditionalContent);
		llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);
		llVideos = (LinearLayout) findViewById(R.id.llVideos);
		llAdditionalContentData = (LinearLayout) findViewById(R.id.llAdditionalContentData);
		llMoreInfoData = (LinearLayout) findViewById(R.id.llMoreInfoData);
		llVideosData = (LinearLayout) findViewById(R.id.llVideosData);
		txtNomedialDataLabel = (TextView) findViewById(R.id.txtNomedialDataLabel);
		llWebData = (LinearLayout) findViewById(R.id.llWebData);
		txtAdditionalCOntentHeader = (TextView) findViewById(R.id.txtAdditionalContentHeader);
		txtMoreInfoHeader = (TextView) findViewById(R.id.txtMoreInfoHeader);
		txtVideosHeader = (TextView) findViewById(R.id.txtVideoHeader);
		ibtnAllFav = (ImageButton) findViewById(R.id.ibtnAllFav);
		lstParts = (ListView) findViewById(R.id.lstParts);
		imgSortParts = (ImageView) findViewById(R.id.imgSortPart);
		imgsortDesc = (ImageView) findViewById(R.id.imgSortDesc);
		imgSortQty = (ImageView) findViewById(R.id.imgSortQty);
		imgSortShipment = (ImageView) findViewById(R.id.imgSortShipment);
		llPartNumberHeader = (LinearLayout) findViewById(R.id.llPartNumberHeader);
		llDescHeader = (LinearLayout) findViewById(R.id.llDescHeader);
		llMoreInfoHeader = (LinearLayout) findViewById(R.id.llMoreInfoHeader);
		llQtyHeader = (LinearLayout) findViewById(R.id.llQtyHeader);
		llShipmentHeader = (LinearLayout) findViewById(R.id.llShipmentHeader);
		llPartHelpBG = (LinearLayout) findViewById(R.id.llPartHelpBG);
		llCartbtn = (LinearLayout) findViewById(R.id.llCartbtn);
		llParts = (LinearLayout) findViewById(R.id.llParts);
		txtPartHeader = (TextView) findViewById(R.id.txtPartHeader);
		txtDescHeader = (TextView) findViewById(R.id.txtDescHeader);
		txtMoreHeader = (TextView) findViewById(R.id.txtMoreHeader);
		txtQtyHeader = (TextView) findViewById(R.id.txtQtyHeader);
		txtShipmentHeader = (TextView) findViewById(R.id.txtShipmentHeader);
		txtNoParts = (TextView) findViewById(R.id.txtNoParts);
		imgSwipeArrow = (ImageView) findViewById(R.id.imgSwipeArrow);

		txtFeaturesHeadaer = (TextView) findViewById(R.id.txtFeatureHeader);
		llFeatureText = (LinearLayout) findViewById(R.id.llFeatureText);
		txtFeatures = (TextView) findViewById(R.id.txtFeatureNoData);

		llTechData = (LinearLayout) findViewById(R.id.llTechData);
		scrollTechData = (ScrollView) findViewById(R.id.scrollTechData);
		txtNoTechData = (TextView) findViewById(R.id.txtNoTechData);

		scrollOverview = (ScrollView) findViewById(R.id.scrollOverview);
		scrollWeb = (ScrollView) findViewById(R.id.scrollWeb);
		scrollFeatures = (ScrollView) findViewById(R.id.scrollFeatures);

		techImagesdownload = new TechImages(ProductDetail.this,GoToApplication.EXPANSIONVERSION);

		btnCart.setVisibility(View.GONE);
		llCartbtn.setVisibility(View.GONE);

		header = new HeaderMain(llHeader, ProductDetail.this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setHomeCliklistner();
		header.setOnSearchListener(searchListener);

		myApp = GoToApplication.getInstance();
		context = this;
		myApp.setTypeFace(btnBack, myApp.boschRegular);

		myApp.setTypeFace(txtFeaturesHeadaer, myApp.boschRegular);

		myApp.setTypeFace(txtProduct, myApp.boschBold);
		myApp.setTypeFace(txtPartHeader, myApp.boschBold);
		myApp.setTypeFace(txtDescHeader, myApp.boschBold);
		myApp.setTypeFace(txtMoreHeader, myApp.boschBold);
		myApp.setTypeFace(txtQtyHeader, myApp.boschBold);
		myApp.setTypeFace(txtShipmentHeader, myApp.boschBold);
		myApp.setTypeFace(txtNoParts, myApp.boschRegular);

		btnOverview.setOnClickListener(onClickTab);
		btnFeatures.setOnClickListener(onClickTab);
		btnTechData.setOnClickListener(onClickTab);
		btnWeb.setOnClickListener(onClickTab);
		btnPartNo.setOnClickListener(onClickTab);

		// One gesture detector serves every tab container, scroll view and the parts list, so a
		// horizontal fling anywhere in the content moves between tabs.
		swipeDetectorView = new GestureDetector(new SwipeGestureDetectorView());
		llOverview.setOnTouchListener(onTouchSwipeView);
		llTech.setOnTouchListener(onTouchSwipeView);
		llFeatures.setOnTouchListener(onTouchSwipeView);
		llWeb.setOnTouchListener(onTouchSwipeView);
		llPartNo.setOnTouchListener(onTouchSwipeView);

		scrollOverview.setOnTouchListener(onTouchSwipeView);
		scrollTechData.setOnTouchListener(onTouchSwipeView);
		scrollWeb.setOnTouchListener(onTouchSwipeView);
		scrollFeatures.setOnTouchListener(onTouchSwipeView);
		rlProductImage.setOnTouchListener(onTouchSwipeView);
		lstParts.setOnTouchListener(onTouchSwipeView);

		productImageList = new ArrayList<String>();
		productImageLink = new ArrayList<String>();
		techDataImageList = new ArrayList<String>();
		techDataImageLinkList = new ArrayList<String>();

		database = new GoToDataSource(this);

		try {
			// Opens main expansion version 1 with no patch file; on failure the trace is printed
			// and expansionFile stays null.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, 1,
					0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		country = preferences.getString("select_country", "");
		nodeId = preferences.getInt("nodeid", 0);
		parentNodeId = preferences.getInt("parent_nodeid", 0);
		searchType = preferences.getString("searchType", "");
		searchText = preferences.getString("searchText", "");
		fromSearch = preferences.getBoolean("fromSearch", false);
		searchDisplayValue = preferences.getString("display_result", "");
		btnSelectedParts = (Button) findViewById(R.id.btnSelectedParts);
		ibtnAllParts = (ImageButton) findViewById(R.id.ibtnAllParts);
		llCartbtn = (LinearLayout) findViewById(R.id.llCartbtn);
		ProductDetailTask prodDetailTask = new ProductDetailTask();
		prodDetailTask.execute(nodeId, parentNodeId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fromCart = intent.getBooleanExtra("isFromMycart", false);
		if (fromCart) {
			llPartNo.setVisibility(View.GONE);
			isAscPart = false;
			showPartTab();
		}

	}

	/**
	 * Empties every list and container that ProductDetailTask.onPostExecute appends to, then
	 * restores the three link sections to visible before rerunning the task. Without the clearing,
	 * a second load would show images, features, tech data and links twice, and sections hidden
	 * for the previous node would stay hidden.
	 */
	private void clearViewOnCallingListener() {
		isAscPart=false;
		if (llFeatureText.getChildCount() > 0)
			llFeatureText.removeAllViews();
		if (productImageList != null && productImageList.size() > 0) {
			productImageList.clear();
		}
		if (productImageLink != null && productImageLink.size() > 0) {
			productImageLink.clear();
		}
		if (techDataImageList != null && techDataImageList.size() > 0) {
			techDataImageList.clear();
		}
		if (techDataImageLinkList != null && techDataImageLinkList.size() > 0) {
			techDataImageLinkList.clear();
		}
		if (llTechData.getChildCount() > 0)
			llTechData.removeAllViews();
		if (videourlList != null && videourlList.size() > 0) {
			videourlList.clear();
		}
		if (webUrlList != null && webUrlList.size() > 0) {
			webUrlList.clear();
		}
		if (infoUrlList != null && infoUrlList.size() > 0) {
			infoUrlList.clear();
		}
		if (llVideosData.getChildCount() > 0)
			llVideosData.removeAllViews();
		if (llAdditionalContentData.getChildCount() > 0)
			llAdditionalContentData.removeAllViews();
		if (llMoreInfoData.getChildCount() > 0)
			llMoreInfoData.removeAllViews();

		llVideos.setVisibility(View.VISIBLE);
		llAdditionalContent.setVisibility(View.VISIBLE);
		llMoreInfo.setVisibility(View.VISIBLE);

		ProductDetailTask task = new ProductDetailTask();
		task.execute(nodeId, parentNodeId);
	}

	/**
	 * Loads one node's data in doInBackground and builds the tabs in onPostExecute. A new instance
	 * is made for every load, so category, subCategory and mainCategory start null each time, and
	 * which of them end up set chooses the back-button case.
	 */
	private class ProductDetailTask extends AsyncTask<Integer, Void, Void> {
		private Category category;
		private Category subCategory;
		private Category mainCategory;
		ArrayList<Category> productList = new ArrayList<Category>();
		private FindCategoryAttributes categoryAttr;
		private FindCategory findCategory;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog
					.show(ProductDetail.this, getResources().getText(
							R.string.app_name), getResources().getText(
							R.string.loading));
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Walks up to three ancestor levels from the parent node. Example: node 40, parent 30,
			// 30's parent 20, 20's parent 10 gives path "40,30,20,10", mainNodeId 10, subNodeId
			// 20. If 20's parent is 0, the path is "40,30,20", mainNodeId 20, subNodeId 30. If
			// 30's parent is 0, the path is "40,30", mainNodeId 30, subNodeId 40.
			int nodeId = params[0];
			int parentNodeId = params[1];
			nodeHeirchey = nodeId + "," + parentNodeId;
			findCategory = new FindCategory(ProductDetail.this, GoToApplication.EXPANSIONVERSION);
			subCategory = findCategory.getSingleCategory(parentNodeId);
			if (subCategory.getParentNodeId() != 0) {
				mainCategory = findCategory.getSingleCategory(subCategory
						.getParentNodeId());
				nodeHeirchey = nodeHeirchey + "," + subCategory.getParentNodeId();
				mainNodeId = subCategory.getParentNodeId();
				subNodeId = parentNodeId;
				if (mainCategory.getParentNodeId() != 0) {
					category = findCategory.getSingleCategory(mainCategory
							.getParentNodeId());
					nodeHeirchey = nodeHeirchey + "," + mainCategory.getParentNodeId();
					mainNodeId = mainCategory.getParentNodeId();
					subNodeId = subCategory.getParentNodeId();
				}
			} else {
				mainNodeId = parentNodeId;
				subNodeId = nodeId;
			}

			productList = findCategory.getSingleCatData(nodeId);
			categoryAttr = new FindCategoryAttributes(ProductDetail.this);
			categoryAttr.getcategoryAttributes(nodeId);

			// Only the first features value is used; a null or the literal text "NULL" counts as
			// no features and leaves an empty string.
			catAttrFeatures = categoryAttr.getCategoryAttr("features");
			features = "";
			if (catAttrFeatures != null && catAttrFeatures.size() > 0)
				if (catAttrFeatures.get(0) != null
						&& !catAttrFeatures.get(0).equalsIgnoreCase("NULL"))
					features = catAttrFeatures.get(0);
				else
					features = "";
			// Link and video attributes are fetched for the selected country, and each URL list is
			// paired by index with its text list.
			videourlList = categoryAttr.getCategoryAttr("videourl", country);
			videoTextList = categoryAttr.getCategoryAttr("videotext", country);
			webUrlList = categoryAttr.getCategoryAttr("weblink", country);
			webTextList = categoryAttr.getCategoryAttr("webtext", country);
			infoUrlList = categoryAttr.getCategoryAttr("moreinfolink", country);
			infoTextList = categoryAttr.getCategoryAttr("moreinfotext", country);

			FindParts findParts = new FindParts(ProductDetail.this);
			partList = findParts.getPartFromDB(nodeId, country);

			// checking whether all parts are favorites and selected
			for (int i = 0; i < partList.size(); i++) {

				if (!partList.get(i).isAddedToFav()) {
					isAllPartFav = false;
					break;
				} else {
					isAllPartFav = true;
				}
			}

			// Same scan for the cart checkbox: one unchecked part makes the all-parts checkbox
			// show unselected.
			for (int i = 0; i < partList.size(); i++) {

				if (!partList.get(i).isChecked()) {
					isAllPartChecked = false;
					break;
				} else {
					isAllPartChecked = true;
				}
			}

			// Failures opening or querying the database are only printed, which leaves
			// isCategoryFavorites at its previous static value.
			try {
				database.open();
				if (database.isCategoryFavorits(nodeId)) {
					isCategoryFavorites = true;
				} else {
					isCategoryFavorites = false;
				}
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			btnOverview.setPressed(true);
			btnOverview.setBackgroundResource(R.drawable.overview_hover);

			// Only the stored flag is cleared, so the next opening of this screen is not treated
			// as a search result; the in-memory fromSearch is still used further down to highlight
			// matches and pick a tab.
			Editor editor = preferences.edit();
			editor.putBoolean("fromSearch", false);
			editor.commit();

			llOverview.setVisibility(View.VISIBLE);
			llProductHeader.setVisibility(View.VISIBLE);

			// Four-level chain: the back button targets mainCategory. The stored expansion group
			// and selected category are taken from mainCategory when category is a root (parent
			// 0), otherwise from category itself.
			if (category != null && mainCategory != null
					&& mainCategory.getName() != null
					&& mainCategory.getName().length() > 0) {
				btnBack.setText(mainCategory.getName());
				btnBack.setTag(R.string.tag_product_back_press, BACK_ON_SUB);
				mainBackNodeId = mainCategory.getNodeId();
				mainBackParentId = mainCategory.getParentNodeId();
				isBackmain = false;
				if (category.getParentNodeId() == 0) {
					editor.putInt("expnsion_group_position",
							mainCategory.getParentNodeId());
					editor.putInt("select_category", mainCategory.getNodeId());
					editor.commit();
				} else {
					editor.putInt("expnsion_group_position",
							category.getParentNodeId());
					editor.putInt("select_category", category.getNodeId());
					editor.commit();
				}
				mainCategoryName = category.getName();
				subCategoryName = mainCategory.getName();
				btnBack.setOnClickListener(backOnclik);
			} else if (mainCategory != null) {

				if (mainCategory != null && mainCategory.getName() != null
						&& mainCategory.getName().length() > 0) {
					btnBack.setText(subCategory.getName());
					btnBack.setTag(R.string.tag_product_back_press, BACK_ON_SUB);
					mainBackNodeId = subCategory.getNodeId();
					mainBackParentId = subCategory.getParentNodeId();
					isBackmain = false;
					editor.putInt("expnsion_group_position",
							subCategory.getParentNodeId());
					editor.putInt("select_category", subCategory.getNodeId());
					editor.commit();
					mainCategoryName = mainCategory.getName();
					subCategoryName = subCategory.getName();
					btnBack.setOnClickListener(backOnclik);
				}

			} else if (subCategory != null && subCategory.getName() != null
					&& subCategory.getName().length() > 0) {
				btnBack.setText(subCategory.getName());

				isBackmain = true;
				btnBack.setTag(R.string.tag_product_back_press, BACK_ON_MAIN);
				btnBack.setTag(R.string.tag_main_back_node,
						subCategory.getNodeId());
				btnBack.setTag(R.string.tag_main_back_parent,
						subCategory.getParentNodeId());
				mainBackNodeId = subCategory.getNodeId();
				mainBackParentId = subCategory.getParentNodeId();
				editor.putInt("expnsion_group_position",
						subCategory.getParentNodeId());
				editor.putInt("select_category", subCategory.getNodeId());
				editor.commit();
				mainCategoryName = subCategory.getName();
				if (productList != null && productList.size() > 0) {
					subCategoryName = productList.get(0).getName();
				}
				btnBack.setOnClickListener(backOnclik);
			}
			// Only the first row gives the title, node id and description; a missing, empty or
			// "NULL" description shows the no-data string instead.
			if (productList != null && productList.size() > 0) {
				txtProduct.setText(productList.get(0).getName());
				selEndProductName = productList.get(0).getName();
				productId = productList.get(0).getNodeId();
				if (productList.get(0).getDescription() != null
						&& !productList.get(0).getDescription()
								.equalsIgnoreCase("NULL")
						&& productList.get(0).getDescription().length() > 0) {
					overview = productList.get(0).getDescription();
				} else {
					overview = getResources().getString(R.string.pdetail_no_data);
				}
				// working for product images
				for (int i = 0; i < productList.size(); i++) {
					if (productList.get(i).getProductImage() != null) {
						productImageList.add(productList.get(i)
								.getProductImage());
						productImageLink.add(productList.get(i)
								.getProductImageLink());

					} else if (productList.get(i).getTechDataImage() != null) {

						techDataImageList.add(productList.get(i)
								.getTechDataImage());
						techDataImageLinkList.add(productList.get(i)
								.getTechDataImageLink());
					}
				}
			}

			if (overview != null) {
				txtOverview.setText(overview, BufferType.SPANNABLE);
				myApp.setTypeFace(txtOverview, myApp.boschRegular);

			}
			// The first product image is shown inline; the zoom button appears only when there are
			// at least two images to page through.
			if (productImageList != null && productImageList.size() > 0) {

				ImageLoaderLazy imageLoader = new ImageLoaderLazy(
						ProductDetail.this,GoToApplication.EXPANSIONVERSION);
				imageLoader.DisplayImage(productImageList.get(0),
						productImageLink.get(0), imgProduct,GoToApplication.EXPANSIONVERSION);
				if (productImageList.size() > 1) {
					ibtnZoom.setVisibility(View.VISIBLE);
					ibtnZoom.setOnClickListener(overviewTabOnClickListener);
				} else {
					ibtnZoom.setVisibility(View.GONE);
				}

			} else {
				ibtnZoom.setVisibility(View.GONE);
			}

			if (isCategoryFavorites) {
				ibtnFav.setImageResource(R.drawable.product_fav_on);
			} else {
				ibtnFav.setImageResource(R.drawable.product_fav_off);
			}
			ibtnFav.setOnClickListener(overviewTabOnClickListener);

			rlProductImage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returns false so the long press is not consumed; the popup offers the first
					// product image under a "main-sub|Product Image" label.
					if (productImageList != null && productImageList.size() > 0) {
						myrespopup = new MyResoucesPopup(ProductDetail.this,
								rlProductImage, productImageList.get(0),
								"images", mainCategoryName+"-"+subCategoryName+"|Product Image");
						myrespopup.displayPopup("LEFT");

					}
					return false;
				}
			});
			// If no videos, web links or more-info links exist, the whole links area is replaced
			// by the "Data not Available" label; otherwise each of the three sections is built
			// from its own list or hidden when that list is empty.
			if (videourlList.size() > 0 || webUrlList.size() > 0
					|| infoUrlList.size() > 0) {
				txtNomedialDataLabel.setVisibility(View.GONE);
				llWebData.setVisibility(View.VISIBLE);
				myApp.setTypeFace(txtAdditionalCOntentHeader,
						myApp.boschRegular);
				myApp.setTypeFace(txtMoreInfoHeader,
						myApp.boschRegular);
				myApp.setTypeFace(txtVideosHeader, myApp.boschRegular);

				if (videourlList.size() > 0) { // FOR VIDEOURL
					// The shared bullet-row array is reallocated for each section, so after
					// onPostExecute it holds only the rows of the last section built.
					layoutBulletFeature = new LinearLayout[videourlList.size()];
					for (int idx = 0; idx < videourlList.size(); idx++) {
						View viewFeatureTitles = (LayoutInflater.from(ProductDetail.this))
								.inflate(R.layout.feature_text, null);
						final TextView txtFeaturesTitle = (TextView) viewFeatureTitles
								.findViewById(R.id.txtFeatures);
						final String videoUrl = videourlList.get(idx);
						final String videoText;
						// When there are fewer captions than URLs, the URL itself becomes the
						// caption. Example: 3 URLs and 2 texts, idx 2 > 2 - 1, so row 3 shows its
						// URL.
						if (idx > videoTextList.size() - 1) {
							videoText = videourlList.get(idx);
						} else {
							videoText = videoTextList.get(idx);
						}
						txtFeaturesTitle.setText(videoText,
								BufferType.SPANNABLE);
						// The whole row is clickable and opens the video screen with the URL,
						// caption and a "main-sub" category label; CLEAR_TOP reuses an existing
						// instance of that screen in the task.
						viewFeatureTitles.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(ProductDetail.this,
										ProductMoreVideo.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle bundle = new Bundle();
								bundle.putString("PRODUCTVIDEO", videoUrl);
								bundle.putString("PRODUCTVIDEOTEXT", videoText);
								bundle.putString("sel_category_name", mainCategoryName+"-"+subCategoryName);
								i.putExtras(bundle);
								startActivity(i);
							}
						});
						viewFeatureTitles
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										myrespopup = new MyResoucesPopup(
												ProductDetail.this,
												txtFeaturesTitle, videoUrl,
												"videos", mainCategoryName+"-"+subCategoryName,
												videoText);
										myrespopup.displayPopup("WEBURL");
										return true;
									}
								});
						// The cast to Spannable works because the text was set with
						// BufferType.SPANNABLE; the underline covers the full caption.
						String linkText = txtFeaturesTitle.getText().toString();
						Spannable spanText = (Spannable) txtFeaturesTitle
								.getText();
						spanText.setSpan(new UnderlineSpan(), 0,
								linkText.length(), 0);
						myApp.setTypeFace(txtFeaturesTitle, myApp.boschRegular);

						View viewBulletFeatures = (LayoutInflater
								.from(ProductDetail.this)).inflate(
								R.layout.feature_text_bullet, null);
						TextView txtFeatrueBullet = (TextView) viewBulletFeatures
								.findViewById(R.id.txtFeaturesBullet);
						myApp.setTypeFace(txtFeatrueBullet, myApp.boschRegular);

						layoutBulletFeature[idx] = new LinearLayout(
								ProductDetail.this);
						layoutBulletFeature[idx]
								.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));

						layoutBulletFeature[idx].addView(viewBulletFeatures);
						layoutBulletFeature[idx].addView(viewFeatureTitles);
						llVideosData.addView(layoutBulletFeature[idx]);
					}

				} else {
					llVideos.setVisibility(View.GONE);
				}
				if (webUrlList.size() > 0) {// FOR WEB URL
					layoutBulletFeature = new LinearLayout[webUrlList.size()];
					for (int idx = 0; idx < webUrlList.size(); idx++) {
						View viewFeatureTitles = (LayoutInflater
								.from(ProductDetail.this)).inflate(
								R.layout.feature_text, null);
						final TextView txtFeaturesTitle = (TextView) viewFeatureTitles
								.findViewById(R.id.txtFeatures);
						final String webUrl = webUrlList.get(idx);
						final String webText;
						if (idx > webTextList.size() - 1) {
							webText = webUrlList.get(idx);
						} else {
							webText = webTextList.get(idx);
						}
						txtFeaturesTitle.setText(webText, BufferType.SPANNABLE);
						txtFeaturesTitle
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Taps within 1000 ms of the previous accepted click are
										// ignored.
										if (SystemClock.elapsedRealtime()
												- mLastClickTime < 1000) {
											return;
										}
										mLastClickTime = SystemClock
												.elapsedRealtime();
										// Any URL containing "pdf" anywhere is opened through an
										// online document viewer by passing it, encoded, as a
										// query parameter; Uri.encode keeps ':' and '/' literal,
										// so only other reserved characters such as spaces become
										// percent escapes. Other URLs open in the in-app
										// BrowserActivity.
										if (webUrl.contains("pdf")) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setDataAndType(
													Uri.parse(
															"https://docs.google.com/viewer?url="
																	+ Uri.encode(webUrl, ":/")),
													"text/html");
											startActivity(intent);
										} else {
											Intent intent = new Intent(
													ProductDetail.this,
													BrowserActivity.class);
											intent.putExtra("about_link",
													webUrl);
											intent.putExtra("sel_category_name", mainCategoryName+"-"+subCategoryName);
											startActivity(intent);
										}
									}
								});
						txtFeaturesTitle
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										myrespopup = new MyResoucesPopup(
												ProductDetail.this,
												txtFeaturesTitle, webUrl,
												"links", mainCategoryName+"-"+subCategoryName);
										myrespopup.displayPopup("WEBURL");
										return true;
									}
								});
						String linkText = txtFeaturesTitle.getText().toString();
						Spannable spanText = (Spannable) txtFeaturesTitle
								.getText();
						spanText.setSpan(new UnderlineSpan(), 0,
								linkText.length(), 0);
						myApp.setTypeFace(txtFeaturesTitle, myApp.boschRegular);

						View viewBulletFeatures = (LayoutInflater
								.from(ProductDetail.this)).inflate(
								R.layout.feature_text_bullet, null);
						TextView txtFeatrueBullet = (TextView) viewBulletFeatures
								.findViewById(R.id.txtFeaturesBullet);
						myApp.setTypeFace(txtFeatrueBullet, myApp.boschRegular);

						layoutBulletFeature[idx] = new LinearLayout(
								ProductDetail.this);
						layoutBulletFeature[idx]
								.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));

						layoutBulletFeature[idx].addView(viewBulletFeatures);
						layoutBulletFeature[idx].addView(viewFeatureTitles);
						llAdditionalContentData
								.addView(layoutBulletFeature[idx]);
					}

				} else {
					llAdditionalContent.setVisibility(View.GONE);
				}

				if (infoUrlList.size() > 0) { // FOR MORE INFO LINKS
					layoutBulletFeature = new LinearLayout[infoUrlList.size()];
					for (int idx = 0; idx < infoUrlList.size(); idx++) {
						View viewFeatureTitles = (LayoutInflater
								.from(ProductDetail.this)).inflate(
								R.layout.feature_text, null);
						final TextView txtFeaturesTitle = (TextView) viewFeatureTitles
								.findViewById(R.id.txtFeatures);
						final String infoUrl = infoUrlList.get(idx);
						final String infoText;
						if (idx > infoTextList.size() - 1) {
							infoText = infoUrlList.get(idx);
						} else {
							infoText = infoTextList.get(idx);
						}
						txtFeaturesTitle
								.setText(infoText, BufferType.SPANNABLE);
						txtFeaturesTitle
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Same PDF check as the web links, but these rows have no
										// double-tap guard and send no category label to the
										// browser screen.
										if (infoUrl.contains("pdf")) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setDataAndType(
													Uri.parse("https://docs.google.com/viewer?url="
															+ Uri.encode(infoUrl, ":/")),
													"text/html");
											startActivity(intent);
										} else {
											Intent intent = new Intent(
													ProductDetail.this,
													BrowserActivity.class);
											intent.putExtra("about_link",
													infoUrl);
											startActivity(intent);
										}
									}
								});
						txtFeaturesTitle
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										myrespopup = new MyResoucesPopup(
												ProductDetail.this,
												txtFeaturesTitle, infoUrl,
												"links", mainCategoryName+"-"+subCategoryName);
										myrespopup.displayPopup("WEBURL");
										return true;
									}
								});
						String linkText = txtFeaturesTitle.getText().toString();
						Spannable spanText = (Spannable) txtFeaturesTitle
								.getText();
						spanText.setSpan(new UnderlineSpan(), 0,
								linkText.length(), 0);
						myApp.setTypeFace(txtFeaturesTitle, myApp.boschRegular);

						View viewBulletFeatures = (LayoutInflater
								.from(ProductDetail.this)).inflate(
								R.layout.feature_text_bullet, null);
						TextView txtFeatrueBullet = (TextView) viewBulletFeatures
								.findViewById(R.id.txtFeaturesBullet);
						myApp.setTypeFace(txtFeatrueBullet, myApp.boschRegular);

						layoutBulletFeature[idx] = new LinearLayout(
								ProductDetail.this);
						layoutBulletFeature[idx]
								.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));

						layoutBulletFeature[idx].addView(viewBulletFeatures);
						layoutBulletFeature[idx].addView(viewFeatureTitles);
						llMoreInfoData.addView(layoutBulletFeature[idx]);
					}

				} else {
					llMoreInfo.setVisibility(View.GONE);
				}

			} else {
				txtNomedialDataLabel.setVisibility(View.VISIBLE);
				txtNomedialDataLabel.setText("Data not Available");
				llWebData.setVisibility(View.GONE);
			}

			if (isAllPartFav) {
				ibtnAllFav.setImageResource(R.drawable.part_fav_on);
			} else {
				ibtnAllFav.setImageResource(R.drawable.part_fav_off);
			}

			if (isAllPartChecked) {
				ibtnAllParts.setImageResource(R.drawable.part_cb_selected);
			} else {
				ibtnAllParts.setImageResource(R.drawable.part_cb_unselected);
			}

			// Parts are always first sorted by part number using the current isAscPart toggle,
			// which the comparator then flips so the next header tap reverses the order.
			if (partList != null) {
				if (partList != null && partList.size() > 0) {
					txtNoParts.setVisibility(View.GONE);
					llParts.setVisibility(View.VISIBLE);
					int position = 0;
					Collections.sort(partList,
							new SortByPartNumber(true, false, false, false,
									isAscPart));
					// For a part search, the displayed result has the form "number - description";
					// for example "1234 - Saw blade" splits into "1234" and "Saw blade". If the
					// number contains the typed text, the row is matched by part number, otherwise
					// by description, and the list scrolls to that row. Without a match the
					// position stays 0.
					if (fromSearch && searchType.equalsIgnoreCase("Part")) {
						String[] searchParts = searchDisplayValue.split(" - ");
						String searchPartNo = searchParts[0];
						String searchPartDesc = searchParts[1];

						for (int i = 0; i < partList.size(); i++) {
							if (searchPartNo.toLowerCase().contains(
									searchText.toLowerCase())) {
								if (partList.get(i).getPartNumber()
										.equals(searchPartNo)) {

									position = i;
									break;
								}

							} else {
								if (searchPartDesc.toLowerCase().contains(
										searchText.toLowerCase())) {
									if (partList.get(i).getMaterialDescription()
											.equals(searchPartDesc)) {

										position = i;
										break;
									}
								}
							}
						}
						// The search variant also passes the search text and display value with
						// true, which the non-search variant replaces with nulls and false.
						adapter = new PartListAdapter(ProductDetail.this,
								R.layout.part_item_placeholder, partList,
								ibtnAllFav, ibtnAllParts, parentNodeId,
								mainCategoryName, searchText,
								searchDisplayValue, true, btnSelectedParts,
								mainNodeId, subNodeId, subCategoryName,
								llCartbtn, btnCart, nodeHeirchey);
					} else {
						adapter = new PartListAdapter(ProductDetail.this,
								R.layout.part_item_placeholder, partList,
								ibtnAllFav, ibtnAllParts, parentNodeId,
								mainCategoryName, null, null, false,
								btnSelectedParts, mainNodeId, subNodeId,
								subCategoryName, llCartbtn, btnCart,nodeHeirchey);
					}
					if (adapter != null) {
						adapter.setdescVisible(true);
						lstParts.setAdapter(adapter);
					}
					lstParts.setSelection(position);
				} else {
					txtNoParts.setVisibility(View.VISIBLE);
					llParts.setVisibility(View.GONE);
					llPartHelpBG.setVisibility(View.GONE);
				}
				// Header and action listeners are attached even when the list is empty, so the
				// cart and select-all buttons still respond.
				llPartNumberHeader.setOnClickListener(partTabOnClickListener);
				llDescHeader.setOnClickListener(partTabOnClickListener);
				llQtyHeader.setOnClickListener(partTabOnClickListener);
				llShipmentHeader.setOnClickListener(partTabOnClickListener);
				llPartHelpBG.setOnClickListener(partTabOnClickListener);
				ibtnAllFav.setOnClickListener(partTabOnClickListener);
				ibtnAllParts.setOnClickListener(partTabOnClickListener);
				imgSwipeArrow.setOnClickListener(partTabOnClickListener);
				btnCart.setOnClickListener(partTabOnClickListener);
				btnSelectedParts.setOnClickListener(partTabOnClickListener);
			} else {
				txtNoParts.setVisibility(View.VISIBLE);
				llParts.setVisibility(View.GONE);
				llPartHelpBG.setVisibility(View.GONE);
			}

			if (features != null && features.length() > 0) {
				llFeatureText.setVisibility(View.VISIBLE);
				txtFeatures.setVisibility(View.GONE);
				// Features are one "|"-separated string. Example: "Light|  Cordless|" splits into
				// "Light" and "  Cordless" (split drops the trailing empty entry); only the first
				// leading space is removed, and empty entries such as the one between "||" are
				// built but never added.
				String[] arrFeatures = features.split("\\|");

				layoutBulletFeature = new LinearLayout[arrFeatures.length];
				for (int idx = 0; idx < arrFeatures.length; idx++) {
					View viewFeatureTitles = (LayoutInflater
							.from(ProductDetail.this)).inflate(
							R.layout.feature_text, null);
					TextView txtFeaturesTitle = (TextView) viewFeatureTitles
							.findViewById(R.id.txtFeatures);
					if (arrFeatures[idx] != null && arrFeatures[idx].length() > 0 && arrFeatures[idx].startsWith(" ")) {
						txtFeaturesTitle.setText(arrFeatures[idx].replaceFirst(" ", ""),
								BufferType.SPANNABLE);
					} else {
						txtFeaturesTitle.setText(arrFeatures[idx],
								BufferType.SPANNABLE);
					}
					// For a text search, each feature line containing the text, ignoring case, is
					// highlighted and the features tab is brought forward.
					if (fromSearch && !searchType.equalsIgnoreCase("Part")) {
						if (txtFeaturesTitle.getText().toString().toLowerCase().contains(searchText.toLowerCase())) {
							setHilightedText(txtFeaturesTitle, searchText);
							showFeaturesTab();
						}
					}


					myApp.setTypeFace(txtFeaturesTitle, myApp.boschRegular);

					View viewBulletFeatures = (LayoutInflater
							.from(ProductDetail.this)).inflate(
							R.layout.feature_text_bullet, null);
					TextView txtFeatrueBullet = (TextView) viewBulletFeatures
							.findViewById(R.id.txtFeaturesBullet);
					myApp.setTypeFace(txtFeatrueBullet, myApp.boschRegular);

					layoutBulletFeature[idx] = new LinearLayout(
							ProductDetail.this);
					layoutBulletFeature[idx].setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));

					layoutBulletFeature[idx].addView(viewBulletFeatures);
					layoutBulletFeature[idx].addView(viewFeatureTitles);
					if (arrFeatures[idx] != null && arrFeatures[idx].length() > 0)
						llFeatureText.addView(layoutBulletFeature[idx]);
				}
			} else {
				llFeatureText.setVisibility(View.GONE);
				txtFeatures.setVisibility(View.VISIBLE);
				txtFeaturesHeadaer.setVisibility(View.GONE);
			}

			// Image and link lists are indexed together because they were filled pairwise; an
			// exception for one image skips only that row.
			if (techDataImageList.size() > 0) {
				for (int idx = 0; idx < techDataImageList.size(); idx++) {
					final String imageUrl = techDataImageLinkList.get(idx);
					final View viewTechData = (LayoutInflater
							.from(ProductDetail.this))
							.inflate(R.layout.product_techdata_item,
									null);
					final ImageView imgTechData = (ImageView) viewTechData
							.findViewById(R.id.imgTechData);

					try {
						techImagesdownload.DisplayImage(techDataImageList.get(idx), imageUrl, imgTechData);
						viewTechData.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(!isViewSwipe){
								Intent i = new Intent(ProductDetail.this,
										TechImagesZoom.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle bundle = new Bundle();
								bundle.putString("URL", imageUrl);
								bundle.putString("Technical_Data", mainCategoryName+"-"+subCategoryName+"|Technical Data");
								i.putExtras(bundle);
								startActivity(i);
							}}
						});
						viewTechData
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										myrespopup = new MyResoucesPopup(ProductDetail.this, viewTechData, imageUrl, "images", mainCategoryName+"-"+ subCategoryName+"|Technical Data");
										myrespopup.displayPopup("LEFT");
										return true;
									}


								});

						llTechData.addView(viewTechData);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				txtNoTechData.setVisibility(View.GONE);
				scrollTechData.setVisibility(View.VISIBLE);
			} else {
				txtNoTechData.setVisibility(View.VISIBLE);
				scrollTechData.setVisibility(View.GONE);
			}

			// Overview highlighting is chosen by a case-sensitive contains, unlike the features
			// check. A side-menu entry runs afterwards and therefore overrides whichever tab the
			// search picked.
			if (fromSearch) {
				if (searchType.equalsIgnoreCase("Part")) {
					showPartTab();
				} else {
					if (txtOverview.getText().toString().contains(searchText)) {
						showOverviewTab();
						setHilightedText(txtOverview, searchText);
					}
				}
			}

			if (isFromSidemenu) {
				showPartTab();
			}

			showSelectedPart();

		}
	}

	/**
	 * If the cart panel is open when a tab is tapped, fromCart is set so a tap on the parts tab
	 * reloads the list instead of just showing it.
	 */
	View.OnClickListener onClickTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (llMycart.getVisibility() == View.VISIBLE) {
				fromCart = true;
			}
			switch (v.getId()) {
			case R.id.btnOverview:
				showOverviewTab();
				break;
			case R.id.btnFeatures:
				showFeaturesTab();
				break;
			case R.id.btnTechData:
				showTechDataTab();
				break;
			case R.id.btnWeb:
				showWebTab();
				break;
			case R.id.btnParts:
				showPartTab();
				break;
			}

		}
	};
	/**
	 * Each tab method hides the other four containers and the cart panel, gives only its own
	 * button the hover background, and hides the cart buttons; showPartTab is the only one that
	 * shows them.
	 */
	private void showOverviewTab() {
		llOverview.setVisibility(View.VISIBLE);
		llFeatures.setVisibility(View.GONE);
		llTech.setVisibility(View.GONE);
		llWeb.setVisibility(View.GONE);
		llPartNo.setVisibility(View.GONE);
		llMycart.setVisibility(View.GONE);
		llProductHeader.setVisibility(View.VISIBLE);
		btnOverview.setBackgroundResource(R.drawable.overview_hover);
		btnFeatures.setBackgroundResource(R.drawable.features);
		btnTechData.setBackgroundResource(R.drawable.techdata);
		btnWeb.setBackgroundResource(R.drawable.web);
		btnPartNo.setBackgroundResource(R.drawable.partnumbers);
		btnCart.setVisibility(View.GONE);
		llCartbtn.setVisibility(View.GONE);
		llPartHelpBG.setVisibility(View.VISIBLE);
	}
	private void showFeaturesTab() {
		llOverview.setVisibility(View.GONE);
		llFeatures.setVisibility(View.VISIBLE);
		llTech.setVisibility(View.GONE);
		llWeb.setVisibility(View.GONE);
		llPartNo.setVisibility(View.GONE);
		llMycart.setVisibility(View.GONE);
		llProductHeader.setVisibility(View.VISIBLE);
		btnOverview.setBackgroundResource(R.drawable.overview);
		btnFeatures.setBackgroundResource(R.drawable.features_hover);
		btnTechData.setBackgroundResource(R.drawable.techdata);
		btnWeb.setBackgroundResource(R.drawable.web);
		btnPartNo.setBackgroundResource(R.drawable.partnumbers);
		btnCart.setVisibility(View.GONE);
		llCartbtn.setVisibility(View.GONE);
		llPartHelpBG.setVisibility(View.VISIBLE);
	}
	private void showTechDataTab() {

		llOverview.setVisibility(View.GONE);
		llFeatures.setVisibility(View.GONE);
		llTech.setVisibility(View.VISIBLE);
		llWeb.setVisibility(View.GONE);
		llPartNo.setVisibility(View.GONE);
		llMycart.setVisibility(View.GONE);
		llProductHeader.setVisibility(View.VISIBLE);
		btnOverview.setBackgroundResource(R.drawable.overview);
		btnFeatures.setBackgroundResource(R.drawable.features);
		btnTechData.setBackgroundResource(R.drawable.techdata_hover);
		btnWeb.setBackgroundResource(R.drawable.web);
		btnPartNo.setBackgroundResource(R.drawable.partnumbers);
		btnCart.setVisibility(View.GONE);
		llCartbtn.setVisibility(View.GONE);
		llPartHelpBG.setVisibility(View.VISIBLE);

	}
	private void showWebTab() {
		llOverview.setVisibility(View.GONE);
		llFeatures.setVisibility(View.GONE);
		llTech.setVisibility(View.GONE);
		llWeb.setVisibility(View.VISIBLE);
		llPartNo.setVisibility(View.GONE);
		llMycart.setVisibility(View.GONE);
		llProductHeader.setVisibility(View.VISIBLE);
		btnOverview.setBackgroundResource(R.drawable.overview);
		btnFeatures.setBackgroundResource(R.drawable.features);
		btnTechData.setBackgroundResource(R.drawable.techdata);
		btnWeb.setBackgroundResource(R.drawable.web_hover);
		btnPartNo.setBackgroundResource(R.drawable.partnumbers);
		btnCart.setVisibility(View.GONE);
		llCartbtn.setVisibility(View.GONE);
		llPartHelpBG.setVisibility(View.VISIBLE);
	}
	public void showllTab() {
		llTab.setVisibility(View.VISIBLE);
	}
	/**
	 * With fromCart clear it only switches panels, returns to the description column and hides the
	 * help overlay after 2 seconds. With fromCart set it leaves switching to PartsTask, which
	 * re-reads the parts, and resets fromCart so later taps just switch.
	 */
	public void showPartTab() {
		if (!fromCart) {
			llOverview.setVisibility(View.GONE);
			llFeatures.setVisibility(View.GONE);
			llTech.setVisibility(View.GONE);
			llWeb.setVisibility(View.GONE);
			llPartNo.setVisibility(View.VISIBLE);
			llMycart.setVisibility(View.GONE);
			llProductHeader.setVisibility(View.VISIBLE);

			ibtnAllParts.setOnClickListener(partTabOnClickListener);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					llPartHelpBG.setVisibility(View.GONE);
				}
			}, 2000);
			btnOverview.setBackgroundResource(R.drawable.overview);
			btnFeatures.setBackgroundResource(R.drawable.features);
			btnTechData.setBackgroundResource(R.drawable.techdata);
			btnWeb.setBackgroundResource(R.drawable.web);
			btnPartNo.setBackgroundResource(R.drawable.partnumbers_hover);
			btnCart.setVisibility(View.VISIBLE);
			llCartbtn.setVisibility(View.VISIBLE);
			llDescHeader.setVisibility(View.VISIBLE);
			llMoreInfoHeader.setVisibility(View.GONE);
			imgSwipeArrow.setImageResource(R.drawable.part_arrow_next);
			isMoreInfo = true;
			if (adapter != null) {
				adapter.setdescVisible(true);
				adapter.notifyDataSetChanged();
			}
			fromSearch = false;

		} else {
			llTab.setVisibility(View.VISIBLE);

			PartsTask task = new PartsTask();
			task.execute();
			fromCart = false;

		}
	}
	/**
	 * The cart badge shows the stored selected-part count; below 1 the badge is hidden and the
	 * plain cart icon is used.
	 */
	private void showSelectedPart() {
		selectedPart = preferences.getInt("selected_part", 0);

		if (selectedPart < 1) {
			btnSelectedParts.setVisibility(View.GONE);
			btnCart.setBackgroundResource(R.drawable.cart);
		} else {
			btnSelectedParts.setVisibility(View.VISIBLE);
			btnSelectedParts.setText("" + selectedPart);
			btnCart.setBackgroundResource(R.drawable.cart_on);
		}
	}

	// highlights every occurrence of the search text inside the given view
	private void setHilightedText(TextView textView, String highlightText) {
		// Both strings are lowercased with a fixed locale so match positions line up. Example:
		// "Drill drill" with "drill": the first pass finds 0 and spans [0,5), index becomes 5, the
		// next search finds 6 and spans [6,11), then indexOf returns -1 and the loop ends.
		try {
			String searchLower = highlightText.toLowerCase(Locale.ENGLISH);
			String fullLower = textView.getText().toString().toLowerCase(Locale.ENGLISH);
			Spannable spanText = (Spannable) textView.getText();
			int index = 0;
			while (index != -1) {
				if (index == 0) {
					int start = fullLower.indexOf(searchLower, index);
					spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_text_color)),
							start, start + searchLower.length(), 0);
					spanText.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.search_text_bg_color)),
							start, start + searchLower.length(), 0);
					index = start + searchLower.length();
					continue;
				}
				index = fullLower.indexOf(searchLower, index);
				if (index != -1) {
					spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_text_color)),
							index, index + searchLower.length(), 0);
					spanText.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.search_text_bg_color)),
							index, index + searchLower.length(), 0);
					index += searchLower.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads only the parts list, for returns from the cart. It clears the old list on the UI
	 * thread first, then rebuilds the adapter, forces the parts tab and badge, and scrolls to the
	 * top.
	 */
	private class PartsTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog
					.show(ProductDetail.this, getResources().getText(
							R.string.app_name), getResources().getText(
							R.string.loading));
			if(partList!=null && partList.size()>0){
			partList.clear();
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {

			FindParts findParts = new FindParts(ProductDetail.this);
			partList = findParts.getPartFromDB(nodeId, country);

			// checking whether all parts are favorites and selected
			for (int i = 0; i < partList.size(); i++) {

				if (!partList.get(i).isAddedToFav()) {
					isAllPartFav = false;
					break;
				} else {
					isAllPartFav = true;
				}
			}

			for (int i = 0; i < partList.size(); i++) {

				if (!partList.get(i).isChecked()) {
					isAllPartChecked = false;
					break;
				} else {
					isAllPartChecked = true;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (isAllPartFav) {
				ibtnAllFav.setImageResource(R.drawable.part_fav_on);
			} else {
				ibtnAllFav.setImageResource(R.drawable.part_fav_off);
			}

			if (isAllPartChecked) {
				ibtnAllParts.setImageResource(R.drawable.part_cb_selected);
			} else {
				ibtnAllParts.setImageResource(R.drawable.part_cb_unselected);
			}

			if (partList != null) {

				if (partList != null && partList.size() > 0) {

					txtNoParts.setVisibility(View.GONE);
					llParts.setVisibility(View.VISIBLE);
					// Uses the same toggle as the first load, so each reload alternates the
					// part-number order.
					Collections.sort(partList, new SortByPartNumber(true, false,
							false, false, isAscPart));
					adapter = new PartListAdapter(ProductDetail.this,
							R.layout.part_item_placeholder, partList, ibtnAllFav,
							ibtnAllParts, parentNodeId, mainCategoryName, null,
							null, false, btnSelectedParts, mainNodeId,
							subNodeId, subCategoryName, llCartbtn, btnCart,nodeHeirchey);
					adapter.setdescVisible(true);
					lstParts.setAdapter(adapter);
					lstParts.setSelection(0);
				} else {
					txtNoParts.setVisibility(View.VISIBLE);
					llParts.setVisibility(View.GONE);
					llPartHelpBG.setVisibility(View.GONE);
				}
				llPartNumberHeader.setOnClickListener(partTabOnClickListener);
				llDescHeader.setOnClickListener(partTabOnClickListener);
				llQtyHeader.setOnClickListener(partTabOnClickListener);
				llShipmentHeader.setOnClickListener(partTabOnClickListener);
				llPartHelpBG.setOnClickListener(partTabOnClickListener);
				ibtnAllFav.setOnClickListener(partTabOnClickListener);
				ibtnAllParts.setOnClickListener(partTabOnClickListener);
				imgSwipeArrow.setOnClickListener(partTabOnClickListener);
				btnCart.setOnClickListener(partTabOnClickListener);
				btnSelectedParts.setOnClickListener(partTabOnClickListener);

				llOverview.setVisibility(View.GONE);
				llFeatures.setVisibility(View.GONE);
				llTech.setVisibility(View.GONE);
				llWeb.setVisibility(View.GONE);
				llPartNo.setVisibility(View.VISIBLE);
				llMycart.setVisibility(View.GONE);
				llProductHeader.setVisibility(View.VISIBLE);
				ibtnAllParts.setOnClickListener(partTabOnClickListener);

				new Handler().postDelayed(new Runnable() {
					public void run() {
						llPartHelpBG.setVisibility(View.GONE);
					}
				}, 2000);
				btnOverview.setBackgroundResource(R.drawable.overview);
				btnFeatures.setBackgroundResource(R.drawable.features);
				btnTechData.setBackgroundResource(R.drawable.techdata);
				btnWeb.setBackgroundResource(R.drawable.web);
				btnPartNo.setBackgroundResource(R.drawable.partnumbers_hover);
				btnCart.setVisibility(View.VISIBLE);
				llCartbtn.setVisibility(View.VISIBLE);
				llDescHeader.setVisibility(View.VISIBLE);
				llMoreInfoHeader.setVisibility(View.GONE);
				imgSwipeArrow.setImageResource(R.drawable.part_arrow_next);
				showSelectedPart();
			} else {
				txtNoParts.setVisibility(View.VISIBLE);
				llParts.setVisibility(View.GONE);
				llPartHelpBG.setVisibility(View.GONE);
			}
		}
	}

	View.OnClickListener overviewTabOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 500 ms guard, sharing mLastClickTime with the web-link guard.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			switch (v.getId()) {
			case R.id.ibtnFav:
				// The heart toggles between removing and inserting this node as a favorite
				// category, based on the state last loaded or changed.
				if (isCategoryFavorites) {
					deleteCategoryavorites();

				} else {
					insCategoryavorites();
				}
				break;
			case R.id.ibtnZoom:

				// The image list is copied into an array because the bundle carries a String array
				// to ProductMoreimages.
				String productImagersTemp[] = new String[productImageList
						.size()];
				for (int idx = 0; idx < productImageList.size(); idx++) {
					productImagersTemp[idx] = productImageList.get(idx);
				}
				Intent intent = new Intent(ProductDetail.this,
						ProductMoreimages.class);
				Bundle bundle = new Bundle();
				bundle.putString("CATEGORYNAME", selEndProductName);
				bundle.putStringArray("IMAGEARRAY", productImagersTemp);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}

		}
	};
	@SuppressLint("Recycle")
	View.OnTouchListener onTouchSwipeView = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Utils.closekeypad(v, ProductDetail.this);
			MotionEvent event1 = MotionEvent.obtain(event);
			boolean result = false;
			try {
				result = swipeDetectorView.onTouchEvent(event1);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if (result) {
				return true;
			} else {
				return v.onTouchEvent(event1);
			}
		}
	};
	/**
	 * Animates whichever tab is visible and, when the animation ends, steps one tab back: Parts to
	 * Web, Web to Tech, Tech to Features, Features to Overview. From Overview it stores the back
	 * node ids and returns to CategoryDetail, closing this screen.
	 */
	private void onRightSwipeView() {
		Animation animeSwipe = AnimationUtils.loadAnimation(ProductDetail.this,
				R.anim.swipe_activity_right);
		if (llOverview.getVisibility() == View.VISIBLE) {
			llOverview.startAnimation(animeSwipe);
		}
		if (llTech.getVisibility() == View.VISIBLE)
			llTech.startAnimation(animeSwipe);
		if (llFeatures.getVisibility() == View.VISIBLE)
			llFeatures.startAnimation(animeSwipe);
		if (llWeb.getVisibility() == View.VISIBLE)
			llWeb.startAnimation(animeSwipe);
		if (llPartNo.getVisibility() == View.VISIBLE)
			llPartNo.startAnimation(animeSwipe);

		// startAnimation only schedules the animation, so attaching the listener afterwards still
		// receives onAnimationEnd.
		animeSwipe.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (llOverview.getVisibility() == View.VISIBLE) {
					Editor editor = preferences.edit();
					editor.putInt("nodeid", mainBackNodeId);
					editor.putInt("parent_nodeid", mainBackParentId);
					editor.commit();
					Intent intent = new Intent(ProductDetail.this,
							CategoryDetail.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ProductDetail.this.finish();
				} else if (llFeatures.getVisibility() == View.VISIBLE) {
					llOverview.setVisibility(View.VISIBLE);
					llFeatures.setVisibility(View.GONE);
					btnOverview.setBackgroundResource(R.drawable.overview_hover);
					btnFeatures.setBackgroundResource(R.drawable.features);
				} else if (llTech.getVisibility() == View.VISIBLE) {
					llFeatures.setVisibility(View.VISIBLE);
					llTech.setVisibility(View.GONE);
					btnTechData.setBackgroundResource(R.drawable.techdata);
					btnFeatures
							.setBackgroundResource(R.drawable.features_hover);
				} else if (llWeb.getVisibility() == View.VISIBLE) {
					llTech.setVisibility(View.VISIBLE);
					llWeb.setVisibility(View.GONE);
					btnTechData.setBackgroundResource(R.drawable.techdata_hover);
					btnWeb.setBackgroundResource(R.drawable.web);
				} else if (llPartNo.getVisibility() == View.VISIBLE) {
					llWeb.setVisibility(View.VISIBLE);
					llPartNo.setVisibility(View.GONE);
					btnWeb.setBackgroundResource(R.drawable.web_hover);
					btnPartNo.setBackgroundResource(R.drawable.partnumbers);
					btnCart.setVisibility(View.GONE);
					llCartbtn.setVisibility(View.GONE);
				}

			}
		});

	}
	/**
	 * Steps one tab forward on animation end: Overview to Features to Tech to Web to Parts. The
	 * parts panel is not animated here because a left fling on the parts tab is handled by
	 * onLeftSwipe instead.
	 */
	private void onLeftSwipeView() {
		Animation animeSwipe = AnimationUtils.loadAnimation(ProductDetail.this,
				R.anim.swipe_activity_left);
		if (llOverview.getVisibility() == View.VISIBLE) {
			llOverview.startAnimation(animeSwipe);
		}
		if (llTech.getVisibility() == View.VISIBLE)
			llTech.startAnimation(animeSwipe);
		if (llFeatures.getVisibility() == View.VISIBLE)
			llFeatures.startAnimation(animeSwipe);
		if (llWeb.getVisibility() == View.VISIBLE)
			llWeb.startAnimation(animeSwipe);
		animeSwipe.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (llOverview.getVisibility() == View.VISIBLE) {
					llOverview.setVisibility(View.GONE);
					llFeatures.setVisibility(View.VISIBLE);
					btnOverview.setBackgroundResource(R.drawable.overview);
					btnFeatures.setBackgroundResource(R.drawable.features_hover);
				} else if (llFeatures.getVisibility() == View.VISIBLE) {
					llTech.setVisibility(View.VISIBLE);
					llFeatures.setVisibility(View.GONE);
					btnTechData.setBackgroundResource(R.drawable.techdata_hover);
					btnFeatures.setBackgroundResource(R.drawable.features);
				} else if (llTech.getVisibility() == View.VISIBLE) {
					llTech.setVisibility(View.GONE);
					llWeb.setVisibility(View.VISIBLE);
					btnTechData.setBackgroundResource(R.drawable.techdata);
					btnWeb.setBackgroundResource(R.drawable.web_hover);
				} else if (llWeb.getVisibility() == View.VISIBLE) {
					llWeb.setVisibility(View.GONE);
					// Entering the parts tab from Web reloads the list when coming back from the
					// cart; otherwise it shows the panel in the description view.
					if (fromCart)
						showPartTab();
					else {
						llPartNo.setVisibility(View.VISIBLE);
						btnWeb.setBackgroundResource(R.drawable.web);
						btnPartNo
								.setBackgroundResource(R.drawable.partnumbers_hover);
						btnCart.setVisibility(View.VISIBLE);
						llCartbtn.setVisibility(View.VISIBLE);
						llDescHeader.setVisibility(View.VISIBLE);
						llMoreInfoHeader.setVisibility(View.GONE);
						imgSwipeArrow
								.setImageResource(R.drawable.part_arrow_next);
						isMoreInfo = true;
						if (adapter != null) {
							adapter.setdescVisible(true);
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
		});

	}
	/**
	 * Writes the back target into the node keys that CategoryDetail reads, then opens it with
	 * CLEAR_TOP and finishes this activity.
	 */
	OnClickListener backOnclik = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Editor editor = preferences.edit();
			editor.putInt("nodeid", mainBackNodeId);
			editor.putInt("parent_nodeid", mainBackParentId);
			editor.commit();
			Intent intent = new Intent(ProductDetail.this, CategoryDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ProductDetail.this.finish();

		}
	};

	private OnClickListener partTabOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Select-all favorites is a toggle: remove all when every part is a favorite,
			// otherwise insert all in the background.
			case R.id.ibtnAllFav:
				if (isAllPartFav) {
					deleteAllPartsFavorites();
				} else {
					InsertAllpartsFavorites task = new InsertAllpartsFavorites();
					task.execute();
				}
				break;
			case R.id.ibtnAllParts:
				if (isAllPartChecked) {
					deleteAllPartsFromMyCart();
				} else {
					InsertAllpartsToMyCart task = new InsertAllpartsToMyCart();
					task.execute();
				}

				break;
			// Each column header sorts by that column with its toggle and shows only that column's
			// sort arrow; the comparator updates the arrow image and flips the toggle.
			case R.id.llDescHeader:
				Collections.sort(partList, new SortByPartNumber(false, true,
						false, false, isAscDesc));
				imgSortParts.setVisibility(View.INVISIBLE);
				imgsortDesc.setVisibility(View.VISIBLE);
				imgSortQty.setVisibility(View.INVISIBLE);
				imgSortShipment.setVisibility(View.INVISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.llPartNumberHeader:
				Collections.sort(partList, new SortByPartNumber(true, false,
						false, false, isAscPart));
				imgSortParts.setVisibility(View.VISIBLE);
				imgsortDesc.setVisibility(View.INVISIBLE);
				imgSortQty.setVisibility(View.INVISIBLE);
				imgSortShipment.setVisibility(View.INVISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.llQtyHeader:
				Collections.sort(partList, new SortByPartNumber(false, false,
						true, false, isAscQty));
				imgSortParts.setVisibility(View.INVISIBLE);
				imgsortDesc.setVisibility(View.INVISIBLE);
				imgSortQty.setVisibility(View.VISIBLE);
				imgSortShipment.setVisibility(View.INVISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.llShipmentHeader:
				Collections.sort(partList, new SortByPartNumber(false, false,
						false, true, isAscShipment));
				imgSortParts.setVisibility(View.INVISIBLE);
				imgsortDesc.setVisibility(View.INVISIBLE);
				imgSortQty.setVisibility(View.INVISIBLE);
				imgSortShipment.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.btnCart:
			case R.id.btnSelectedParts:
				// If a country is known, the cart panel is built at once; otherwise location
				// lookup runs first and gettingLocation builds the panel when it finishes. The tab
				// bar is hidden in both cases. myrespopup is cleared so activity results go to the
				// cart view.
				if(countrySelction.isCountrySelect()){
					isMyCartVisible = true;
					if(llMycart!=null){
						llMycart.removeAllViews();
					}

					myCartView = new MyCartView(ProductDetail.this,llMycart, true,llProductHeader,llPartNo);
					myCartView.setLayout();
					myCartView.setOnFinishListener(cartFinishListener);
					myrespopup=null;
				}else{
					countrySelction.gettingLocation(gettingLocation, "MyCart");

				}
				llTab.setVisibility(View.GONE);
				break;
			case R.id.imgSwipeArrow:
				// The arrow toggles between the description column and the more-info columns,
				// doing the same as a horizontal fling on the parts tab.
				if (isMoreInfo) {
					onLeftSwipe();
				} else {
					onRightSwipe();
				}
				break;
			case R.id.llPartHelpBG:
				v.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Hides the description column in favor of the more-info columns and tells the adapter to
	 * redraw its rows the same way.
	 */
	private void onLeftSwipe() {
		llDescHeader.setVisibility(View.GONE);
		llMoreInfoHeader.setVisibility(View.VISIBLE);
		isMoreInfo = false;
		imgSwipeArrow.setImageResource(R.drawable.part_arrow_previous);
		if (adapter != null) {
			adapter.setdescVisible(false);
			adapter.notifyDataSetChanged();
		}
	}
	private void onRightSwipe() {
		llDescHeader.setVisibility(View.VISIBLE);
		llMoreInfoHeader.setVisibility(View.GONE);
		imgSwipeArrow.setImageResource(R.drawable.part_arrow_next);
		isMoreInfo = true;
		if (adapter != null) {
			adapter.setdescVisible(true);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * insert all parts to MyCart
	 *
	 */
	private class InsertAllpartsToMyCart extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ProductDetail.this, getString(R.string.app_name),
					getString(R.string.loading));
			progressDialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The transaction is marked successful only if the insert returns without throwing;
			// endTransaction and close run in every case.
			boolean result = false;
			try {
				database.open();
				database.startTransaction();
				result = database.insertAllPartsToMyCart(mainCategoryName,
						mainNodeId, subCategoryName, subNodeId, productId,
						partList);
				database.transactionSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Unchecked parts are counted before they are all marked checked, so only the new
			// additions raise the stored count. Example: stored 3, five parts with two already
			// checked adds 3, giving 6.
			if (result) {
				selectedPart = preferences.getInt("selected_part", 0);
				int value=0;
				for(int i=0;i<partList.size(); i++){
					if (!partList.get(i).isChecked()) {
						value++;
					}
				}
				selectedPart= selectedPart+value;
				if(selectedPart>0){
					btnSelectedParts.setVisibility(View.VISIBLE);
					btnCart.setBackgroundResource(R.drawable.cart_on);
				}
				preferences.edit().putInt("selected_part", selectedPart)
						.commit();

				btnSelectedParts.setText("" + selectedPart);
				for (int i = 0; i < partList.size(); i++) {
					partList.get(i).setChecked(true);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ibtnAllParts.setImageResource(R.drawable.part_cb_selected);
				isAllPartChecked = true;
			}
		}
	}

	/**
	 * insert all parts to favorites
	 *
	 */
	private class InsertAllpartsFavorites extends
			AsyncTask<Void, Void, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ProductDetail.this, getString(R.string.app_name),
					getString(R.string.loading));
			progressDialog.setCancelable(false);
		}

		@Override
		protected Long doInBackground(Void... params) {
			// Returns the count from the favorites insert; a failure leaves it at 0, and the icon
			// is then left unchanged.
			long add = 0;
			try {
				database.open();
				add = database.insertAllProductsParts(partList, parentNodeId,nodeHeirchey);
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return add;
		}

		@Override
		protected void onPostExecute(Long add) {
			super.onPostExecute(add);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The all-favorites icon and flag change only when rows were inserted and an adapter
			// exists.
			if (add > 0) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					ibtnAllFav.setImageResource(R.drawable.part_fav_on);
					isAllPartFav = true;
				}
			}
		}
	}

	/**
	 * Part sorting
	 *
	 */
	public class SortByPartNumber implements Comparator<Parts> {

		boolean isPart, isDesc, isQty, isShipment, isAsc;

		public SortByPartNumber(boolean isPart, boolean isDesc, boolean isQty,
				boolean isShipment, boolean isAsc) {
			this.isPart = isPart;
			this.isDesc = isDesc;
			this.isQty = isQty;
			this.isShipment = isShipment;
			this.isAsc = isAsc;
		}

		@Override
		public int compare(Parts item1, Parts item2) {
			if (isPart) {
				if (!isAsc) {
					isAscPart = true;
					isAscDesc = false;
					isAscQty = false;
					isAscShipment = false;
					imgSortParts.setImageResource(R.drawable.tech_arrow_top);
					return item1.getPartNumber().compareTo(
							item2.getPartNumber());
				} else {
					isAscPart = false;
					imgSortParts.setImageResource(R.drawable.tech_arrow_down);
					return item2.getPartNumber().compareTo(
							item1.getPartNumber());
				}
			} else if (isDesc) {

				if (!isAsc) {
					isAscPart = false;
					isAscDesc = true;
					isAscQty = false;
					isAscShipment = false;
					imgsortDesc.setImageResource(R.drawable.tech_arrow_top);
					return item1.getMaterialDescription().compareTo(
							item2.getMaterialDescription());
				} else {
					isAscDesc = false;
					imgsortDesc.setImageResource(R.drawable.tech_arrow_down);
					return item2.getMaterialDescription().compareTo(
							item1.getMaterialDescription());
				}

			} else if (isQty) {

				if (!isAsc) {
					isAscPart = false;
					isAscDesc = false;
					isAscQty = true;
					isAscShipment = false;
					imgSortQty.setImageResource(R.drawable.tech_arrow_top);

					return Integer.valueOf(item1.getMaxQty().intValue()).compareTo(
							Integer.valueOf(item2.getMaxQty().intValue()));
				} else {
					isAscQty = false;
					imgSortQty.setImageResource(R.drawable.tech_arrow_down);

					return Integer.valueOf(item2.getMaxQty().intValue()).compareTo(
							Integer.valueOf(item1.getMaxQty().intValue()));
				}

			} else {

				if (!isAsc) {
					isAscPart = false;
					isAscDesc = false;
					isAscQty = false;
					isAscShipment = true;
					imgSortShipment.setImageResource(R.drawable.tech_arrow_top);

					return Integer.valueOf(item1.getShipmentDays()).compareTo(
							Integer.valueOf(item2.getShipmentDays()));
				} else {
					isAscShipment = false;
					imgSortShipment.setImageResource(R.drawable.tech_arrow_down);

					return Integer.valueOf(item2.getShipmentDays()).compareTo(
							Integer.valueOf(item1.getShipmentDays()));

				}

			}

		}
	}
	/**
	 * Runs on the UI thread. Local flags and the icon are cleared only if the database reports at
	 * least one deleted favorite for this node.
	 */
	private void deleteAllPartsFavorites() {
		try {
			database.open();
			if (database.deleteproductpartsFavoritsByCateory(nodeId) > 0) {
				for (int i = 0; i < partList.size(); i++) {
					partList.get(i).setAddedToFav(false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ibtnAllFav.setImageResource(R.drawable.part_fav_off);
				isAllPartFav = false;
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The product name, node, parent and path are stored; the icon, flag and success toast change
	 * only when the insert reports a positive result.
	 */
	private void insCategoryavorites() {

		try {
			database.open();
			if (database.insertCategoryFavorits(selEndProductName, nodeId,
					parentNodeId,nodeHeirchey) > 0) {
				ibtnFav.setImageResource(R.drawable.product_fav_on);
				isCategoryFavorites = true;
				Toast.makeText(ProductDetail.this, "Added to Favorites Successfully",
						Toast.LENGTH_LONG).show();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * The icon and flag change only when a row was deleted, but the removal toast is shown
	 * whenever no exception occurs.
	 */
	private void deleteCategoryavorites() {
		try {
			database.open();
			if (database.deleteCategoryFavorits(nodeId, parentNodeId) > 0) {
				ibtnFav.setImageResource(R.drawable.product_fav_off);
				isCategoryFavorites = false;
			}
			database.close();
			Toast.makeText(ProductDetail.this, "Removed from Favorites Successfully",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	private class SwipeGestureDetectorView extends
			SimpleOnGestureListener {
		private MotionEvent mLastOnDownEvent = null;
		/**
		 * Pixel and velocity thresholds: a fling counts only when it moves more than 200 px
		 * sideways at more than 200 px/s.
		 */
		private static final int SWIPE_MIN_DISTANCE = 200;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			isViewSwipe = false;
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// The down event is kept so onFling can still measure distance when the framework
			// passes a null start event.
			mLastOnDownEvent = e;
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			isViewSwipe = false;
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1 == null)
				e1 = mLastOnDownEvent;

			if (e1 == null || e2 == null)
				return false;

			try {

				// diff is start x minus end x, so a positive value is a leftward move. Example:
				// start 500, end 250 gives 250 > 200, a left swipe. On the parts tab, a right
				// swipe first returns from more-info to description, and only a second right swipe
				// leaves the tab.
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				float diff = e1.getX() - e2.getX();

				if (diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (llPartNo.getVisibility() == View.VISIBLE)
					    onLeftSwipe();
					else {
						isViewSwipe = true;
						onLeftSwipeView();}
				} else if (-diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (llPartNo.getVisibility() == View.VISIBLE) {
						if (!isMoreInfo)
							onRightSwipe();
						else {
							isViewSwipe = true;
							onRightSwipeView();
						}
					} else {
						isViewSwipe = true;
						onRightSwipeView();
					}

				}
			} catch (Exception e) {
			}
			// Always returns false, so the fling is never reported as consumed.
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the normal view dispatch first and then the swipe detector, so
		// flings are recognized even over children that consume touches.
		super.dispatchTouchEvent(ev);
		return swipeDetectorView.onTouchEvent(ev);
	}
	@Override
	public void onBackPressed() {
		Editor editor = preferences.edit();
		editor.putInt("nodeid", mainBackNodeId);
		editor.putInt("parent_nodeid", mainBackParentId);
		editor.commit();
		Intent intent = new Intent(ProductDetail.this, CategoryDetail.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ProductDetail.this.finish();
	}
	/**
	 * delete All parts from MyCart
	 *
	 */
	private void deleteAllPartsFromMyCart() {
		// Runs on the UI thread. The stored count drops by the full list size, not by how many
		// parts were checked, and is clamped to 0. Example: stored 4 with five parts gives -1, so
		// 0 is stored and the badge hidden.
		try {

			database.open();
			database.startTransaction();

			if (database.deleteAllPartFromMyCart(productId) > 0) {
				selectedPart = preferences.getInt("selected_part", 0);
				selectedPart = selectedPart - partList.size();

				if (selectedPart < 1) {
					preferences.edit().putInt("selected_part", 0).commit();
					btnSelectedParts.setVisibility(View.GONE);
					btnCart.setBackgroundResource(R.drawable.cart);

				} else {
					preferences.edit().putInt("selected_part", selectedPart)
							.commit();

					btnSelectedParts.setVisibility(View.VISIBLE);
					btnCart.setBackgroundResource(R.drawable.cart_on);
					btnSelectedParts.setText("" + selectedPart);
				}

				for (int i = 0; i < partList.size(); i++) {
					partList.get(i).setChecked(false);
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ibtnAllParts.setImageResource(R.drawable.part_cb_unselected);
				isAllPartChecked = false;
			}
			database.transactionSuccess();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}
	private HeaderMain header;

	private GettingLocation gettingLocation = new GettingLocation() {

		@Override
		public void onAfterGettingLocation(Location location, String myCountry) {

			isMyCartVisible = true;
			if(llMycart!=null){
				llMycart.removeAllViews();
			}

			myCartView = new MyCartView(ProductDetail.this,llMycart, true,llProductHeader,llPartNo);
			myCartView.setLayout();
			myCartView.setOnFinishListener(cartFinishListener);
			myrespopup=null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ConstantsValues.closekeypad(txtOverview, ProductDetail.this);
	}

	@Override
	protected void onStart() {
		// Refreshes an already-built cart panel when the screen becomes visible again.
		super.onStart();
		if (myCartView != null) {
			myCartView.refreshWishlistTree();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request 1010 go to the open resource popup if there is one, otherwise to the
		// cart view.
		if (requestCode == 1010) {
			if (myrespopup != null) {
				myrespopup.onActivityResult(requestCode, resultCode, data);
			} else if (myCartView != null) {
				myCartView.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

}
