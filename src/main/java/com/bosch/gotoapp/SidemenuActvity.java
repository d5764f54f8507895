/*
 * Shows a full-screen side menu over the screen that opened it, built from a category tree read
 * from app-private serialized files and from favorites read from the local database. onCreate
 * restores saved node ids from default shared preferences, binds every view in init, starts a
 * background load of the favorites, and then fills the expandable category list. The favorites
 * icon gets its click listener only after that load finishes. One shared click listener dispatches
 * by view identity, and the isClik flag records that a submenu popup (favorites, social media or
 * contact) is open, so the next icon tap closes it instead of acting. Closing the menu plays a
 * slide-out animation: its start listener writes reordered favorites to the database on a worker
 * thread, and its end listener finishes the activity or routes back to the product detail screen.
 */
package com.bosch.gotoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bosch.gotoapp.adapter.HelpImagesAdapter;
import com.bosch.gotoapp.adapter.ScreenSlidePageFragment;
import com.bosch.gotoapp.adapter.SideMenuFavoritesCategoryAdapter;
import com.bosch.gotoapp.adapter.SideMenuFavoritesPartsAdapter;
import com.bosch.gotoapp.adapter.SidemenucategoryExpansionAdapter;
import com.bosch.gotoapp.utils.GotoAppLocationFinder;
import com.bosch.gotoapp.utils.Sync;
import com.google.android.youtube.player.YouTubeIntents;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.CategoryFavorites;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.bean.ProductsPartsFavorites;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.GettingLocation;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A FragmentActivity so the help pager can use the support fragment manager. The window background
 * is made transparent in onCreate, so only the menu panel covers the screen below.
 */
public class SidemenuActvity extends FragmentActivity {

    private ImageButton imgbtnHome, imgbtnSync, imgbtnsalesNetwork, imgbtnMygotoresouces, imgbtnMycart, imgbtnMyfavorites, imgbtnSocialmedia, imgbtnContactsus, imgbtnHelp;
    private TextView txtSelectCountryLabelName, txtAppname, txtBoschbottonlabel, txtBoschbottonVersionlabel, txtSyncDate;
    private LinearLayout linlayoutRow1, linloutListing;
    private RelativeLayout linlayoutRow2, rLayoutSideMenuMain;
    private LinearLayout linlayoutRow3, linloutMainmenu, linloutExplistmenu;
    private LinearLayout lilloutClikmenurow1, lilloutClikmenurow2, lilloutClikmenurow3, linloutAddmenurow1, linloutAddmenurow2, linloutAddmenurow3;
    private ExpandableListView expListviewhomeMenu;
    private ImageView imgArrowrow1, imgStartinglinerow1, imgEndinglinerow1;
    private ImageView imgArrowrow2, imgStartinglinerow2, imgEndinglinerow2;
    private ImageView imgArrowrow3, imgStartinglinerow3, imgEndinglinerow3, imgSideMEnu;
    private ArrayList<Category> alParentcategory;
    private LayoutInflater layoutInflater;
    /**
     * isClik is true while a submenu popup is open; every icon branch in onClick checks it first.
     * isFav is set only when the favorites popup opens and is never cleared here; the slide-out
     * end listener later hands it to setResultForFav.
     */
    private boolean isClik, isFav;
    /**
     * Reused buffer for getLocationOnScreen in the three popup runnables: index 0 holds the x and
     * index 1 the y screen coordinate of the tapped icon.
     */
    int[] location = new int[2];
    Point point;
    private Activity act;
    /**
     * Restored from default shared preferences in onCreate. mainParentNodeId comes from the
     * "expnsion_group_position" key but holds a category node id, not a list index; -1 means no
     * group was saved.
     */
    private int nodeId, parentNodeID, mainParentNodeId;
    private GoToDataSource database;
    private Animation animationHide = null, animationShow = null, animationUp = null;
    private ArrayList<Category> modifycategoryList;
    private ImageView imgAlert;
    private ImageButton imgbtnCloseLeft, imgbtnClose;
    private Button btnBack, btnClerall, btnEdit;
    private Button btnCartIndicator;
    private LinearLayout linloutSelimges, llSyncDate;
    private Gallery helpGallry;
    private SharedPreferences preferences;
    private int currentHelpImages = 0;
    /**
     * Set only in onNewIntent from the "isFromMycart" extra. When the caller is the product detail
     * screen, the slide-out end listener uses it to choose between restarting that screen and
     * setResultForFav.
     */
    private boolean isFromMyCart;
    private LinearLayout linloutOuterScrren, llCartIndicator;
    private GoToApplication myApp;
    private HelpImagesAdapter helpImagesAdapter;
    /**
     * Fully qualified class name of the calling activity, taken from the "sideMenufromhome" extra.
     * It stays empty when the intent has no extras. onClick and animListener compare it to decide
     * whether to finish back to the caller or to start a new activity.
     */
    String strClassName = "";
    /**
     * Eight help drawables. The array length sets both the number of pager pages and the number of
     * indicator dots built in init.
     */
    private int[] helpImgesArray = {R.drawable.help_1, R.drawable.help_2, R.drawable.help_3, R.drawable.help_4, R.drawable.help_5, R.drawable.help_6, R.drawable.help_7, R.drawable.help_8};
    private RelativeLayout relloutHelp, ralloutMainSwipe, relloutMycart, relloutPartNumbers, relloutProductCategory;

    /**
     * Detects left flings on the left strip and on the category list; a qualifying fling closes
     * the menu the same way as the close icon.
     */
    private GestureDetector swipeDetectorView;
    /*Favorites listing*/
    private DragSortListView listviewCatFav;
    private SideMenuFavoritesPartsAdapter sidemenuFavoritesPartsAdapter;
    private SideMenuFavoritesCategoryAdapter sidemenuFavoritesCatAdapter;
    /*DeRagging Flag*/
    private boolean isDragParts = false, isDragCat = false;
    private SidemenucategoryExpansionAdapter sidemenuCategoryExpAdapter;
    /**
     * Child category lists keyed by an Integer, passed as-is to the expansion adapter. It stays
     * null when the serialized file is missing or cannot be read.
     */
    private HashMap<Integer, ArrayList<Category>> hashMapCategorymenu;

    /**
     * Edit mode of whichever favorites list is showing. One flag serves both lists; btnBack resets
     * it to false along with the button label.
     */
    private boolean isDelete;

    /**
     * Group index of the only expanded category group. It starts at 0, so if no saved node is
     * found, setValuetoUi expands group 0.
     */
    private int lastExpandedGroupPosition;
    private Resources res;
    private Button btnImprintLink = null;

