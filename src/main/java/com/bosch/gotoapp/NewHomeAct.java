/*
 * Home screen activity that shows a two-sided card. The front holds a horizontal row of top-level
 * product categories, each with a vertical column of sub-category tiles, and the back lists other
 * apps with store links. Start-up first makes sure location and storage permissions are granted.
 * It then runs a data sync, loads categories through CategoryAsync, or asks CountrySelection for a
 * location whose callback makes the same choice. CategoryAsync updates and reads the database off
 * the main thread, rebuilds every category view on the UI thread, writes the category lists to
 * private files and may open the update popup. Tapping a tile stores the chosen node ids in the
 * default shared preferences before opening a detail screen, and onResume resets them to -1 and
 * starts UpdateIntentService, whose messages reach the handler field.
 */
package com.bosch.gotoapp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bosch.gotoapp.utils.Sync;
import com.bosch.gotoapp.utils.Utils;
import com.lormerix.library.bean.BoschMoreAppBean;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.DataBaseUpdate;
import com.lormerix.library.common.FindBoschMoreApp;
import com.lormerix.library.common.FindCategory;
import com.lormerix.library.common.FlipAnimation;
import com.lormerix.library.common.GettingLocation;
import com.lormerix.library.common.GotoAppLocationFinder;
import com.lormerix.library.common.MainCategoryScrollView;
import com.lormerix.library.common.SubCategoryScrollView;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.imageloader.DecodeImages;
import com.lormerix.library.imageloader.ImageLoaderLazy;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NewHomeAct extends Activity {

    public final static String FOLDER_NAME = "GotoProducts";
    public final static String FILES_NAME = "Error";
    LayoutInflater inflater = null;
    RelativeLayout rootLayout;
    RelativeLayout cardFace;
    RelativeLayout cardBack;
    private HeaderMain header;
    CountrySelection countrySelction;
    ProgressDialog progressDialog;
    boolean isFromSplash;
    private TextView txtHeaderLabel;
    private ListView listApplisting;
    private ImageButton ImageButtonCarl;
    private ImageView btnBack;
    private ImageView imgPrevious, imgNext;
    private LinearLayout llHeader, llMainLayout;
    private LinearLayout llMainCategory, llSubCategory;
    private LinearLayout llContent;
    private Context context;
    /**
     * verticalMargin and categoryLayoutHeight stay 0 until the Runnable posted in addFaceView
     * runs; verticalMargin then becomes the bottom margin of each main category tile.
     */
    private int verticalMargin;
    private int categoryLayoutHeight;
    private SharedPreferences preferences;
    private GoToDataSource database;
    /**
     * Scratch copy of the what's-new text stored in preferences, read and written only inside
     * CategoryAsync's parsing.
     */
    private String previousDataString;
    private ImageLoader imgLoader;
    private ArrayList<BoschMoreAppBean> boschMoreAppList = null;
    /**
     * Maps each top-level node id to its child categories; cleared and refilled on every
     * CategoryAsync run, then serialized to categoryname.txt.
     */
    private HashMap<Integer, ArrayList<Category>> hashmapCategoryMenu;
    /**
     * Top-level categories in display order, cleared and refilled with the map above and
     * serialized to mainparentcategory.txt.
     */
    private ArrayList<Category> alParentCategory = null;
    /**
     * Horizontal scroller that holds both category rows; the imgNext and imgPrevious buttons page
     * it in steps of a quarter of its width.
     */
    private MainCategoryScrollView hsContent;
    private FindBoschMoreApp findBoschMoreApp;
    /**
     * Assigned in CategoryAsync.doInBackground and used afterwards by onPostExecute and by every
     * tile tap in mainClick.
     */
    private FindCategory findCategory;
    private boolean isParentCategoryAvilabel = false, isChildCategoryAvilabel = false;
    private ImageLoaderLazy imageLoader;
    private boolean onCreate = false;
    private Dialog appUpdate = null;
    private CheckBox cbDontShowMessage = null;
    private GoToApplication myApp;
    /**
     * One vertical scroller per sub-category column, kept so onResume can scroll every column back
     * to the top after home was pressed.
     */
    private ArrayList<SubCategoryScrollView> scrollViewList;
    private DecodeImages decodeImages;

    private File cacheDir = null;

    BoschMoreAppBean boschMoreApp = null;

    private String appLink = "https://play.google.com/store/apps/details?id=com.example.sampleapp";

    GotoAppLocationFinder mLocationFinder = null;

    ProgressDialog dialogGettingLocation = null;

    LocationUtils locationUtils = null;

    /**
     * Lines handed to the update popup; set to null when reading the what's-new data throws, which
     * keeps the popup from opening.
     */
    private ArrayList<String> whatsNewItem = null;

    /**
     * Trimmed length of the what's-new text, sent to the popup as the LENGTH extra; it keeps its
     * old value when the text is empty.
     */
    int newPopupContenetLength = 0;


    private static final int LOCATION_PERMISSION_REQUEST = 301;
    /**
     * True while a permission request or the settings dialog is pending; onResume does nothing
     * further until it is cleared.
     */
    private boolean waitingForPermission = false;
    /**
     * Set by initLocation so onResume does not start a second load; once true, onResume only
     * refreshes content.
     */
    private boolean initialized = false;

    /**
     * Called by CountrySelection when a location lookup finishes; it makes the same sync-or-load
     * choice as initLocation and then refreshes the header's country label.
     */
    private GettingLocation gettingLocation = new GettingLocation() {
        @Override
        public void onAfterGettingLocation(Location location, String location_id) {
            if (isFromSplash && preferences.getBoolean("last_sync_failed", false)) {

                Sync sync = new Sync(NewHomeAct.this, null, null, true);

                sync.syncData();
            } else {

                // A fresh list is made before the rebuild; onPostExecute also clears it on the UI
                // thread before adding new columns.
                scrollViewList = new ArrayList<SubCategoryScrollView>();

                CategoryAsync asyncTask = new CategoryAsync();

                asyncTask.execute();
            }

            header.setCountryText();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setWindowAnimations(0);

        System.gc();
        boschMoreApp = new BoschMoreAppBean();
        boschMoreAppList = new ArrayList<BoschMoreAppBean>();
        boschMoreApp = new BoschMoreAppBean();
        boschMoreAppList = new ArrayList<BoschMoreAppBean>();
        hashmapCategoryMenu = new HashMap<Integer, ArrayList<Category>>();
        alParentCategory = new ArrayList<Category>();
        // The layout must be set before addFaceView and addBackView, which look up the card
        // containers from it.
        setContentView(R.layout.newhome_screen);
        decodeImages = new DecodeImages(this, GoToApplication.EXPANSIONVERSION);
        myApp = GoToApplication.getInstance();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootLayout = findViewById(R.id.main_activity_root);
        cardFace = findViewById(R.id.main_activity_card_face);
        cardBack = findViewById(R.id.main_activity_card_back);

        // addFaceView assigns llHeader, so it has to run before HeaderMain is built on the next
        // lines.
        addFaceView();
        addBackView();

        imgLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; init applies the memory-sized configuration
        // built in initImageLoader.
        initImageLoader();
        header = new HeaderMain(llHeader, this);
        preferences = PreferenceManager.getDefaultSharedPreferences(NewHomeAct.this);

        // The fromSplash extra decides whether a failed previous sync is retried instead of
        // loading categories.
        isFromSplash = getIntent().getBooleanExtra("fromSplash", false);

        // The dialog is created before CountrySelection, which receives it, and before
        // checkPermissions, which calls isShowing on it and needs it to be non-null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching Data...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        countrySelction = new CountrySelection(NewHomeAct.this, progressDialog);

        scrollViewList = new ArrayList<>();

        // When any permission is missing the request is already sent, and loading waits for
        // onRequestPermissionsResult instead of onResume.
        if (checkPermissions(LOCATION_PERMISSION_REQUEST))
            initLocation();
        else waitingForPermission = true;
    }

    /**
     * Loads the category menu (or syncs if needed) once a country is selected,
     * otherwise starts the location lookup.
     */
    private void initLocation() {
        if (countrySelction.isCountrySelect()) {

            // A sync is retried only when this screen was opened from the splash screen and the
            // last_sync_failed flag is set; otherwise categories load from the local database.
            if (isFromSplash && preferences.getBoolean("last_sync_failed", false)) {

                Sync sync = new Sync(this, null, null, true);

                sync.syncData();
            } else {
                CategoryAsync asyncTask = new CategoryAsync();

                asyncTask.execute();
            }
        } else {

            // Without a selected country, a location lookup starts and gettingLocation continues
            // the work when it completes.
            countrySelction.gettingLocation(gettingLocation, "HomeScreen");


        }
        // Set in every branch, including the pending location lookup, so onResume will not call
        // this method again.
        initialized = true;
    }

    @Override
    protected void onResume() {


        super.onResume();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every return to this screen writes -1 for the node id, parent id, group and selected
        // category until a tile is tapped again.
        editPrefrence(-1, -1, -1);

        // While waitingForPermission is true nothing runs here; on each other resume the
        // permissions are checked again and may be requested again.
        if (!waitingForPermission) {
            if (checkPermissions(LOCATION_PERMISSION_REQUEST)) {
                // On a first start with permissions already granted, onCreate has set initialized,
                // so only updateContent runs.
                if (!initialized) initLocation();
                updateContent();
            } else waitingForPermission = true;
        }
    }

    private void updateContent() {
        // Both outer branches end by starting UpdateIntentService; they differ only when a
        // location finder exists and the static isLoactionScreen flag is set, where a selected
        // country is needed or a lookup starts instead.
        mLocationFinder = countrySelction.getLocationFinder();
        if (mLocationFinder != null && GotoAppLocationFinder.isLoactionScreen) {

            if (countrySelction.isCountrySelect()) {
                // scroll back to 0,0 after home was pressed
                if (preferences.getBoolean("home_pressed", false)) {
                    if (scrollViewList != null) {
                        for (int i = 0; i < scrollViewList.size(); i++) {
                            if (scrollViewList.get(i) != null) {
                                scrollViewList.get(i).scrollTo(0, 0);
                            }

                            // hsContent is reset inside the loop, so it only scrolls back when at
                            // least one column exists.
                            if (hsContent != null) {
                                hsContent.scrollTo(0, 0);
                            }
                        }
                    }

                    // Clearing the flag makes the scroll reset happen once per home press; commit
                    // writes synchronously.
                    Editor edit = preferences.edit();
                    edit.putBoolean("home_pressed", false);
                    edit.commit();
                }
                Intent updateIntentService = new Intent(
                        NewHomeAct.this, UpdateIntentService.class);
                // The Messenger wraps the handler field so the service can send messages back;
                // arg1 of -1 updates the header's alert icon.
                updateIntentService.putExtra(
                        "MESSENGER", new Messenger(handler));

                startService(updateIntentService);
            } else {
                // Same lookup as in initLocation, with a differently cased screen name passed to
                // CountrySelection.
                countrySelction.gettingLocation(gettingLocation, "Homescreen");
            }
        } else {

            // scroll back to 0,0 after home was pressed
            if (preferences.getBoolean("home_pressed", false)) {
                if (scrollViewList != null) {
                    for (int i = 0; i < scrollViewList.size(); i++) {
                        if (scrollViewList.get(i) != null) {
                            scrollViewList.get(i).scrollTo(0, 0);
                        }

                        if (hsContent != null) {
                            hsContent.scrollTo(0, 0);
                        }
                    }
                }

                Editor edit = preferences.edit();
                edit.putBoolean("home_pressed", false);
                edit.commit();
            }

            Intent updateIntentService = new Intent(
                    NewHomeAct.this, UpdateIntentService.class);
            updateIntentService.putExtra(
                    "MESSENGER", new Messenger(handler));
            startService(updateIntentService);

        }

        // Runs on every branch, so the header label follows any country change made while away.
        header.setCountryText();
    }

    /**
     * Returns true on API levels below 23 or when all four permissions are granted; otherwise it
     * requests only the missing ones with the given code and returns false, and the answer arrives
     * in onRequestPermissionsResult.
     */
    public boolean checkPermissions(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ArrayList<String> perms = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (perms.size() > 0) {
                requestPermissions(perms.toArray(new String[perms.size()]), code);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == LOCATION_PERMISSION_REQUEST) {
                // All four permissions are checked again with checkSelfPermission rather than read
                // from grantResults, so one denial among them leads to the settings dialog.
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionsDialog();
                } else {
                    // initLocation marks the screen as initialized, so later resumes only refresh
                    // content.
                    initLocation();
                    waitingForPermission = false;
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled; its only button clears waitingForPermission and opens this
     * app's details page in system settings, and the next onResume checks the permissions again.
     */
    public void showPermissionsDialog() {
        final String title = "Media Access Required";
        final String message = "GoTo Products app needs access to Location and Media Storage in order to function properly. \n\n" +
                "Please allow this by going to Settings > Apps > GoTo Products > Permissions > Enable Storage and Enable Location.\n";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        waitingForPermission = false;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onCardClick(View view) {

        // The keypad is closed before the flip so it does not stay over the animating card.
        Utils.closekeypad(view, this);

        flipCard();

    }


    /**
     * The face's visibility picks the direction: when cardFace is GONE, reverse() is called first,
     * so the same method serves the buttons on both sides.
     */
    private void flipCard() {

        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);


        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();

        }
        rootLayout.startAnimation(flipAnimation);


    }

    /**
     * Builds the back side by inflating the app list layout into cardBack; both of its buttons
     * flip the card back.
     */
    private void addBackView() {
        View cardbackView = inflater.inflate(R.layout.boschmoreapps_carl, null);
        btnBack = cardbackView.findViewById(R.id.btn_back);
        txtHeaderLabel = cardbackView.findViewById(R.id.txt_headerlabel);
        myApp.setTypeFace(txtHeaderLabel, myApp.boschBold);
        listApplisting = cardbackView.findViewById(R.id.listview_boschapp);
        ImageButtonCarl = cardbackView.findViewById(R.id.imgbtn_carl);

        ImageButtonCarl
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCardClick(v);

                    }
                });

        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onCardClick(arg0);

            }
        });

        cardBack.addView(cardbackView);
    }


    /**
     * Builds the front side by inflating the home layout into cardFace and keeping its category
     * containers and paging arrows in fields.
     */
    private void addFaceView() {
        View faceView = inflater.inflate(R.layout.home_screen, null);
        llMainCategory = faceView.findViewById(R.id.llMainCategory);
        llSubCategory = faceView.findViewById(R.id.llSubCategory);
        llHeader = faceView.findViewById(R.id.llHeader);
        llMainLayout = faceView.findViewById(R.id.llMainLayout);
        hsContent = faceView.findViewById(R.id.hsContent);
        llContent = faceView.findViewById(R.id.llContent);
        imgPrevious = faceView.findViewById(R.id.imgPrevious);
        imgNext = faceView.findViewById(R.id.imgNext);
        imageLoader = new ImageLoaderLazy(this, GoToApplication.EXPANSIONVERSION);

        ((ImageButton) faceView.findViewById(R.id.btn_pagecarl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The page-curl button does nothing while the header's search window is shown.
                if (!header.isSearchWindowShown)
                    onCardClick(view);

            }
        });
        // Heights are only known after layout, hence the post. Example: llMainLayout 1000 px and
        // llHeader 200 px give categoryLayoutHeight (1000 - 200) / 5 = 160 and verticalMargin 160
        // / 20 = 8.
        llHeader.post(new Runnable() {
            @Override
            public void run() {
                categoryLayoutHeight = llMainLayout.getHeight() - llHeader.getHeight();
                categoryLayoutHeight = categoryLayoutHeight / 5;
                verticalMargin = categoryLayoutHeight / 20;

            }
        });

        cardFace.addView(faceView);
    }

    /**
     * Adds one top-level tile to llMainCategory, sized from the scroller width so four tiles fill
     * it. Example: width 1200 gives a tile 300 - 40 = 260 px wide and 250 px high, with 20 px side
     * margins and verticalMargin below.
     */
    private void setMainCategoryLayout(Category category, int width) {
        View rowMainCategory = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.row_main_category, null);
        LinearLayout llRowMainCategory = rowMainCategory.findViewById(R.id.llRowMainCategory);
        LayoutParams llRowParams = new LinearLayout.LayoutParams((width / 4 - (width / 60) * 2), (width / 4 - (width / 60) * 2) - 10);
        llRowParams.setMargins(width / 60, 0, width / 60, verticalMargin);
        llRowMainCategory.setLayoutParams(llRowParams);
        TextView txtMainCategory = rowMainCategory
                .findViewById(R.id.txtMainCategory);
        txtMainCategory.setText(category.getName());
        myApp.setTypeFace(txtMainCategory, myApp.boschRegular);
        rowMainCategory.setOnClickListener(mainClick);
        // The node id and parent id tags are read back by mainClick to pick the next screen; a
        // parent id of 0 marks a top-level category.
        rowMainCategory.setTag(R.string.tag_nodeid, category.getNodeId());
        rowMainCategory.setTag(R.string.tag_parent_nodeid,
                category.getParentNodeId());
        llMainCategory.addView(rowMainCategory);

    }

    /**
     * Adds one column of child tiles under a main tile, in a scroller with an up/down arrow. A
     * null list adds no column but still shows imgNext; an empty list adds a column with no rows.
     */
    private void setSubCategoryLayout(ArrayList<Category> categoryList, int width) {
        if (categoryList != null) {

            final LinearLayout llCategory = new LinearLayout(NewHomeAct.this);
            LayoutParams num1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            llCategory.setOrientation(LinearLayout.VERTICAL);
            llCategory.setLayoutParams(num1);

            final SubCategoryScrollView scrollView = new SubCategoryScrollView(NewHomeAct.this);
            // Example: width 1200 gives catHeight 300, a column 300 - 40 = 260 px wide with 20 px
            // side margins, matching the main tile above it.
            int catHeight = width / 4;
            LayoutParams num2 = new LayoutParams((catHeight - (width / 60 * 2)), LayoutParams.MATCH_PARENT, 1);
            num2.setMargins(width / 60, 0, width / 60, 0);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setLayoutParams(num2);

            final LinearLayout layout = new LinearLayout(NewHomeAct.this);
            LayoutParams num3 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(num3);
            for (int i = 0; i < categoryList.size(); i++) {

                View rowSubCategory = ((LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_sub_category, null);

                RelativeLayout rlSubCategory = rowSubCategory.findViewById(R.id.rlSubCategory);

                // Each tile is a 260 px square for width 1200, with width / 40 = 30 px above and
                // below.
                RelativeLayout.LayoutParams num4 = new RelativeLayout.LayoutParams((catHeight - (width / 60 * 2)), (catHeight - (width / 60 * 2)));
                num4.setMargins(0, width / 40, 0, width / 40);
                rlSubCategory.setLayoutParams(num4);

                TextView txtSubCategory = rowSubCategory
                        .findViewById(R.id.txtSubCategory);
                Category category = categoryList.get(i);
                txtSubCategory.setText(category.getName());
                myApp.setTypeFace(txtSubCategory, myApp.boschRegular);
                ImageView imgCategory = rowSubCategory
                        .findViewById(R.id.imgCategory);
                // The icon size is catHeight - 20 run through the library's convertDpToPixel
                // helper, so it scales with screen density.
                RelativeLayout.LayoutParams iparam = new RelativeLayout.LayoutParams(
                        com.lormerix.library.common.Utils.convertDpToPixel(catHeight - 20, NewHomeAct.this),
                        com.lormerix.library.common.Utils.convertDpToPixel(catHeight - 20, NewHomeAct.this));
                imgCategory.setLayoutParams(iparam);
                category.getNavigationImage();
                String url = category.getNavigationImagesLink();
                // Picasso loads the image URL asynchronously into the tile.
                Picasso.get().load(url).into(imgCategory);

                rowSubCategory.setTag(R.string.tag_nodeid,
                        category.getNodeId());
                rowSubCategory.setTag(R.string.tag_parent_nodeid,
                        category.getParentNodeId());
                layout.addView(rowSubCategory);

                rowSubCategory.setOnClickListener(mainClick);

            }
            scrollView.addView(layout);
            llCategory.addView(scrollView);
            final ImageView imgArrow = new ImageView(NewHomeAct.this);
            imgArrow.setImageResource(R.drawable.arrow_up_down);

            scrollView.setImageVIew(imgArrow);
            llCategory.addView(imgArrow);
            // Registered so onResume can scroll this column back to the top after home was
            // pressed.
            scrollViewList.add(scrollView);
            llSubCategory.addView(llCategory);

            // After layout, the arrow is hidden when the whole column is shorter than the
            // sub-category area and cannot scroll.
            llCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (llCategory.getHeight() < llSubCategory.getHeight()) {
                        imgArrow.setVisibility(View.INVISIBLE);
                    }

                }
            });

            // These listeners are set again for every column; each call leaves the same behaviour
            // in place.
            imgNext.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    int pixel = hsContent.getScrollX();

                    int width = hsContent.getMeasuredWidth() / 4;

                    // Snaps forward to the next quarter boundary. Example: measured width 1200
                    // gives a step of 300; scrollX 450 gives (750 / 300) * 300 = 600.
                    int p = ((pixel + width) / width) * width;
                    hsContent.smoothScrollTo(p, 0);

                }
            });

            imgPrevious.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    System.out.println("Onclick imgNext");
                    int pixel = hsContent.getScrollX();
                    System.out.println("scroll X:" + pixel);
                    int width = hsContent.getMeasuredWidth() / 4;

                    // Snaps back to the previous boundary. Example with step 300: scrollX 600
                    // gives 300; scrollX 100 gives -200 / 300, which Java truncates to 0, so the
                    // scroll never goes negative.
                    int p = ((pixel - width) / width) * width;
                    hsContent.smoothScrollTo(p, 0);

                }
            });

            hsContent.setImageVIew(imgNext, imgPrevious);
            hsContent.setImageVIew(imgNext, imgPrevious);
        }
        // Runs even for a null list, so the forward arrow is always visible after a column call.
        imgNext.setVisibility(View.VISIBLE);
    }


    /**
     * Shared by main and sub tiles: saves the selection in preferences, then opens CategoryDetail
     * when the node has children and ProductDetail when it has none. Neither intent carries
     * extras.
     */
    View.OnClickListener mainClick = new OnClickListener() {

        @Override
        public void onClick(View v) {


            Utils.closekeypad(v, NewHomeAct.this);
            // Categories are reloaded from the database before the children of the tapped node are
            // looked up.
            findCategory.getCategoryFromDBForDevice();
            ArrayList<Category> arrayList = findCategory.getCategory((Integer) v
                    .getTag(R.string.tag_nodeid));
            // For a top-level tile the expanded group is the node itself; for a child tile it is
            // its parent.
            if ((Integer) v.getTag(R.string.tag_parent_nodeid) == 0) {

                editPrefrence((Integer) v.getTag(R.string.tag_nodeid),
                        (Integer) v.getTag(R.string.tag_parent_nodeid),
                        (Integer) v.getTag(R.string.tag_nodeid));


            } else {
                editPrefrence((Integer) v.getTag(R.string.tag_nodeid),
                        (Integer) v.getTag(R.string.tag_parent_nodeid),
                        (Integer) v.getTag(R.string.tag_parent_nodeid));

            }
            if (arrayList.size() > 0) {

                Intent i = new Intent(NewHomeAct.this, CategoryDetail.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            } else {
                Intent productIntent = new Intent(NewHomeAct.this,
                        ProductDetail.class);
                productIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(productIntent);
            }

        }
    };
    /**
     * Any message closes the progress dialog if it is still showing.
     */
    private Handler dismissProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The node id is stored twice, under nodeid and select_category; commit writes synchronously
     * before the caller starts the next activity.
     */
    private void editPrefrence(int nodeid, int parent_nodeid, int expandedGroupNodeId) {

        Editor edit = preferences.edit();

        edit.putInt("nodeid", nodeid);

        edit.putInt("parent_nodeid", parent_nodeid);

        edit.putInt("expnsion_group_position",
                expandedGroupNodeId);

        edit.putInt("select_category", nodeid);

        edit.commit();

    }

    /**
     * True only when the file exists in the private files directory and is not empty.
     */
    private boolean isFileAvaibel(String filename) {

        File file = new File(getFilesDir(), filename);

        return (file.exists() && file.length() > 0);

    }

    /**
     * Replaces the file with a Java-serialized copy of the list; a null list leaves any existing
     * file untouched. Any failure, including non-serializable elements, is printed and ignored.
     */
    private void saveParentCategorytofile(
            ArrayList<Category> alParentCategory, String filename) {
        try {

            if (alParentCategory != null) {
                File file = new File(getFilesDir(), filename);
                if (file.exists())
                    file.delete();
                FileOutputStream fos = openFileOutput(filename,
                        Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(alParentCategory);
                oos.close();
                fos.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back sends the user to the launcher's home screen instead of finishing this activity, so it
     * stays in its task.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }


    /**
     * Serializes hashmapCategoryMenu with Java object streams despite the .txt name; an existing
     * file is deleted first and errors are printed and ignored.
     */
    private void saveCategoryNametoFile() {
        try {
            File file = new File(getFilesDir(), "categoryname.txt");
            if (file.exists())
                file.delete();
            FileOutputStream fos = openFileOutput("categoryname.txt",
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(hashmapCategoryMenu);
            oos.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces hashmapCategoryMenu only when the file exists and reads back; on any error the
     * current map is kept.
     */
    private void getCategoryListfromfile() {
        try {
            File file = new File(getFilesDir(), "categoryname.txt");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The cast is unchecked, so a file with a different object type only fails later
                // when its entries are used.
                hashmapCategoryMenu = (HashMap<Integer, ArrayList<Category>>) ois
                        .readObject();
                ois.close();
                fis.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The memory cache is an eighth of the app's memory class. Example: a 64 MB class gives 8 MB,
     * 8388608 bytes, and the FIFO cache limit becomes 8388608 - 1000000 = 7388608 bytes.
     */
    private void initImageLoader() {
        int memoryCacheSize = 2 * 1024 * 1024;
        if (Build.VERSION.SDK_INT >= 5)
            memoryCacheSize = (((ActivityManager) getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass() / 8) * 1024 * 1024;

        // Five loader threads at priority NORM_PRIORITY - 2 = 3; the newest requests are served
        // first, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(
                        new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }


    /**
     * Adapter for the back side's app list; each row shows a name, a description, an icon and a
     * button that opens the app's link.
     */
    class BoschMoreAppAdapter extends ArrayAdapter<BoschMoreAppBean> {
        private LayoutInflater mlayoutInflater = null;
        ArrayList<BoschMoreAppBean> boschMoreAppList;
        private Context context;

        public BoschMoreAppAdapter(Context context, int textViewResourceId,
                                   ArrayList<BoschMoreAppBean> boschMoreAppList) {
            super(context, textViewResourceId, boschMoreAppList);

            this.boschMoreAppList = boschMoreAppList;
            this.mlayoutInflater = LayoutInflater.from(NewHomeAct.this);
        }

        /**
         * A new row is inflated on every call and convertView is not reused; the holder is
         * attached as a tag but filled again each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder veiwholder = new ViewHolder();
            convertView = mlayoutInflater
                    .inflate(R.layout.row_boschmoreapp, parent, false);

            veiwholder.txtAppName = convertView
                    .findViewById(R.id.txt_appname);

            veiwholder.txtAppdesc = convertView
                    .findViewById(R.id.txt_appdesc);

            veiwholder.imgAppIcon = convertView
                    .findViewById(R.id.img_appicon);


            veiwholder.imgbtnAppLink = convertView
                    .findViewById(R.id.imgbtn_apponiphone);


            convertView.setTag(veiwholder);


            // Name and description are set only when non-blank after trimming, so a blank value
            // leaves the layout's default text.
            if (boschMoreAppList.get(position).getAppDesc() != null
                    && boschMoreAppList.get(position).getAppDesc().trim().length() > 0) {
                veiwholder.txtAppdesc
                        .setText(boschMoreAppList.get(position).getAppDesc()
                                .trim());
            }


            if (boschMoreAppList.get(position).getAppName() != null
                    && boschMoreAppList.get(position).getAppName().trim().length() > 0) {
                veiwholder.txtAppName
                        .setText(boschMoreAppList.get(position).getAppName()
                                .trim());
            }


            myApp.setTypeFace(veiwholder.txtAppdesc,
                    myApp.boschRegular);
            myApp.setTypeFace(veiwholder.txtAppName,
                    myApp.boschBold);


            veiwholder.imgbtnAppLink
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            // The link is parsed as a URI and opened with ACTION_VIEW, so any
                            // installed handler for it can answer.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(boschMoreAppList
                                    .get(position).getAppLink()));
                            startActivity(intent);

                        }
                    });


            // Icon loading errors are printed and the row is still returned without an icon.
            try {

                if (boschMoreAppList.get(position).getAppimageIconName() != null) {
                    imageLoader.DisplayImage(
                            boschMoreAppList.get(position).getAppimageIconName(),
                            veiwholder.imgAppIcon, GoToApplication.EXPANSIONVERSION);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }


        class ViewHolder {
            TextView txtAppName;
            TextView txtAppdesc;
            ImageView imgAppIcon;
            ImageView imgbtnAppLink;

        }
    }


    /**
     * Loads categories and the what's-new text on a background thread, then rebuilds the front
     * side's views on the UI thread.
     */
    private class CategoryAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground with the top-level categories and read in onPostExecute.
         */
        ArrayList<Category> categoryList = new ArrayList<Category>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reuses the dialog from onCreate, setting its title and message only when it is not
            // already showing.
            if (progressDialog == null) {

                progressDialog = ProgressDialog.show(
                        NewHomeAct.this,
                        NewHomeAct.this.getResources().getText(R.string.app_name),
                        NewHomeAct.this.getResources().getText(
                                R.string.loading));
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog
                            .setTitle(NewHomeAct.this
                                    .getResources()
                                    .getText(R.string.app_name));
                    progressDialog.setMessage(NewHomeAct.this
                            .getResources().getText(R.string.loading));
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            GoToDataSource database = new GoToDataSource(NewHomeAct.this);

            DataBaseUpdate updateDb = new DataBaseUpdate(NewHomeAct.this);
            // The database update runs before any category is read, so the lists below come from
            // the updated data.
            updateDb.updateDatabse(database);

            findCategory = new FindCategory(NewHomeAct.this, GoToApplication.EXPANSIONVERSION);
            // These two flags record whether the cached category files exist from an earlier run.
            isParentCategoryAvilabel = isFileAvaibel("mainparentcategory.txt");
            isChildCategoryAvilabel = isFileAvaibel("categoryname.txt");
            findCategory.getCategoryFromDB();

            // Node id 0 selects the top-level categories, the ones with no parent.
            categoryList = findCategory.getCategory(0);


            try {
                database = new GoToDataSource(NewHomeAct.this);
                database.open();

                String whatsNewData = database.getWhatsNewData();

                // Text containing the marker v4.1 is replaced by a fixed two-item list before it
                // is parsed.
                if (whatsNewData.contains("v4.1"))
                    whatsNewData = "Digital Offers Updates|Minor bug fixes|";

                // A null value from getWhatsNewData makes the contains call throw, which the catch
                // below turns into a null whatsNewItem.
                if (whatsNewData.length() > 0) {
                    newPopupContenetLength = whatsNewData.trim().length();
                    whatsNewItem = new ArrayList<>();

                    if (whatsNewData.contains("|")) {
                        // The pipe is escaped because split takes a regex. Example: "A|B|" gives
                        // ["A", "B"], since split drops trailing empty strings.
                        String[] data = whatsNewData.split("\\|");

                        if (data.length > 0) {
                            whatsNewItem.addAll(Arrays.asList(data));

                            String previousData = preferences.getString(
                                    "WHATSNEWPOPUPDATA", "");

                            // New text, compared case-insensitively after trimming, is stored,
                            // resets appupdate_messge to false and sets the static popup flag, so
                            // the popup shows once per change.
                            if (!whatsNewData.trim().equalsIgnoreCase(
                                    previousData.trim())) {
                                Editor edit = preferences.edit();
                                edit.putString("WHATSNEWPOPUPDATA", whatsNewData);
                                edit.putBoolean("appupdate_messge", false);
                                SplashScreen.isAppupdatePopup = true;
                                edit.commit();
                            }
                        } else {
                            // Reached when the text holds only pipes, such as "||", which splits
                            // to an empty array; a fixed three-line list is shown instead.
                            whatsNewItem.add("Updated GoTo Product database.");
                            whatsNewItem.add("Removed pneumatics product offering.");
                            whatsNewItem.add("Additional minor bug fixes.");

                            previousDataString = preferences
                                    .getString(
                                            "WHATSNEWPOPUPDATA",
                                            "");

                            // The stored text is seeded only when nothing was saved before, and
                            // the popup flag is left alone.
                            if (previousDataString.equalsIgnoreCase("")) {

                                previousDataString = "Updated GoTo Product database.|Removed pneumatics product offering.|Additional minor bug fixes.";

                                Editor editor = preferences.edit();
                                editor.putString(
                                        "WHATSNEWPOPUPDATA",
                                        previousDataString);
                                editor.commit();
                            }

                        }
                    } else {
                        // Text without a pipe becomes a single item, and a change triggers the
                        // popup as in the split case.
                        whatsNewItem.add(whatsNewData);

                        previousDataString = preferences
                                .getString(
                                        "WHATSNEWPOPUPDATA",
                                        "");

                        if (!whatsNewData.trim().equalsIgnoreCase(
                                previousDataString.trim())) {
                            Editor edit = preferences.edit();
                            edit.putString("WHATSNEWPOPUPDATA", whatsNewData.trim());
                            edit.putBoolean("appupdate_messge", false);
                            SplashScreen.isAppupdatePopup = true;
                            edit.commit();
                        }
                    }
                } else {

                    // An empty text gets the same fixed three-line list and the same one-time
                    // seeding of the stored value.
                    whatsNewItem = new ArrayList<>();
                    whatsNewItem.add("Updated GoTo Product database.");
                    whatsNewItem.add("Removed pneumatics product offering.");
                    whatsNewItem.add("Additional minor bug fixes.");

                    previousDataString = preferences
                            .getString(
                                    "WHATSNEWPOPUPDATA",
                                    "");

                    if (previousDataString.equalsIgnoreCase("")) {
                        previousDataString = "Updated GoTo Product database.|Removed pneumatics product offering.|Additional minor bug fixes.";

                        Editor editor = preferences.edit();
                        editor.putString(
                                "WHATSNEWPOPUPDATA",
                                previousDataString);
                        editor.commit();
                    }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                // A null list keeps the popup from opening in onPostExecute.
                whatsNewItem = null;
            } finally {
                try {
                    // Any failure while closing is ignored so it cannot replace the work already
                    // done.
                    database.close();
                } catch (Exception exception) {

                }
            }

            findBoschMoreApp = new FindBoschMoreApp(NewHomeAct.this);
            // The app list for the back side is read here, off the main thread, and attached to
            // the ListView in onPostExecute.
            boschMoreAppList = findBoschMoreApp.getBoschMoreApps();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            header.setPageCurlImage();
            header.setHomeImage(R.drawable.btn_header_home_blue);
            header.setLogoMragin();


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Runnable is posted to hsContent, so all view changes and the width read
                    // happen on the UI thread.
                    hsContent.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = hsContent.getWidth();

                            // Everything from a previous run is cleared first, so repeated loads
                            // do not duplicate tiles or columns.
                            hashmapCategoryMenu.clear();
                            alParentCategory.clear();
                            llMainCategory.removeAllViews();
                            llSubCategory.removeAllViews();
                            scrollViewList.clear();
                            // For each top-level category, its main tile and its child column are
                            // added in the same order, so column i sits under tile i.
                            for (int i = 0; i < categoryList.size(); i++) {
                                setMainCategoryLayout(categoryList.get(i), width);
                                ArrayList<Category> arrayList = findCategory
                                        .getCategory(categoryList.get(i).getNodeId());

                                hashmapCategoryMenu.put(categoryList.get(i).getNodeId(),
                                        arrayList);
                                alParentCategory.add(categoryList.get(i));
                                setSubCategoryLayout(arrayList, width);
                            }
                            // Both lists are written to private files after the rebuild.
                            saveParentCategorytofile(alParentCategory,
                                    "mainparentcategory.txt");
                            saveCategoryNametoFile();

                            listApplisting
                                    .setAdapter(new BoschMoreAppAdapter(
                                            NewHomeAct.this,
                                            R.layout.row_boschmoreapp,
                                            boschMoreAppList));
                            // The progress dialog is closed only after the views and the app list
                            // are in place.
                            dismissProgress.sendEmptyMessage(0);

                            // The popup needs the static flag set, a what's-new list and
                            // appupdate_messge still false.
                            if (SplashScreen.isAppupdatePopup && whatsNewItem != null
                                    && !preferences.getBoolean(
                                    "appupdate_messge", false)) {


                                Intent intentNewPopup = new Intent(NewHomeAct.this, AppUpdateMessage.class);
                                intentNewPopup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The popup receives the item list and the text length as extras.
                                intentNewPopup.putStringArrayListExtra("WHATSNEWPOPUP",
                                        whatsNewItem);
                                intentNewPopup.putExtra(
                                        "LENGTH", newPopupContenetLength);
                                startActivity(intentNewPopup);


                            }


                        }
                    });
                }
            }).start();


        }
    }

    /**
     * Receives messages from UpdateIntentService through the Messenger passed in updateContent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only arg1 is read; any value other than -1 is ignored.
            switch (message.arg1) {

                // -1 signals new offer alerts
                case -1:
                    if (header != null) {
                        header.setAlertVisibility();
                    }
                    break;
            }
        }
    };
}