    GotoAppLocationFinder mLocationFinder = null;
    ProgressDialog dialogGettingLocation = null;
    LocationUtils locationUtils = null;
    /**
     * Decides whether a country is already chosen. When none is, sync and cart first run a
     * location lookup, and gettingLocation resumes the action by its tag.
     */
    private CountrySelection countrySelction;
    private String clicTag = "";
    /**
     * These two flags tell the clear-all and edit buttons which favorites list is showing:
     * category favorites or part favorites.
     */
    private boolean isClickCatFav;
    private boolean isClikPartsFav;
    /**
     * Country code from the "select_country" preference, refreshed in setCountrySelectionText. It
     * picks the contact number, e-mail recipients and social links in the popups.
     */
    private String country = "";
    private static String tempbuildVersion = "18";
    /**
     * Public and static, so it can be read outside this activity. It is set true only just before
     * the Facebook link opens, and false before the Twitter and YouTube actions.
     */
    public static boolean isFromFacebook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sidemenulayout_layout);

        // A transparent window background lets the screen underneath show through wherever the
        // menu panel does not cover it.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);

        act = SidemenuActvity.this;
        myApp = GoToApplication.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(act);
        // Node ids saved by other screens. They are handed to the expansion adapter, and
        // mainParentNodeId selects the group to expand and move to the top.
        nodeId = preferences.getInt("nodeid", 0);
        parentNodeID = preferences.getInt("parent_nodeid", 0);
        mainParentNodeId = preferences.getInt("expnsion_group_position", -1);
        layoutInflater = LayoutInflater.from(act);
        database = new GoToDataSource(this);
        // Must exist before init attaches the pager adapter, because the adapter's getItem
        // delegates fragment creation to this object.
        helpAdapter = new ScreenSlidePageFragment(act, helpImgesArray);

        swipeDetectorView = new GestureDetector(new SwipeGestureDetectorView());
        res = getResources();
        countrySelction = new CountrySelection(act);

        // The caller's class name decides the routing in onClick and animListener; without extras
        // it stays the empty string set at the field.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strClassName = bundle.getString("sideMenufromhome");
        }

        // init must run first: setValuetoUi uses the expandable list bound there. The favorites
        // load runs off the UI thread and may finish after setValuetoUi.
        init();
        new FavoritesCatandParts().execute();
        setValuetoUi();


    }

    @SuppressWarnings("deprecation")
    private void init() {

        /*Sync Date*/
        txtSyncDate = (TextView) findViewById(R.id.txtSyncDate);
        imgAlert = (ImageView) findViewById(R.id.imgAlert);
        llSyncDate = (LinearLayout) findViewById(R.id.llSyncDate);
        btnCartIndicator = (Button) findViewById(R.id.btnCartIndicator);

        // The sync date is stored as year-month-day and shown as "Updated" followed by the
        // abbreviated English month, two-digit day and four-digit year. If parsing fails, the
        // label keeps its layout text.
        String syncDate = preferences.getString("sync_date", Constant.SYNC_DATE);
        SimpleDateFormat toDate2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat fromDate2 = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        try {
            Date currentDate2 = toDate2.parse(syncDate);
            String setFromDate2 = fromDate2.format(currentDate2);
            txtSyncDate.setText("Updated " + setFromDate2);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }


        // Wires the four footer links. The imprint button is looked up again just below and gets a
        // literal underlined "Imprint" label in place of the string resource set here.
        setupMenuFooter();
        /*My Cart*/
        relloutMycart = (RelativeLayout) findViewById(R.id.relloutMycart);
        relloutMycart.setOnClickListener(onClick);
        /*Sync icon show and hide*/
        if (preferences.getBoolean("update_on", false)) {
            imgAlert.setVisibility(View.VISIBLE);
        } else {
            imgAlert.setVisibility(View.GONE);
        }
        /*My cart*/
        llCartIndicator = (LinearLayout) findViewById(R.id.llCartIndicator);
        llCartIndicator.setOnClickListener(onClick);
        // Count of selected cart parts. A count of 3 shows the badge text "3"; zero or less hides
        // the badge.
        int selectedCount = preferences.getInt("selected_part", 0);
        if (selectedCount > 0) {
            btnCartIndicator.setText("" + selectedCount);
            btnCartIndicator.setVisibility(View.VISIBLE);
        } else {
            btnCartIndicator.setVisibility(View.GONE);
        }
        // Overlay behind the popups, hidden until a popup opens. Tapping it calls isClikEnable
        // through onClick and so closes the popup.
        linloutOuterScrren = (LinearLayout) findViewById(R.id.linloutOuterScrren);
        linloutOuterScrren.setVisibility(View.GONE);
        linloutOuterScrren.setOnClickListener(onClick);

        // Left strip that takes both clicks and swipe touches. A left fling here slides the menu
        // out. Its width also sizes every popup.
        linloutSidemenuNotClikable = (LinearLayout) findViewById(R.id.linearSideMenuNotClikable);
        linloutSidemenuNotClikable.setOnClickListener(onClick);
        linloutSidemenuNotClikable.setOnTouchListener(onTouchSwipeView);

        rLayoutSideMenuMain = (RelativeLayout) findViewById(R.id.rLayoutSideMenuMain);

        imgSideMEnu = (ImageView) findViewById(R.id.imgsidemeuclose);
        imgSideMEnu.setOnClickListener(onClick);

        imgbtnHome = (ImageButton) findViewById(R.id.imgbtn_home);
        imgbtnHome.setOnClickListener(onClick);
        imgbtnSync = (ImageButton) findViewById(R.id.imgbtn_sync);
        imgbtnSync.setOnClickListener(onClick);
        imgbtnsalesNetwork = (ImageButton) findViewById(R.id.imgbtn_salesnetwork);
        imgbtnsalesNetwork.setOnClickListener(onClick);
        imgbtnMygotoresouces = (ImageButton) findViewById(R.id.imgbtn_mygotoresources);
        imgbtnMygotoresouces.setOnClickListener(onClick);
        imgbtnMycart = (ImageButton) findViewById(R.id.imgbtn_mycart);
        imgbtnMycart.setOnClickListener(onClick);
        imgbtnMyfavorites = (ImageButton) findViewById(R.id.imgbtn_myfavorites);

        imgbtnSocialmedia = (ImageButton) findViewById(R.id.imgbtn_socialmedia);
        imgbtnSocialmedia.setOnClickListener(onClick);

        imgbtnContactsus = (ImageButton) findViewById(R.id.imgbtn_contactsus);
        imgbtnContactsus.setOnClickListener(onClick);


        imgbtnHelp = (ImageButton) findViewById(R.id.imgbtn_help);
        imgbtnHelp.setOnClickListener(onClick);

        btnImprintLink = (Button) findViewById(R.id.btnImprintLink);
        SpannableString content = new SpannableString("Imprint");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        btnImprintLink.setText(content);
        btnImprintLink.setOnClickListener(onClick);

        linlayoutRow1 = (LinearLayout) findViewById(R.id.linlayout_row1);
        linlayoutRow2 = (RelativeLayout) findViewById(R.id.linlayout_row2);
        linlayoutRow3 = (LinearLayout) findViewById(R.id.linlayout_row3);
        linloutExplistmenu = (LinearLayout) findViewById(R.id.linloutExplistmenu);

        myApp.setTypeFace(btnCartIndicator, myApp.boschRegular);
        txtAppname = (TextView) findViewById(R.id.txtAppname);
        myApp.setTypeFace(txtAppname, myApp.boschRegular);
        txtBoschbottonlabel = (TextView) findViewById(R.id.txtBoschbottonlabel);
        myApp.setTypeFace(txtBoschbottonlabel, myApp.boschRegular);
        try {
            String syncDate2 = preferences.getString("sync_date", Constant.SYNC_DATE);
            SimpleDateFormat toDate3 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat toYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            Date currentDate3 = toDate3.parse(syncDate2);
            String toYearlabel = toYear.format(currentDate3);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        txtBoschbottonVersionlabel = (TextView) findViewById(R.id.txtBoschbottonVersionlabel);
        myApp.setTypeFace(txtBoschbottonVersionlabel, myApp.boschRegular);

        setCountrySelectionText();

        expListviewhomeMenu = (ExpandableListView) findViewById(R.id.expListviewhomeMenu);
        lilloutClikmenurow1 = (LinearLayout) findViewById(R.id.linlout_clikmenurow1);
        lilloutClikmenurow2 = (LinearLayout) findViewById(R.id.linlout_clikmenurow2);
        lilloutClikmenurow3 = (LinearLayout) findViewById(R.id.linlout_clikmenurow3);
        linloutAddmenurow1 = (LinearLayout) findViewById(R.id.linlout_addmenu_row1);
        linloutAddmenurow2 = (LinearLayout) findViewById(R.id.linlout_addmenu_row2);
        linloutAddmenurow3 = (LinearLayout) findViewById(R.id.linlout_addmenu_row3);

        imgArrowrow1 = (ImageView) findViewById(R.id.img_arrow_row_1);
        imgArrowrow2 = (ImageView) findViewById(R.id.img_arrow_row_2);
        imgArrowrow3 = (ImageView) findViewById(R.id.img_arrow_row_3);

        imgStartinglinerow1 = (ImageView) findViewById(R.id.img_startingline_row_1);
        imgStartinglinerow2 = (ImageView) findViewById(R.id.img_startingline_row_2);
        imgStartinglinerow3 = (ImageView) findViewById(R.id.img_startingline_row_3);

        imgEndinglinerow1 = (ImageView) findViewById(R.id.img_endingline_row_1);
        imgEndinglinerow2 = (ImageView) findViewById(R.id.img_endingline_row_2);
        imgEndinglinerow3 = (ImageView) findViewById(R.id.img_endingline_row_3);

        relloutHelp = (RelativeLayout) findViewById(R.id.relloutHelp);

        imgbtnClose = (ImageButton) findViewById(R.id.imgbtnClose);
        imgbtnCloseLeft = (ImageButton) findViewById(R.id.imgbtnCloseLeft);
        linloutSelimges = (LinearLayout) findViewById(R.id.imgSelectround);

        imgbtnClose.setOnClickListener(onClick);
        imgbtnCloseLeft.setOnClickListener(onClick);

        // The help pager starts hidden and the menu panel visible; the help icon swaps the two,
        // and either close button swaps them back.
        relloutHelp.setVisibility(View.GONE);
        rLayoutSideMenuMain.setVisibility(View.VISIBLE);

        /*Page indicator dots for the help images*/


        helpPager = (ViewPager) findViewById(R.id.helpPager);


        // One indicator dot per help image, each with 5 dp margins converted to pixels. All start
        // off; setImageselect(0) then lights the first.
        for (int i = 0; i < helpImgesArray.length; i++) {

            ImageView imgv = new ImageView(SidemenuActvity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int toPixel = Utils.convertDpToPixel(5, SidemenuActvity.this);
            lp.setMargins(toPixel, toPixel, toPixel, toPixel);
            imgv.setLayoutParams(lp);
            imgv.setImageResource(R.drawable.off_circle);
            linloutSelimges.addView(imgv);

        }

        // The state pager adapter gets its fragments from helpAdapter and its page count from
        // helpImgesArray.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mPagerAdapter = new ScreenSlidePagerAdapter(fragmentManager);
        helpPager.setAdapter(mPagerAdapter);

        helpPager.setCurrentItem(0);
        setImageselect(0);


        // Keeps the dots in step with the page and switches close buttons: on page index 3 the
        // left close button shows and the right one hides; every other page shows the right one.
        helpPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setImageselect(position);
                if (position == 3) {
                    imgbtnCloseLeft.setVisibility(View.VISIBLE);
                    imgbtnClose.setVisibility(View.GONE);
                } else {
                    imgbtnCloseLeft.setVisibility(View.GONE);
                    imgbtnClose.setVisibility(View.VISIBLE);
                }

            }
        });

    }
    /**
     * Pager adapter for the help screens. It delegates each page to ScreenSlidePageFragment.create
     * and reports one page per help drawable.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return helpAdapter.create(position);
        }

        @Override
        public int getCount() {
            return helpImgesArray.length;
        }
    }

    ScreenSlidePagerAdapter mPagerAdapter;
    private ViewPager helpPager;
    ScreenSlidePageFragment helpAdapter = null;


    /**
     * Sets the footer version label and refreshes the country field. Codes US, CA and MX match
     * case-insensitively and are shown upper-case before the package versionName: a stored "ca"
     * shows "CA" plus the version. Any other value, including the empty default, shows "US".
     */
    private void setCountrySelectionText() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            country = preferences.getString("select_country", "");

            if (country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA") || country.equalsIgnoreCase("MX")) {
                txtBoschbottonVersionlabel.setText(Html.fromHtml(country.toUpperCase() + " " + version));
            } else {
                txtBoschbottonVersionlabel.setText(Html.fromHtml("US " + version));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lights exactly one dot. With eight dots and position 2, dot 2 gets on_circle and the other
     * seven off_circle; a position outside 0 to 7 leaves all dots off.
     */
    private void setImageselect(int position) {
        int childCount = linloutSelimges.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == position) {
                ((ImageView) linloutSelimges.getChildAt(i)).setImageResource(R.drawable.on_circle);
            } else {
                ((ImageView) linloutSelimges.getChildAt(i)).setImageResource(R.drawable.off_circle);
            }
        }
    }

    /**
     * Loads the top-level categories from a Java-serialized ArrayList in app-private storage. A
     * missing or zero-length file gives an empty list. On any read or cast failure, a list from an
     * earlier call is kept, or an empty one is made. The object stream is closed first, and the
     * file stream in finally.
     */
    @SuppressWarnings("unchecked")
    private void getParentCategory() {
        try {
            File file = new File(getFilesDir(), "mainparentcategory.txt");
            if (file.exists()) {
                long lenth = file.length();
                if (lenth > 0) {
                    FileInputStream fis = openFileInput("mainparentcategory.txt");
                    try {
                        ObjectInputStream ois = new ObjectInputStream(fis);
                        alAppCategory = (ArrayList<Category>) ois.readObject();
                        ois.close();
                    } finally {
                        fis.close();
                    }
                    for (int i = 0; i < alAppCategory.size(); i++) {
                    }
                } else {
                    alAppCategory = new ArrayList<Category>();
                }
            } else {
                alAppCategory = new ArrayList<Category>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (alAppCategory == null) {
                alAppCategory = new ArrayList<Category>();
            }
        }
    }

    /**
     * Loads the serialized map of child category lists. If the file is missing or reading fails,
     * the field keeps its previous value, which is null on first use, and setValuetoUi passes that
     * to the adapter unchanged.
     */
    @SuppressWarnings("unchecked")
    private void getCategoryListfromfile() {

        try {
            File file = new File(getFilesDir(), "categoryname.txt");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    hashMapCategorymenu = (HashMap<Integer, ArrayList<Category>>) ois.readObject();
                    ois.close();
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters: both files are loaded, the parents are copied, the saved group is rotated to
     * the front, and only then is the adapter built. Otherwise the group indexes below would not
     * match the list the adapter shows.
     */
    private void setValuetoUi() {
        getParentCategory();
        getCategoryListfromfile();
        setValueCategory(alAppCategory);
        categoryArrange();

        sidemenuCategoryExpAdapter = new SidemenucategoryExpansionAdapter(act, alParentcategory, hashMapCategorymenu, nodeId, parentNodeID, strClassName);
        expListviewhomeMenu.setAdapter(sidemenuCategoryExpAdapter);

        // categoryArrange has already moved the saved group to index 0, so this search normally
        // finds i = 0. If no node matches, the field keeps 0 and the first group is expanded
        // whenever the list is non-empty.
        if (mainParentNodeId != -1) {
            for (int i = 0; i < alParentcategory.size(); i++) {
                if (alParentcategory.get(i).getNodeId() == mainParentNodeId) {
                    lastExpandedGroupPosition = i;
                    break;
                }
            }

            if (lastExpandedGroupPosition > -1 && lastExpandedGroupPosition < alParentcategory.size()) {
                expListviewhomeMenu.expandGroup(lastExpandedGroupPosition);
            }

        }

        // Keeps at most one group open. With group 0 open, expanding group 2 collapses 0 and
        // records 2. Re-expanding the recorded group collapses nothing.
        expListviewhomeMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpandedGroupPosition) {
                    expListviewhomeMenu.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // Posted so it runs after layout, when getRight and getWidth are measured. The indicator
        // spans from the list's right edge minus 33 dp to its width minus 20 dp. Before API 18 the
        // absolute setter is used, from 18 on the layout-direction-relative one.
        expListviewhomeMenu.post(new Runnable() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public void run() {
                expListviewhomeMenu.setGroupIndicator(res.getDrawable(R.drawable.exp_indicator));
                int version = Build.VERSION.SDK_INT;
                if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    expListviewhomeMenu.setIndicatorBounds(expListviewhomeMenu.getRight() - Utils.convertDpToPixel(33, SidemenuActvity.this), (expListviewhomeMenu.getWidth() - Utils.convertDpToPixel(20, SidemenuActvity.this)));
                } else {
                    expListviewhomeMenu.setIndicatorBoundsRelative(expListviewhomeMenu.getRight() - Utils.convertDpToPixel(33, SidemenuActvity.this), (expListviewhomeMenu.getWidth() - Utils.convertDpToPixel(20, SidemenuActvity.this)));
                }

            }
        });
    }

    private ArrayList<Category> alAppCategory;

    /**
     * Copies only node id, parent node id and name into fresh Category objects, so the reordering
     * in categoryArrange never touches alAppCategory. Empty input gives an empty list.
     */
    private void setValueCategory(ArrayList<Category> result) {
        alParentcategory = new ArrayList<Category>();
        for (int i = 0; i < result.size(); i++) {
            Category category = new Category();
            category.setNodeId(result.get(i).getNodeId());
            category.setParentNodeId(result.get(i).getParentNodeId());
            category.setName(result.get(i).getName());
            alParentcategory.add(category);
        }
    }

    /*Moves the categories in front of the expanded group to the end of the list*/
    private void categoryArrange() {

        // The saved node id, or -1 when nothing was saved. The rotation below places that node
        // first while keeping the cyclic order.
        int expandedGroupNodeId = preferences.getInt("expnsion_group_position", -1);
        modifycategoryList = new ArrayList<Category>();

        // Collects every category before the saved node. For [A, B, C, D] with C saved, this
        // gathers [A, B].
        for (int i = 0; i < alParentcategory.size(); i++) {
            if (alParentcategory.get(i).getNodeId() == expandedGroupNodeId) {
                break;
            } else {
                Category category = alParentcategory.get(i);
                modifycategoryList.add(category);
            }
        }
        // Removes the collected prefix from the front one element at a time: [A, B, C, D] becomes
        // [C, D].
        for (int i = 0; i < modifycategoryList.size(); i++) {
            alParentcategory.remove(0);
        }

        // Appends the prefix, giving [C, D, A, B]. When no node matches, every item is moved and
        // re-added, so the order is unchanged.
        for (int i = 0; i < modifycategoryList.size(); i++) {
            Category category = modifycategoryList.get(i);
            alParentcategory.add(category);
        }
        modifycategoryList.clear();
    }

    /**
     * Left strip of the menu. It is bound in init and used for swipe closing, for popup width and
     * for blocking parent touch interception while help is shown.
     */
    private LinearLayout linloutSidemenuNotClikable;

    /**
     * One listener serves most views and compares by identity. For menu icons, a tap while a popup
     * is open only resets the menu through isClikEnable and does not act on the icon.
     */
    private OnClickListener onClick = new OnClickListener() {

        public void onClick(View v) {
            if (v == imgbtnHome) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    isClik = true;
                    // If the caller was the home screen, finishing reveals it. Otherwise the home
                    // screen is started with CLEAR_TOP so that existing instances above it are
                    // dropped. Passing 0, 0 suppresses the transition.
                    if (strClassName.equals("com.bosch.gotoapp.NewHomeAct")) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(SidemenuActvity.this, NewHomeAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            } else if (v == imgbtnSync) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    // Sync needs a chosen country. Without one, a location lookup runs and
                    // gettingLocation starts the sync when it sees the "Sync" tag.
                    if (countrySelction.isCountrySelect()) {
                        new Sync(act, txtSyncDate, imgAlert, false).syncData();
                    } else {
                        countrySelction.gettingLocation(gettingLocation, "Sync");
                    }
                }
            } else if (v == imgbtnsalesNetwork) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    if (strClassName.equals("com.bosch.gotoapp.DealerLocatorLink")) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(SidemenuActvity.this, DealerLocatorLink.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            } else if (v == imgbtnMygotoresouces) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    startActivity(new Intent(act, MyResourcesTreeActivity.class));
                    overridePendingTransition(R.anim.swipe_left_myresource, R.anim.swipe_activity_left);
                }
            } else if (v == imgbtnMycart || v == btnCartIndicator || v == relloutMycart || v == llCartIndicator) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    if (countrySelction.isCountrySelect()) {
                        Intent intent = new Intent(act, MyCartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else {
                        countrySelction.gettingLocation(gettingLocation, "MyCart");
                    }
                }
            } else if (v == imgbtnMyfavorites) {
                if (isClik) {
                    // Closing the favorites popup slides row 3 back up before the general reset;
                    // opening it runs downAnimation on row 3 inside showMenuForMyFavorites.
                    upAnimation(linlayoutRow3);
                    isClikEnable();
                    isClik = false;
                } else {
                    isFav = true;
                    showImgesChanges(R.id.imgbtn_myfavorites);
                    lilloutClikmenurow2.setVisibility(View.VISIBLE);
                    showMenuForMyFavorites();
                    isClik = true;
                }
            } else if (v == imgbtnSocialmedia) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    showImgesChanges(R.id.imgbtn_socialmedia);
                    linloutAddmenurow3.setVisibility(View.VISIBLE);
                    showMenuForSocialMedia();
                    isClik = true;
                }
            } else if (v == imgbtnContactsus) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    showImgesChanges(R.id.imgbtn_contactsus);
                    linloutAddmenurow3.setVisibility(View.VISIBLE);
                    showMenuForContactUs();
                    isClik = true;
                }
            } else if (v == imgbtnHelp) {
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                } else {
                    // The animation is cleared first because a view whose animation has fillAfter
                    // set can keep drawing after being set to GONE.
                    rLayoutSideMenuMain.clearAnimation();
                    rLayoutSideMenuMain.setVisibility(View.GONE);
                    relloutHelp.setVisibility(View.VISIBLE);

                    helpPager.setCurrentItem(0);

                    // Asks the strip's parents not to intercept touches while the help pager is
                    // shown; the close branch below turns this off again.
                    linloutSidemenuNotClikable.requestDisallowInterceptTouchEvent(true);
                }
            } else if (v == imgbtnClose || v == imgbtnCloseLeft) {
                rLayoutSideMenuMain.setVisibility(View.VISIBLE);
                relloutHelp.setVisibility(View.GONE);
                linloutSidemenuNotClikable.requestDisallowInterceptTouchEvent(false);
            } else if (v == linloutOuterScrren) {
                isClikEnable();
            } else if (v == imgSideMEnu) {
                // The close icon, back press and a left fling all use this slide-out. Its listener
                // saves dragged favorites and then leaves the activity.
                animationHide(rLayoutSideMenuMain);
            } else if ((v == btnImprintLink)) {
                // The legal links open the in-app browser with the target in the "about_link"
                // extra, then reset any open popup.
                Intent intent = new Intent(SidemenuActvity.this, BrowserActivity.class);
                intent.putExtra("about_link", "http://www.company.example/en/us/home/imprint");
                startActivity(intent);
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                }
            } else if ((v.getId() == R.id.btnTermsConditions)) {
                Intent intent = new Intent(SidemenuActvity.this, BrowserActivity.class);
                intent.putExtra("about_link", "https://www.company.example/en/us/company/about-company/terms-and-conditions/index");
                startActivity(intent);
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                }
            } else if ((v.getId() == R.id.btnFOSSLicense)) {
                Intent intent = new Intent(SidemenuActvity.this, OSSActivity.class);
                startActivity(intent);
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                }
            } else if ((v.getId() == R.id.btnPrivacy)) {
                Intent intent = new Intent(SidemenuActvity.this, BrowserActivity.class);
                intent.putExtra("about_link", "https://www.company.example/en/us/home/privacy");
                startActivity(intent);
                if (isClik) {
                    isClikEnable();
                    isClik = false;
                }
            }
        }
    };

    /**
     * Called once CountrySelection has resolved a location. The version label is refreshed first
     * because the stored country may have changed. Tags "MyCart" and "Sync" resume the pending
     * action, case-insensitively. Any other tag only refreshes the label, and the Location
     * argument is not read.
     */
    private GettingLocation gettingLocation = new GettingLocation() {

        public void onAfterGettingLocation(Location location, String tag) {
            setCountrySelectionText();
            if (tag.equalsIgnoreCase("MyCart")) {
                Intent intent = new Intent(act, MyCartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else if (tag.equalsIgnoreCase("Sync")) {
                new Sync(act, txtSyncDate, imgAlert, false).syncData();
            }
        }
    };

    /**
     * Highlights the chosen icon: it keeps its normal drawable, every other icon switches to its
     * hover drawable, and the sync-date background gets its popup variant. For the help id, all
     * nine icons switch to hover. Unknown ids change nothing. isClikEnable restores the normal
     * set.
     */
    private void showImgesChanges(int i) {
        switch (i) {
            case R.id.imgbtn_contactsus:
                imgbtnContactsus.setImageResource(R.drawable.ic_sidemenu_contactsus);
                imgbtnHelp.setImageResource(R.drawable.ic_sidemenu_help_hover);
                imgbtnHome.setImageResource(R.drawable.ic_sidemenu_home_hover);
                imgbtnMycart.setImageResource(R.drawable.ic_sidemen_cart_hovers);
                imgbtnMyfavorites.setImageResource(R.drawable.ic_sidemenu_favorites_hover);
                imgbtnMygotoresouces.setImageResource(R.drawable.ic_sidemenu_resouces_hover);
                imgbtnSync.setImageResource(R.drawable.ic_sidemenu_sync_hover);
                imgbtnSocialmedia.setImageResource(R.drawable.ic_sidemenu_socialmedia_hover);
                imgbtnsalesNetwork.setImageResource(R.drawable.ic_sidemenu_salesnetwork_hover);
                llSyncDate.setBackgroundResource(R.drawable.popup_sync_date);
                break;
            case R.id.imgbtn_help:
                imgbtnContactsus.setImageResource(R.drawable.ic_sidemenu_contactsus_hover);
                imgbtnHelp.setImageResource(R.drawable.ic_sidemenu_help_hover);
                imgbtnHome.setImageResource(R.drawable.ic_sidemenu_home_hover);
                imgbtnMycart.setImageResource(R.drawable.ic_sidemen_cart_hovers);
                imgbtnMyfavorites.setImageResource(R.drawable.ic_sidemenu_favorites_hover);
                imgbtnMygotoresouces.setImageResource(R.drawable.ic_sidemenu_resouces_hover);
                imgbtnSync.setImageResource(R.drawable.ic_sidemenu_sync_hover);
                imgbtnSocialmedia.setImageResource(R.drawable.ic_sidemenu_socialmedia_hover);
                imgbtnsalesNetwork.setImageResource(R.drawable.ic_sidemenu_salesnetwork_hover);
                llSyncDate.setBackgroundResource(R.drawable.popup_sync_date);
                break;
            case R.id.imgbtn_myfavorites:
                imgbtnContactsus.setImageResource(R.drawable.ic_sidemenu_contactsus_hover);
                imgbtnHelp.setImageResource(R.drawable.ic_sidemenu_help_hover);
                imgbtnHome.setImageResource(R.drawable.ic_sidemenu_home_hover);
                imgbtnMycart.setImageResource(R.drawable.ic_sidemen_cart_hovers);
                imgbtnMyfavorites.setImageResource(R.drawable.ic_sidemenu_favorites);
                imgbtnMygotoresouces.setImageResource(R.drawable.ic_sidemenu_resouces_hover);
                imgbtnSync.setImageResource(R.drawable.ic_sidemenu_sync_hover);
                imgbtnSocialmedia.setImageResource(R.drawable.ic_sidemenu_socialmedia_hover);
                imgbtnsalesNetwork.setImageResource(R.drawable.ic_sidemenu_salesnetwork_hover);
                llSyncDate.setBackgroundResource(R.drawable.popup_sync_date);
                break;
            case R.id.imgbtn_socialmedia:
                imgbtnContactsus.setImageResource(R.drawable.ic_sidemenu_contactsus_hover);
                imgbtnHelp.setImageResource(R.drawable.ic_sidemenu_help_hover);
                imgbtnHome.setImageResource(R.drawable.ic_sidemenu_home_hover);
                imgbtnMycart.setImageResource(R.drawable.ic_sidemen_cart_hovers);
                imgbtnMyfavorites.setImageResource(R.drawable.ic_sidemenu_favorites_hover);
                imgbtnMygotoresouces.setImageResource(R.drawable.ic_sidemenu_resouces_hover);
                imgbtnSync.setImageResource(R.drawable.ic_sidemenu_sync_hover);
                imgbtnSocialmedia.setImageResource(R.drawable.ic_sidemenu_socialmedia);
                imgbtnsalesNetwork.setImageResource(R.drawable.ic_sidemenu_salesnetwork_hover);
                llSyncDate.setBackgroundResource(R.drawable.popup_sync_date);
                break;
            default:
                break;
        }
    }

    /**
     * Shared reset after any popup: it restores the normal icons and the three rows, hides all
     * three popup containers and the overlay, and shows the category list again with the up slide.
     * It also reattaches the swipe listener and clears isClik, so callers that clear the flag
     * again change nothing further.
     */
    private void isClikEnable() {
        imgbtnContactsus.setImageResource(R.drawable.ic_sidemenu_contactsus);
        imgbtnHelp.setImageResource(R.drawable.ic_sidemenu_help);
        imgbtnHome.setImageResource(R.drawable.ic_sidemenu_home);
        imgbtnMycart.setImageResource(R.drawable.ic_sidemenu_cart);
        imgbtnMyfavorites.setImageResource(R.drawable.ic_sidemenu_favorites);
        imgbtnMygotoresouces.setImageResource(R.drawable.ic_sidemenu_resouces);
        imgbtnSync.setImageResource(R.drawable.ic_sidemenu_sync);
        imgbtnSocialmedia.setImageResource(R.drawable.ic_sidemenu_socialmedia);
        imgbtnsalesNetwork.setImageResource(R.drawable.ic_sidemenu_salesnetwork);
        llSyncDate.setBackgroundResource(R.drawable.popup_sync_date_hover);
        linlayoutRow1.setVisibility(View.VISIBLE);
        linlayoutRow2.setVisibility(View.VISIBLE);
        linlayoutRow3.setVisibility(View.VISIBLE);
        lilloutClikmenurow1.setVisibility(View.GONE);
        lilloutClikmenurow2.setVisibility(View.GONE);
        lilloutClikmenurow3.setVisibility(View.GONE);
        linloutExplistmenu.setVisibility(View.VISIBLE);
        linloutExplistmenu.setOnTouchListener(onTouchSwipeView);
        upAnimation(linloutExplistmenu);
        linloutOuterScrren.setVisibility(View.GONE);
        isClik = false;


    }

    /**
     * Slides a view up from 35 px below its place over 300 ms. fillAfter keeps the final position,
     * which is why the popup code clears animations before hiding views.
     */
    private void upAnimation(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 35, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Mirror of upAnimation: the view slides down from 35 px above its place.
     */
    private void downAnimation(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -35, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Slides a favorites list in from 400 px to the right.
     */
    private void LefttoRightAnimation(final View view) {
        TranslateAnimation animation = new TranslateAnimation(400, 0, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Slides the favorites main menu in from 400 px to the left when btnBack returns from a list.
     */
    private void righttoLeftAnimation(final View view) {
        TranslateAnimation animation = new TranslateAnimation(-400, 0, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Loads the slide-out resource, forces its duration to 300 ms and attaches animListener, whose
     * start and end callbacks save favorites and leave the activity.
     */
    private void animationHide(final View view) {
        Animation animation = AnimationUtils.loadAnimation(act, R.anim.swipe_activity_left);
        animation.setDuration(300);
        animation.setAnimationListener(animListener);
        view.startAnimation(animation);
    }

    /**
     * Slides a view in from 450 px to the left over 300 ms, with no listener and no fillAfter.
     */
    private void animationShow(final View view) {
        TranslateAnimation animation = new TranslateAnimation(-450, 0, 0, 0);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Opens the contact popup in row 3 and hides the category list. The layout work is posted
     * because button positions and widths are only known after layout.
     */
    private void showMenuForContactUs() {
        lilloutClikmenurow3.setVisibility(View.VISIBLE);
        lilloutClikmenurow2.setVisibility(View.GONE);
        lilloutClikmenurow1.setVisibility(View.GONE);
        linloutExplistmenu.clearAnimation();

        linloutExplistmenu.setVisibility(View.GONE);
        linloutOuterScrren.setVisibility(View.VISIBLE);

        linloutAddmenurow3.post(new Runnable() {

            public void run() {
                imgbtnContactsus.getLocationOnScreen(location);
                point = new Point();
                point.x = location[0];
                point.y = location[1];
                // Centres the arrow under the tapped icon by using the spacer width. With the icon
                // at x = 200, icon width 80 and arrow width 20: 200 + 40 - 10 = 230 px.
                int positionx = point.x + (imgbtnContactsus.getWidth() / 2) - (imgArrowrow3.getWidth() / 2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(positionx, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                imgStartinglinerow3.setLayoutParams(layoutParams);

                // The container is emptied first, so opening the popup again does not stack copies
                // of the inflated view.
                linloutAddmenurow3.removeAllViews();
                View viewListitems = layoutInflater.inflate(R.layout.sidemenu_contactus, null);
                int linlaoutsizeLeftNotclik = linloutSidemenuNotClikable.getWidth();
                LinearLayout lilOutSidemenuMyFavorite = (LinearLayout) viewListitems.findViewById(R.id.linloutContactsUs);
                // The popup takes the width of the left strip, so it lines up with the menu
                // column.
                lilOutSidemenuMyFavorite.setLayoutParams(new LinearLayout.LayoutParams(linlaoutsizeLeftNotclik, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView emailLabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_email_label);
                TextView callLabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_call_label);
                callLabel.setText(Utils.getCountrySpecificContactNumberLAbel(country));

                viewListitems.findViewById(R.id.rellout_sidemenu_email).setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // An e-mail chooser prefilled with country-specific recipients, the
                        // subject string and an HTML body built from the body template.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, Utils.getCountrySpecificEmailArray(country));
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Utils.emailbody(getString(R.string.mail_body_text), act)));
                        startActivity(Intent.createChooser(intent, "Email Application"));
                    }
                });

                viewListitems.findViewById(R.id.rellout_sidemenu_call).setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // ACTION_VIEW on a tel: URI opens the dialer with the country's number; it
                        // does not place the call itself.
                        Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + Utils.getCountrySpecificContactNimber(country)));
                        startActivity(callIntent);
                    }
                });

                TextView txtEmailLabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_email_label);
                TextView txtCallLabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_call_label);
                myApp.setTypeFace(txtEmailLabel, myApp.boschLight);
                myApp.setTypeFace(txtCallLabel, myApp.boschLight);
                linloutAddmenurow3.addView(viewListitems);
            }
        });

    }

    /**
     * Same pattern as the contact popup, but with the social icons. Each link action also resets
     * the menu with isClikEnable.
     */
    private void showMenuForSocialMedia() {
        lilloutClikmenurow3.setVisibility(View.VISIBLE);
        lilloutClikmenurow2.setVisibility(View.GONE);
        lilloutClikmenurow1.setVisibility(View.GONE);
        linloutExplistmenu.clearAnimation();
        linloutExplistmenu.setVisibility(View.GONE);
        linloutOuterScrren.setVisibility(View.VISIBLE);

        linloutAddmenurow3.post(new Runnable() {

            public void run() {
                imgbtnSocialmedia.getLocationOnScreen(location);
                point = new Point();
                point.x = location[0];
                point.y = location[1];
                int positionx = point.x + (imgbtnSocialmedia.getWidth() / 2) - (imgArrowrow3.getWidth() / 2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(positionx, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                imgStartinglinerow3.setLayoutParams(layoutParams);

                linloutAddmenurow3.removeAllViews();
                View viewListitems = layoutInflater.inflate(R.layout.sidemenu_socialmedia, null);
                int linlaoutsizeLeftNotclik = linloutSidemenuNotClikable.getWidth();
                LinearLayout lilOutSidemenuMyFavorite = (LinearLayout) viewListitems.findViewById(R.id.linloutSocialMedia);
                lilOutSidemenuMyFavorite.setLayoutParams(new LinearLayout.LayoutParams(linlaoutsizeLeftNotclik, LinearLayout.LayoutParams.WRAP_CONTENT));

                viewListitems.findViewById(R.id.rellout_sidemenu_facebook).setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(SidemenuActvity.this, BrowserActivity.class);
                        isFromFacebook = true;
                        intent.putExtra("about_link", Utils.getCountrySpecificFacebookLink(country));
                        startActivity(intent);
                        isClikEnable();
                    }
                });

                viewListitems.findViewById(R.id.rellout_sidemenu_twitter).setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        isFromFacebook = false;
                        Intent intent = new Intent(SidemenuActvity.this, BrowserActivity.class);
                        intent.putExtra("about_link", Utils.getCountrySpecificTwitterLink(country));
                        startActivity(intent);
                        isClikEnable();
                    }
                });

                viewListitems.findViewById(R.id.rellout_sidemenu_youtube).setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        isFromFacebook = false;
                        // Opens the channel in the YouTube app when that app can handle user
                        // intents; otherwise the country's YouTube web link is viewed through any
                        // handler.
                        if (YouTubeIntents.canResolveUserIntent(SidemenuActvity.this)) {
                            Intent intent = YouTubeIntents.createUserIntent(SidemenuActvity.this, "CompanyChannelUS");
                            startActivity(intent);
                        } else {
                            Intent youtube = new Intent(Intent.ACTION_VIEW);
                            youtube.setData(Uri.parse(Utils.getCountrySpecificYoutubeLink(country)));
                            startActivity(youtube);
                        }
                        isClikEnable();
                    }
                });

                TextView txtFaceLabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_facebook_label);
                TextView txtTwuittlabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_twitter_label);
                TextView txtyoutubelabel = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_youtube_label);
                myApp.setTypeFace(txtFaceLabel, myApp.boschRegular);
                myApp.setTypeFace(txtTwuittlabel, myApp.boschRegular);
                myApp.setTypeFace(txtyoutubelabel, myApp.boschRegular);

                // Forces the row-3 container to full width before adding the social view.
                LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linloutAddmenurow3.setLayoutParams(layoutparam);

                linloutAddmenurow3.addView(viewListitems);
            }
        });

    }

    /**
     * Opens the favorites popup in row 2. It first shows two entries, categories and part numbers,
     * and each entry swaps to a drag-sort list of its items.
     */
    private void showMenuForMyFavorites() {
        lilloutClikmenurow3.setVisibility(View.GONE);
        lilloutClikmenurow2.setVisibility(View.VISIBLE);
        lilloutClikmenurow1.setVisibility(View.GONE);
        linloutExplistmenu.clearAnimation();
        downAnimation(linlayoutRow3);
        linloutExplistmenu.setVisibility(View.GONE);
        linloutOuterScrren.setVisibility(View.VISIBLE);

        lilloutClikmenurow2.post(new Runnable() {

            public void run() {
                imgbtnMyfavorites.getLocationOnScreen(location);
                point = new Point();
                point.x = location[0];
                point.y = location[1];
                int positionx = point.x + (imgbtnMyfavorites.getWidth() / 2) - (imgArrowrow2.getWidth() / 2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(positionx, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                imgStartinglinerow2.setLayoutParams(layoutParams);

                linloutAddmenurow2.removeAllViews();
                final View viewListitems = layoutInflater.inflate(R.layout.sidemenu_myfavorites, null);

                int linlaoutsizeLeftNotclik = linloutSidemenuNotClikable.getWidth();
                LinearLayout lilOutSidemenuMyFavorite = (LinearLayout) viewListitems.findViewById(R.id.linloutMyFavorite);

                lilOutSidemenuMyFavorite.setLayoutParams(new LinearLayout.LayoutParams(linlaoutsizeLeftNotclik, LinearLayout.LayoutParams.WRAP_CONTENT));

                final ImageView imgArrowCat = (ImageView) viewListitems.findViewById(R.id.imgArrowproductCategory);
                final ImageView imgArrowParts = (ImageView) viewListitems.findViewById(R.id.imgArrowparts);

                // Arrows show only for non-empty lists. The favorites button gets its listener
                // only in onPostExecute, so the lists are loaded by now; they are still null if
                // the database read threw.
                if (alCatFav != null && alCatFav.size() > 0) {
                    imgArrowCat.setVisibility(View.VISIBLE);
                } else {
                    imgArrowCat.setVisibility(View.GONE);
                }

                if (alPartsFav != null && alPartsFav.size() > 0) {
                    imgArrowParts.setVisibility(View.VISIBLE);
                } else {
                    imgArrowParts.setVisibility(View.GONE);
                }

                TextView txtMyFavoriteLabelName = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_productcategories_label);
                myApp.setTypeFace(txtMyFavoriteLabelName, myApp.boschRegular);
                TextView txtMyPartnumbersLabelName = (TextView) viewListitems.findViewById(R.id.txt_sidemenu_partnumber_label);
                myApp.setTypeFace(txtMyPartnumbersLabelName, myApp.boschRegular);
                btnBack = (Button) viewListitems.findViewById(R.id.btn_sidemenu_back);
                // Returns from a list to the two entries. It recomputes the arrows, since items
                // may have been removed or cleared, and reattaches the overlay listener that
                // opening a list removed. It also resets edit mode and the two list flags.
                btnBack.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        if (alCatFav != null && alCatFav.size() > 0) {
                            imgArrowCat.setVisibility(View.VISIBLE);
                        } else {
                            imgArrowCat.setVisibility(View.GONE);
                        }

                        if (alPartsFav != null && alPartsFav.size() > 0) {
                            imgArrowParts.setVisibility(View.VISIBLE);
                        } else {
                            imgArrowParts.setVisibility(View.GONE);
                        }

                        linloutOuterScrren.setOnClickListener(onClick);
                        linloutListing.setVisibility(View.GONE);
                        linloutMainmenu.setVisibility(View.VISIBLE);
                        linlayoutRow3.setVisibility(View.VISIBLE);
                        relloutPartNumbers.setVisibility(View.VISIBLE);
                        relloutProductCategory.setVisibility(View.VISIBLE);
                        righttoLeftAnimation(linloutMainmenu);

                        btnEdit.setText("Edit");
                        isDelete = false;
                        isClikPartsFav = false;
                        isClickCatFav = false;
                    }
                });
                btnClerall = (Button) viewListitems.findViewById(R.id.btn_sidemenu_clearall);
                // Clears the list that is showing, after a confirmation that cannot be cancelled
                // by back press. The in-memory list and adapter are cleared only if at least one
                // row was deleted, and the database is closed on both the success and the failure
                // path.
                btnClerall.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        if (isClickCatFav) {
                            if (alCatFav != null && alCatFav.size() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SidemenuActvity.this);
                                builder.setTitle(res.getString(R.string.app_name));
                                builder.setMessage("Are you sure you want to delete all categories from Favorites?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                try {
                                                    database.open();
                                                    int ag = database.deleteAllCategoryFavorits();
                                                    if (ag > 0) {
                                                        alCatFav.clear();
                                                        sidemenuFavoritesCatAdapter.notifyDataSetChanged();

                                                    }
                                                    database.close();
                                                    isClikEnable();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    database.close();
                                                    isClikEnable();
                                                    Toast.makeText(act, "Favorites could not be deleted.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        } else if (isClikPartsFav) {
                            if (alPartsFav != null && alPartsFav.size() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SidemenuActvity.this);
                                builder.setTitle(res.getString(R.string.app_name));
                                builder.setMessage("Are you sure you want to delete all parts from Favorites?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                try {
                                                    database.open();
                                                    int ag = database.deleteAllproductpartsFavorits();
                                                    if (ag > 0) {
                                                        alPartsFav.clear();

                                                        sidemenuFavoritesPartsAdapter.notifyDataSetChanged();

                                                    }
                                                    database.close();
                                                    isClikEnable();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    database.close();
                                                    isClikEnable();
                                                    Toast.makeText(act, "Favorites could not be deleted.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        }
                    }
                });

                btnEdit = (Button) viewListitems.findViewById(R.id.btn_sidemenu_done);
                // Toggles edit mode for the list that is showing: the label switches between Edit
                // and Done, and the adapter is told through isDeleteFlag before it redraws. With
                // an empty list the tap does nothing.
                btnEdit.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        if (isClickCatFav) {
                            if (alCatFav != null && alCatFav.size() > 0) {
                                if (isDelete) {
                                    btnEdit.setText("Edit");
                                    isDelete = false;
                                    sidemenuFavoritesCatAdapter.isDeleteFlag(isDelete);
                                    sidemenuFavoritesCatAdapter.notifyDataSetChanged();
                                } else {
                                    btnEdit.setText("Done");
                                    isDelete = true;
                                    sidemenuFavoritesCatAdapter.isDeleteFlag(isDelete);
                                    sidemenuFavoritesCatAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (isClikPartsFav) {
                            if (alPartsFav != null && alPartsFav.size() > 0) {
                                if (isDelete) {
                                    btnEdit.setText("Edit");
                                    isDelete = false;
                                    sidemenuFavoritesPartsAdapter.isDeleteFlag(isDelete);
                                    sidemenuFavoritesPartsAdapter.notifyDataSetChanged();
                                } else {
                                    btnEdit.setText("Done");
                                    isDelete = true;
                                    sidemenuFavoritesPartsAdapter.isDeleteFlag(isDelete);
                                    sidemenuFavoritesPartsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

                // Kept in fields so btnBack and the entry listeners can switch views inside this
                // inflated popup. One DragSortListView shows either list.
                linloutMainmenu = (LinearLayout) viewListitems.findViewById(R.id.linlout_mainmenu);
                linloutListing = (LinearLayout) viewListitems.findViewById(R.id.linlout_listing);
                linloutListing.setVisibility(View.GONE);
                linloutMainmenu.setVisibility(View.VISIBLE);
                relloutPartNumbers = (RelativeLayout) viewListitems.findViewById(R.id.relloutPartNumbers);
                relloutProductCategory = (RelativeLayout) viewListitems.findViewById(R.id.relloutProductCategory);
                listviewCatFav = (DragSortListView) viewListitems.findViewById(R.id.sidemenu_favoriteslisting);
				/*Product Part listing*/
                relloutPartNumbers.setOnClickListener(new OnClickListener() {

                    // Opens the part favorites only when there are any. The overlay listener is
                    // removed so a tap outside does not close the popup while the list is open.
                    public void onClick(View v) {
                        if (alPartsFav != null && alPartsFav.size() > 0) {
                            relloutPartNumbers.setVisibility(View.GONE);
                            linloutOuterScrren.setOnClickListener(null);

                            linlayoutRow3.clearAnimation();
                            linloutListing.setVisibility(View.VISIBLE);
                            linloutMainmenu.setVisibility(View.GONE);
                            linlayoutRow3.setVisibility(View.GONE);
                            isClikPartsFav = true;
                            isClickCatFav = false;
                            try {

                                // The old adapter is detached before a new parts adapter and the
                                // parts drop and remove listeners go on the shared list view.
                                listviewCatFav.setAdapter(null);
                                if (alPartsFav != null && alPartsFav.size() > 0) {

                                    sidemenuFavoritesPartsAdapter = new SideMenuFavoritesPartsAdapter(act, R.layout.sidemenu_myfavorites_row, alPartsFav);
                                    listviewCatFav.setAdapter(sidemenuFavoritesPartsAdapter);
                                    listviewCatFav.setDropListener(onDrop);
                                    listviewCatFav.setRemoveListener(onRemove);

                                    LefttoRightAnimation(listviewCatFav);
                                } else {
                                    database.open();
                                    alPartsFav = database.getAllFavoritesProductparts();
                                    database.close();

                                    if (alPartsFav != null && alPartsFav.size() > 0) {

                                        sidemenuFavoritesPartsAdapter = new SideMenuFavoritesPartsAdapter(act, R.layout.sidemenu_myfavorites_row, alPartsFav);
                                        listviewCatFav.setAdapter(sidemenuFavoritesPartsAdapter);
                                        listviewCatFav.setDropListener(onDrop);
                                        listviewCatFav.setRemoveListener(onRemove);

                                        LefttoRightAnimation(listviewCatFav);
                                    }

                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                });
				/*Product Category listing*/
                relloutProductCategory.setOnClickListener(new OnClickListener() {

                    // Category counterpart of the parts entry: it shows the same list view with
                    // the category adapter and the category drop and remove listeners.
                    public void onClick(View v) {
                        if (alCatFav != null && alCatFav.size() > 0) {

                            relloutPartNumbers.setVisibility(View.GONE);
                            linloutOuterScrren.setOnClickListener(null);
                            linlayoutRow3.clearAnimation();
                            linloutListing.setVisibility(View.VISIBLE);
                            linloutMainmenu.setVisibility(View.GONE);
                            linlayoutRow3.setVisibility(View.GONE);
                            try {
                                isClikPartsFav = false;
                                isClickCatFav = true;
                                listviewCatFav.setAdapter(null);

                                if (alCatFav != null && alCatFav.size() > 0) {

                                    sidemenuFavoritesCatAdapter = new SideMenuFavoritesCategoryAdapter(act, R.layout.sidemenu_myfavorites_row, alCatFav);

                                    listviewCatFav.setAdapter(sidemenuFavoritesCatAdapter);
                                    LefttoRightAnimation(listviewCatFav);

                                    listviewCatFav.setDropListener(onDropCatFav);
                                    listviewCatFav.setRemoveListener(onRemoveCatFav);

                                } else {
                                    database.open();
                                    alCatFav = database.getAllFavoritesCategory();
                                    database.close();

                                    if (alCatFav != null && alCatFav.size() > 0) {

                                        sidemenuFavoritesCatAdapter = new SideMenuFavoritesCategoryAdapter(act, R.layout.sidemenu_myfavorites_row, alCatFav);
                                        listviewCatFav.setAdapter(sidemenuFavoritesCatAdapter);
                                        LefttoRightAnimation(listviewCatFav);
                                        listviewCatFav.setDropListener(onDropCatFav);
                                        listviewCatFav.setRemoveListener(onRemoveCatFav);

                                    }
                                }

                            } catch (Exception e) {

                            }
                        }

                    }
                });

                // The popup content is added only after all its listeners are wired.
                linloutAddmenurow2.addView(viewListitems);
            }
        });

    }

    /**
     * Drives the exit. At the start, a worker thread persists any drag or remove edits while the
     * slide plays. At the end, the caller decides whether to finish, reopen the product detail or
     * report a favorites change.
     */
    private Animation.AnimationListener animListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {

            // The write runs on a plain thread so the database work does not stall the animation
            // on the UI thread.
            if (isDragParts || isDragCat) {
                Thread insetFavo = new Thread(SidemenuActvity.this.insetFavo);
                insetFavo.start();
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            // With a product detail caller arriving from the cart, that screen is restarted with
            // CLEAR_TOP and SINGLE_TOP plus the cart flag, and this activity is not finished here.
            // Without the cart flag, setResultForFav decides.
            if (strClassName.equals("com.bosch.gotoapp.ProductDetail")) {

                if (isFromMyCart) {
                    Intent intent = new Intent(act, ProductDetail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isFromMycart", true);
                    startActivity(intent);
                } else {
                    setResultForFav(isFav);
                }

            } else {
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };

    // favorite Drag Drop action parts
    DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // Moves an item by removing and reinserting it. In [A, B, C], from 0 to 2 gives [B, C] and
        // then [B, C, A]. The flag makes the exit persist the new order.
        public void drop(int from, int to) {
            ProductsPartsFavorites item = sidemenuFavoritesPartsAdapter.getItem(from);

            sidemenuFavoritesPartsAdapter.remove(item);
            sidemenuFavoritesPartsAdapter.insert(item, to);
            Log.e("Drop", "to==" + to);
            isDragParts = true;


        }
    };

    DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                // Swipe removal of a part favorite. Nothing is deleted at once; the flag makes the
                // exit rewrite the whole parts table.
                public void remove(int which) {

                    sidemenuFavoritesPartsAdapter.remove(sidemenuFavoritesPartsAdapter.getItem(which));
                    Log.e("remove", "to==" + which);
                    isDragParts = true;


                }
            };

    DragSortListView.DropListener onDropCatFav = new DragSortListView.DropListener() {
        // Category counterpart of onDrop, with the same remove and insert arithmetic.
        public void drop(int from, int to) {
            CategoryFavorites item = sidemenuFavoritesCatAdapter.getItem(from);

            sidemenuFavoritesCatAdapter.remove(item);
            sidemenuFavoritesCatAdapter.insert(item, to);
            Log.e("Drop", "to==" + to);
            isDragCat = true;


        }
    };
    DragSortListView.RemoveListener onRemoveCatFav =
            new DragSortListView.RemoveListener() {
                // Category counterpart of onRemove; the deletion reaches the database only when
                // the menu closes.
                public void remove(int which) {

                    sidemenuFavoritesCatAdapter.remove(sidemenuFavoritesCatAdapter.getItem(which));
                    Log.e("remove", "to==" + which);
                    isDragCat = true;


                }
            };


    /**
     * Persists reordered or removed favorites. The whole table for the edited kind is deleted and
     * re-inserted inside one transaction, so a failure part-way leaves the old rows in place.
     * When both flags are set, both lists are written in this run.
     */
    Runnable insetFavo = new Runnable() {

        // Synchronized on this one Runnable, so threads started by repeated slide-outs write one
        // after another, not at the same time.
        public synchronized void run() {
            try {

                long startTime = System.currentTimeMillis();
                database.open();
                database.startTransaction();
                if (isDragParts) {
                    database.deleteAllproductpartsFavorits();
                    database.insertAllproductpartsFavorits(alPartsFav);
                }
                if (isDragCat) {
                    database.deleteAllcatFavorits();
                    database.insertAllFavCat(alCatFav);
                }
                database.transactionSuccess();

            } catch (Exception e) {

            } finally {
                database.endTransaction();
                database.close();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back plays the same slide-out as the close icon, so favorites are saved and the caller
        // routing runs instead of an immediate finish.
        animationHide(rLayoutSideMenuMain);
    }

    /*Favorites data fetching from Local DB*/
    private ArrayList<ProductsPartsFavorites> alPartsFav;
    /**
     * Both lists are filled by FavoritesCatandParts on a background thread. They are null until it
     * finishes, or if the read throws.
     */
    private ArrayList<CategoryFavorites> alCatFav;

    /**
     * Reads both favorite lists inside one database transaction off the UI thread.
     */
    private class FavoritesCatandParts extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                database.open();
                database.startTransaction();
                alPartsFav = database.getAllFavoritesProductparts();
                alCatFav = database.getAllFavoritesCategory();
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
            // The favorites icon becomes clickable only here, on the UI thread, so the popup
            // cannot open before its lists are loaded.
            imgbtnMyfavorites.setOnClickListener(onClick);
        }
    }

    /**
     * Turns a fast leftward fling into closing the menu. Distances are raw pixels and velocity is
     * in pixels per second.
     */
    private class SwipeGestureDetectorView extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        private static final int SWIPE_MAX_OFF_PATH = 200;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture so onFling can
            // fire.
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // The distance is start x minus end x, so it is positive for a leftward fling. A
                // start at 400 and an end at 250 gives 150 > 120. A horizontal velocity of
                // magnitude 900 > 200 then closes the menu, unless the vertical drift exceeds 200
                // px.
                float distanceYY = Math.abs(e1.getY() - e2.getY());
                float distanceXX = e1.getX() - e2.getX();
                if (distanceYY > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                // Right to left
                if (distanceXX > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    animationHide(rLayoutSideMenuMain);

                } else if (-distanceXX > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                }
            } catch (Exception e) {
                Log.e("YourActivity", "Error on gestures");
            }
            // Always returns false, so onTouchSwipeView passes fling events on to the view's own
            // handler.
            return false;

        }
    }

    /**
     * Places a call directly with ACTION_CALL, not through the dialer, and only when the telephony
     * service reports a non-null voicemail number.
     */
    private void chekCallingFunctionality() {
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String vno = tMgr.getVoiceMailNumber();
        if (vno != null) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:5555550100"));
            startActivity(callIntent);
        }

    }

    /**
     * When the favorites popup was opened, it starts the product detail screen with CLEAR_TOP and
     * an "isFavChange" extra; in every case this activity finishes with no transition.
     */
    private void setResultForFav(boolean resultFav) {
        Intent returnIntent;
        if (resultFav) {
            returnIntent = new Intent(SidemenuActvity.this, ProductDetail.class);
            returnIntent.putExtra("isFavChange", resultFav);
            returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnIntent);
        }

        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. The cart badge is refreshed only when
        // the intent comes from the cart, using the same "selected_part" rule as init.
        setIntent(intent);
        isFromMyCart = intent.getBooleanExtra("isFromMycart", false);
        if (isFromMyCart) {
            int selectedCount = preferences.getInt("selected_part", 0);
            if (selectedCount > 0) {
                btnCartIndicator.setText("" + selectedCount);
                btnCartIndicator.setVisibility(View.VISIBLE);
            } else {
                btnCartIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the four footer buttons underlined labels from string resources and attaches the
     * shared onClick, which matches imprint by its field and the other three by id.
     */
    private void setupMenuFooter() {
        btnImprintLink = (Button) findViewById(R.id.btnImprintLink);
        SpannableString content = new SpannableString(getString(R.string.menu_imprint));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        btnImprintLink.setText(content);
        btnImprintLink.setOnClickListener(onClick);

        Button btnTermsConditions = (Button) findViewById(R.id.btnTermsConditions);
        SpannableString content1 = new SpannableString(getString(R.string.menu_terms_amp_conditions));
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        btnTermsConditions.setText(content1);
        btnTermsConditions.setOnClickListener(onClick);

        Button btnPrivacy = (Button) findViewById(R.id.btnPrivacy);
        SpannableString content2 = new SpannableString(getString(R.string.menu_privacy_statement));
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        btnPrivacy.setText(content2);
        btnPrivacy.setOnClickListener(onClick);

        Button btnFOSSLicense = (Button) findViewById(R.id.btnFOSSLicense);
        SpannableString content3 = new SpannableString(getString(R.string.menu_foss));
        content3.setSpan(new UnderlineSpan(), 0, content3.length(), 0);
        btnFOSSLicense.setText(content3);
        btnFOSSLicense.setOnClickListener(onClick);
    }

    View.OnTouchListener onTouchSwipeView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector and the view get a copy made with MotionEvent.obtain. Because onDown
            // returns true, down events count as handled here and do not reach the view. Other
            // events go to the view's own onTouchEvent unless the detector consumes them.
            MotionEvent motionEvent = MotionEvent.obtain(event);
            try {
                if (swipeDetectorView.onTouchEvent(motionEvent)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return view.onTouchEvent(motionEvent);
        }
    };
}
