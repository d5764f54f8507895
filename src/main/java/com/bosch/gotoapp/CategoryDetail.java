/*
 * Shows one product category screen: a horizontal row of main categories, a vertical column of
 * tiles for the chosen one, and then either a video panel with a description and media and share
 * buttons for a top-level node, or an expandable list of deeper subcategories. The node to show
 * comes from the shared-preference keys "nodeid" and "parent_nodeid". CategoryAsync reads that
 * node on create and on each new intent, loads it through FindCategory and FindCategoryAttributes
 * off the UI thread, and renders it with setMainCategoryLayout and setSubCategoryLayout. Taps on
 * tiles go through mainClick, which rewrites the same keys and either rebuilds the screen in place
 * or starts ProductDetail. ImageDownload reloads a node's video and link lists into shared fields
 * and passes the first video to SetImagestovideo, which fetches and caches a YouTube thumbnail;
 * the media and share buttons read those lists back from view tags to build popups.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.adapter.ExplistSubCategoryNameAdapter;
import com.bosch.gotoapp.adapter.MoreMediaandVideoadapter;
import com.bosch.gotoapp.adapter.ShareMediaAdapter;
import com.bosch.gotoapp.adapter.SubCategoryNameAdapter;
import com.bosch.gotoapp.facebookimplement.FacebookImplementActivity;
import com.bosch.gotoapp.twitter.TwitterImplement;
import com.bosch.gotoapp.utils.FaceBookImplement;
import com.bosch.gotoapp.utils.ShareIntent;
import com.bosch.gotoapp.utils.Utils;
import com.facebook.android.Facebook;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.CategoryAttributes;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.FindCategory;
import com.lormerix.library.common.FindCategoryAttributes;
import com.lormerix.library.common.SubCategoryScrollView;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Most state lives in fields shared by the AsyncTasks, the click listeners and the popups. For
 * that reason the tasks' background steps write the fields, and only the onPostExecute callbacks,
 * which run on the UI thread, touch views.
 */
public class CategoryDetail extends Activity {

    /**
     * Holds the latest attribute-loading task. Callers cancel it before starting a new one, so
     * that an earlier task's onPostExecute cannot rebind the buttons after a later selection.
     */
    private ImageDownload imageDownload;
    private ImageLoaderLazy imageLoader;
    private LinearLayout llHeader;
    private HeaderMain header;
    private GoToApplication myApp;
    private LinearLayout linloutProductvideo;
    private RelativeLayout liloutSubcategoryname;
    private LinearLayout liloutSubcategory;
    /**
     * Both are loaded from preferences. A parentNodeid of 0 marks a top-level category.
     * CategoryAsync's parent walk overwrites parentNodeid until it reaches 0.
     */
    private int nodeId, parentNodeid;
    /**
     * Set by CategoryAsync's background step and read in its onPostExecute: true shows the video
     * panel, false shows the subcategory list.
     */
    private boolean isParentFlag;
    private FindCategory findCategory;
    private ImageView imgNext;
    private RelativeLayout realloutMainCategory;
    private ImageView imgPrevious;
    private ImageView imgfacebook, imgTwitter;
    private TextView txtPrevoius;
    private SharedPreferences preferences;
    private LinearLayout llVideoHeader;
    /**
     * Pixel size of the default display. Tile widths, scroll snapping and popup sizes are all
     * derived from screenWidth, and the height of the more-media popup is derived from
     * screnHeight.
     */
    private int screenWidth = 0, screnHeight = 0;
    private TextView txtCatName, txtCatDescrptions;
    private CustomeHorizontalScroolview hscvMaincategory;
    private LinearLayout llMainCategory;
    /**
     * Latest thumbnail task. It is cancelled and replaced whenever another video is chosen, so
     * that only the newest thumbnail is applied to imgVideo.
     */
    private SetImagestovideo setImagestovideo;
    private ImageButton imgbtnVideoPlay = null;
    private SubCategoryNameAdapter subcategorynameAdapter = null;
    private ExpandableListView explistviewSuncategoryName;
    private ExplistSubCategoryNameAdapter expSubCategoryNameAdapter = null;
    private InfiniteCustomeGallary infinteGallry = null;
    private TextView txtviewLoading, txtVideoHeader;
    private RelativeLayout rlSubCategoryPrevious;
    /**
     * Index of the initially selected tile in the subcategory column. It is used once to scroll
     * that tile into view and is then reset to 0.
     */
    private int previousSelectPos;
    private View subView;
    private ImageView ivShare;
    /**
     * Two-element argument for SetImagestovideo: index 0 is the video URL and index 1 is its
     * display text.
     */
    String[] stryoutubeImageArray;
    /**
     * Node id of the last handled tile tap. mainClick ignores a tap on the same node again.
     * onCreate seeds it with the node being shown, so tapping the current tile does nothing.
     */
    int previousClick = -1;
    private MyResoucesPopup myrespopup;
    /**
     * Item picked in the share popup. It stays in this field so that TwitterShare and the Twitter
     * login callback in onActivityResult can post it after the popup is gone.
     */
    ShareMedia share = null;
    /**
     * Share using Facebook
     */
    private FaceBookImplement facebookImplemet;
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * onActivityResult replaces this instance with the one from facebookImplemet before forwarding
     * the authorization result.
     */
    private Facebook facebook = new Facebook(APP_ID);
    /* Share using twitter */
    private Twitter mTwitter;
    /**
     * Request token taken from twitterImplement in onActivityResult. It is exchanged there,
     * together with the returned verifier, for an access token.
     */
    private RequestToken mRequestToken;
    private TwitterImplement twitterImplement;
    
    /**
     * Country code from the "select_country" preference. Every attribute query passes it, so the
     * video and link lists are filtered by this value.
     */
    private String country;
    Bundle postParams = null;
    
    /** Get product media and videos **/
    private ImageView imgview_twitter, imgview_facebook, imgVideo, imgList;
    private ImageButton imgbtn_moremedia, imgbtn_morevideo;
    private ArrayList<CategoryAttributes> categoryAttributesList;
    private FindCategoryAttributes fd;
    /**
     * Parallel lists: the text at index i labels the link at index i. The popups read both lists
     * with the same index, so each text list must be at least as long as its link list.
     */
    private ArrayList<String> videoLinkList, videoTextList, webLinkList, webTextList;
    
    /**
     * Categories
     */
    ArrayList<Category> categoryList = null, modifycategoryList = null;
    /**
     * Root node id of the current branch. CategoryAsync finds it by walking parents, and mainClick
     * sets it when a top-level tile is tapped. The description and the subcategory column are
     * drawn for this node.
     */
    int tempNodeId = 0;
    /**
     * sub is the raw product-category list for the selected node. subCats is the same list after
     * duplicate removal and serves as the group list of the expandable adapter.
     */
    ArrayList<Category> sub = null, subCats = null;
    /**
     * Maps each group's node id in subCats to its deduplicated children. A group is only added
     * when getProductCategory returns a non-null list for it, and an empty map means the selected
     * node has no child list to show.
     */
    HashMap<Integer, ArrayList<Category>> hashmapSubCategory = null;
    /**
     * Screen position of the last popup anchor. The posted arrow-placement runnables read this
     * field when they run, not when they are posted.
     */
    private Point p;
    /**
     * Static copy of the activity, so that the static getTitleQuietly can check network state.
     */
    private static Context context;
    /**
     * Deduplicated children of the node in the subcategory column. The posted scroll runnable
     * divides by its size.
     */
    ArrayList<Category> subCategoryList;
     /**Progress Dailog**/
    ProgressDialog progressDialog = null;
    /**
     * Get all category and save into local DataBase
     */
    private class CategoryAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared progressDialog field, which is the same field
            // TwitterShare uses. onPostExecute dismisses it only if it is still showing.
            progressDialog = ProgressDialog.show(CategoryDetail.this, getResources()
                    .getText(R.string.app_name), getResources().getText(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {

            // All work here runs on a background thread: fetch and store the categories, read them
            // back, then load either the attributes of a root node or the child lists of a deeper
            // node. Views are left for onPostExecute.
            findCategory = new FindCategory(CategoryDetail.this);
            // get category and store to local DB
            findCategory.getCategoryDetils();

            //get all category from local databsae
            categoryList = findCategory.getCategory(0);

            // With a null or empty list, the background step leaves every flag and list untouched,
            // and onPostExecute draws nothing.
            if (categoryList != null && categoryList.size() > 0) {

                // A top-level node is its own root. Its attributes are loaded here so that the
                // video panel can be filled right after the dialog closes.
                if (parentNodeid == 0) {
                    tempNodeId = nodeId;
                    // The main-row list is passed through the library's categoryArrange together
                    // with the root id. The row drawn later styles index 0 as the active tile.
                    categoryList = com.lormerix.library.common.Utils.categoryArrange(categoryList, tempNodeId);
                    isParentFlag = true;
                    // getcategoryAttributes(nodeId) runs before the getters. The getters take no
                    // node id, only the country, so they depend on that call for this node.
                    FindCategoryAttributes fd = new FindCategoryAttributes(CategoryDetail.this);
                    fd.getcategoryAttributes(nodeId);
                    categoryAttributesList = fd.getCategoryVideo(nodeId, country);
                    // get catagory attributes
                    videoLinkList = fd.getCategoryAttr("videourl", country);
                    videoTextList = fd.getCategoryAttr("videotext", country);
                    webLinkList = fd.getCategoryAttr("weblink", country);
                    webTextList = fd.getCategoryAttr("webtext", country);

                } else {

                    // Read before the walk below, because the walk changes tempNodeId but this
                    // name belongs to the originally selected node.
                    selectedCatanme = findCategory.getSelectedCategoryName(nodeId);

                    tempNodeId = nodeId;

                    // Climbs the tree until a record has parent 0, then keeps that record's own id
                    // as the root. Example: records (42, parent 7) and then (7, parent 0) turn
                    // tempNodeId from 42 into 7, and parentNodeid ends at 0.
                    while (parentNodeid != 0) {
                        Category cats = findCategory.getParentNode(tempNodeId);

                        tempNodeId = cats.getParentNodeId();
                        parentNodeid = cats.getParentNodeId();

                        if (parentNodeid == 0) {
                            tempNodeId = cats.getNodeId();
                        }
                    }
                    // The main row is ordered around the root found above, not around the selected
                    // node.
                    categoryList = com.lormerix.library.common.Utils.categoryArrange(categoryList, tempNodeId);
                    // Children of the selected node, with duplicates removed, become the
                    // expandable groups.
                    sub = findCategory.getProductCategory(nodeId);
                    subCats = com.lormerix.library.common.Utils.removeDuplicaterowoflist(sub);

                    // For each group, its own children become that group's entries in the map.
                    // Each child lookup runs twice: once as the null test and once for the stored
                    // list.
                    for (int i = 0; i < subCats.size(); i++) {

                        if (findCategory.getProductCategory(subCats.get(i).getNodeId()) != null) {
                            hashmapSubCategory.put(
                                    subCats.get(i).getNodeId(),
                                    com.lormerix.library.common.Utils.removeDuplicaterowoflist(findCategory
                                            .getProductCategory(subCats.get(i).getNodeId())));
                        }
                    }
                    // Cleared so that onPostExecute shows the subcategory-list layout instead of
                    // the video panel.
                    isParentFlag = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed before any view work, so the dialog also closes when the category list
            // came back empty.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // All view updates depend on a non-empty category list, which matches the guard in the
            // background step.
            if (categoryList != null && categoryList.size() > 0) {
                /** Show All Main Category**/

                imgNext.setVisibility(View.VISIBLE);
                // Root node: the video panel is shown, the subcategory list is hidden, and the
                // header text is cleared until the thumbnail task sets it.
                if (isParentFlag) {
                    linloutProductvideo.setVisibility(View.VISIBLE);
                    liloutSubcategoryname.setVisibility(View.GONE);
                    txtVideoHeader.setText("");
                    // Only the first video is previewed. videoTextList.get(0) assumes the text
                    // list holds at least one entry whenever the link list does.
                    if (videoLinkList != null && videoLinkList.size() > 0) {
                        stryoutubeImageArray = new String[2];
                        stryoutubeImageArray[0] = videoLinkList.get(0);
                        stryoutubeImageArray[1] = videoTextList.get(0);
                        // Cancelling keeps an older thumbnail task's onPostExecute from
                        // overwriting this preview.
                        if (setImagestovideo != null) {
                            setImagestovideo.cancel(true);
                        }
                        setImagestovideo = new SetImagestovideo();
                        setImagestovideo.execute(stryoutubeImageArray);
                    } else {
                        txtviewLoading.setVisibility(View.VISIBLE);
                        txtviewLoading.setText("No video available");
                    }

                    // Change Description
                    addCategoryDesc(tempNodeId);

                    // Every button uses the same listener, which tells them apart by identity and
                    // reads its data from the tags set below.
                    imgview_facebook.setOnClickListener(onClickListner);
                    imgview_twitter.setOnClickListener(onClickListner);
                    imgbtn_moremedia.setOnClickListener(onClickListner);
                    imgbtn_morevideo.setOnClickListener(onClickListner);
                    ivShare.setOnClickListener(onClickListner);

                    // The lists are attached as keyed view tags, so that onClickListner reads the
                    // lists of the node shown when it was bound. ImageDownload rebinds the same
                    // keys when another root is chosen.
                    imgbtn_moremedia.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                    imgbtn_moremedia.setTag(R.string.tag_cate_attr_webtext, webTextList);
                    imgbtn_morevideo.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                    imgbtn_morevideo.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                    imgview_facebook.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                    imgview_facebook.setTag(R.string.tag_cate_attr_webtext, webTextList);
                    imgview_facebook.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                    imgview_facebook.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                    imgview_twitter.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                    imgview_twitter.setTag(R.string.tag_cate_attr_webtext, webTextList);
                    imgview_twitter.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                    imgview_twitter.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                    ivShare.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                    ivShare.setTag(R.string.tag_cate_attr_webtext, webTextList);
                    ivShare.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                    ivShare.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                } else {

                    // selectedCatanme was read in the background for the original node.
                    txtCatName.setText(selectedCatanme);

                    linloutProductvideo.setVisibility(View.GONE);
                    liloutSubcategoryname.setVisibility(View.VISIBLE);
                    // Groups present: the expandable list is built. No groups: both panels are
                    // hidden, leaving only the category rows.
                    if (hashmapSubCategory != null && hashmapSubCategory.size() > 0) {
                        explistviewSuncategoryName.setVisibility(View.VISIBLE);
                        setExpansionListData();
                    } else {
                        // Call Different Screen
                        linloutProductvideo.setVisibility(View.GONE);
                        liloutSubcategoryname.setVisibility(View.GONE);

                    }

                }

                // Both rows are rebuilt in every case. The subcategory column is drawn for the
                // root tempNodeId, and the selected tile is highlighted inside it.
                setMainCategoryLayout(screenWidth);
                setSubCategoryLayout(tempNodeId, screenWidth);

            }

        }
    }

    /**
     * Get Data from server
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_details);

        Display display = getWindowManager().getDefaultDisplay();

        // permitAll lifts the thread policy, so network and disk calls made on the main thread are
        // not rejected. One such call is the token exchange in onActivityResult.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Stored before any task starts, because getTitleQuietly reads the static field.
        context = CategoryDetail.this;

        // Display.getWidth and getHeight return pixel sizes. Each layout formula in this class
        // divides these values.
        screenWidth = display.getWidth();
        screnHeight = display.getHeight();
        

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        header = new HeaderMain(llHeader, CategoryDetail.this);

        header.setHomeImage(R.drawable.bg_homebtn);
        header.setHomeCliklistner();

        myApp = GoToApplication.getInstance();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Read before CategoryAsync starts, because the attribute queries pass country.
        country = preferences.getString ("select_country", "");

        imageLoader = new ImageLoaderLazy(CategoryDetail.this, GoToApplication.EXPANSIONVERSION);
        // Created before the first task, because the background step of CategoryAsync puts into it
        // without a null check.
        hashmapSubCategory = new HashMap<Integer, ArrayList<Category>>();

        infinteGallry = (InfiniteCustomeGallary) findViewById(R.id.gallary_maincategory);
        // init must run before the task, because onPostExecute touches the views it looks up.
        init();

        // The node to show comes only from preferences, which the tile and list taps write before
        // opening a screen.
        nodeId = preferences.getInt("nodeid", 0);
        // Seeded with the shown node, so that tapping its tile again is ignored by mainClick.
        previousClick = nodeId;
        parentNodeid = preferences.getInt("parent_nodeid", 0);
        setImagestovideo = new SetImagestovideo();
        imageDownload = new ImageDownload();

        new CategoryAsync().execute();

    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the preference keys and reloads, so a new intent shows whatever node was last
        // stored.
        nodeId = preferences.getInt("nodeid", 0);
        parentNodeid = preferences.getInt("parent_nodeid", 0);
        new CategoryAsync().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a garbage collection each time the screen comes back to the foreground.
        System.gc();
    }

    private void init() {

        liloutSubcategoryname = (RelativeLayout) findViewById(R.id.lilout_subcategoryname);
        linloutProductvideo = (LinearLayout) findViewById(R.id.linlout_productvideo);
        realloutMainCategory = (RelativeLayout) findViewById(R.id.reallout_maincategory);

        liloutSubcategory = (LinearLayout) findViewById(R.id.lilout_subcategory);

        llVideoHeader = (LinearLayout) findViewById(R.id.llVideoHeader);
        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgview_facebook = (ImageView) findViewById(R.id.imgview_facebook);
        imgview_twitter = (ImageView) findViewById(R.id.imgview_twitter);
        imgVideo = (ImageView) findViewById(R.id.img_video);
        imgList = (ImageView) findViewById(R.id.imgList);
        hscvMaincategory = (CustomeHorizontalScroolview) findViewById(R.id.hscrview_addmaincategory);
        llMainCategory = (LinearLayout) findViewById(R.id.ll_addmaincategory);
        explistviewSuncategoryName = (ExpandableListView) findViewById(R.id.explistview_subcategoryname);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        imgbtn_moremedia = (ImageButton) findViewById(R.id.imgbtn_moremedia);
        imgbtn_morevideo = (ImageButton) findViewById(R.id.imgbtn_morevideo);
        txtCatName = (TextView) findViewById(R.id.txtview_catname);
        // Two typefaces are applied one after the other, so the regular face is the one left on
        // txtCatName.
        myApp.setTypeFace(txtCatName, myApp.boschBold);
        myApp.setTypeFace(txtCatName, myApp.boschRegular);
        txtCatDescrptions = (TextView) findViewById(R.id.txt_catdesc);
        imgbtnVideoPlay = (ImageButton) findViewById(R.id.imgbtn_play);
        txtviewLoading = (TextView) findViewById(R.id.txtview_loading);
        txtVideoHeader = (TextView) findViewById(R.id.txtVideoHeader);

    }

    /**
     * Name shown in the header and passed to the library popups. It is set in the background for a
     * deeper node and on every tile tap.
     */
    private String selectedCatanme = "";

    /**
     * Store nodeid and parentnodeid into the shared preference
     * 
     * @param nodeid, parentnodeid, position
     */
    private void editPrefrence(int nodeid, int parentnodeid, int expandedGroupNodeId) {

        // commit writes synchronously. The keys are therefore stored before the caller starts
        // another screen or reloads from them.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("nodeid", nodeid);
        editor.putInt("parent_nodeid", parentnodeid);
        editor.putInt("expnsion_group_position", expandedGroupNodeId);
        editor.putInt("select_category", nodeid);
        editor.commit();

    }

    /**
     * This overload stores select_category from its own argument and leaves the expansion-group
     * key unchanged.
     */
    private void editPrefrence(int nodeid, int parentnodeid, int expandedGroupNodeId, int selctCat) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("nodeid", nodeid);
        editor.putInt("parent_nodeid", parentnodeid);
        editor.putInt("select_category", selctCat);
        editor.commit();

    }

    /**
     * Binds subCats and hashmapSubCategory to the expandable list and installs its listeners.
     * Callers fill both collections first, because the posted runnable reads them.
     */
    private void setExpansionListData() {

        // Posted so that it runs after layout, when getRight and getWidth give measured values for
        // the indicator bounds.
        explistviewSuncategoryName.post(new Runnable() {

            @Override
            public void run() {

                expSubCategoryNameAdapter = new ExplistSubCategoryNameAdapter(CategoryDetail.this,
                        subCats, hashmapSubCategory);
                explistviewSuncategoryName.setAdapter(expSubCategoryNameAdapter);
                // Below API 18 the absolute setter is used, and from 18 the relative one. Either
                // way, the group indicator sits between 20dp and 7dp from the list's right edge.
                if (Build.VERSION.SDK_INT < 18) {
                    explistviewSuncategoryName.setIndicatorBounds(explistviewSuncategoryName
                            .getRight() - com.lormerix.library.common.Utils.convertDpToPixel(20, CategoryDetail.this),
                            explistviewSuncategoryName.getWidth()
                                    - com.lormerix.library.common.Utils.convertDpToPixel(7, CategoryDetail.this));
                } else {
                    explistviewSuncategoryName.setIndicatorBoundsRelative(explistviewSuncategoryName
                            .getRight() - com.lormerix.library.common.Utils.convertDpToPixel(20, CategoryDetail.this),
                            explistviewSuncategoryName.getWidth()
                                    - com.lormerix.library.common.Utils.convertDpToPixel(7, CategoryDetail.this));
                }
            }
        });

        // Only onScroll is used. It toggles the imgList hint, which signals that more rows exist
        // below.
        explistviewSuncategoryName.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // When every row fits on screen, no hint is needed.
                if (visibleItemCount == totalItemCount) {
                    imgList.setVisibility(View.GONE);
                    return;
                } else {
                    imgList.setVisibility(View.VISIBLE);
                    // The hint turns pressed once the last row is visible. Example: with 12 rows,
                    // last visible position 11 sets it pressed.
                    if (explistviewSuncategoryName.getLastVisiblePosition() == totalItemCount - 1) {
                        imgList.setPressed(true);
                    } else {
                        imgList.setPressed(false);
                    }

                }

            }
        });

        // Keeps at most one group open by collapsing the previously expanded one. The field starts
        // at 0, so a first expansion of a group other than 0 collapses group 0.
        explistviewSuncategoryName.setOnGroupExpandListener(new OnGroupExpandListener() {

            private int lastExpandedGroupPosition;

            @Override
            public void onGroupExpand(int groupPosition) {

                Utils.closekeypad(explistviewSuncategoryName, CategoryDetail.this);

                // When the same group is expanded again it is not collapsed, because collapsing it
                // would undo this expansion.
                if (groupPosition != lastExpandedGroupPosition) {
                    explistviewSuncategoryName.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // A child tap stores the child's node and parent ids and opens ProductDetail.
        explistviewSuncategoryName.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {

                Utils.closekeypad(explistviewSuncategoryName, CategoryDetail.this);

                Intent intent = new Intent(CategoryDetail.this, ProductDetail.class);
                // The anonymous class keeps its own editor, so editPrefrence here is the local
                // helper that only creates the editor. It is not the activity's overloads.
                editPrefrence();
                // The child is found through the group's node id in the map. This uses the same
                // keys the adapter was given, so the positions line up.
                editor.putInt(
                        "nodeid",
                        hashmapSubCategory.get(subCats.get(groupPosition).getNodeId()).get(
                                childPosition).getNodeId());
                editor.putInt(
                        "parent_nodeid",
                        hashmapSubCategory.get(subCats.get(groupPosition).getNodeId()).get(
                                childPosition).getParentNodeId());
                // Committed before startActivity, so the new screen finds the child's ids already
                // stored.
                editor.commit();
                startActivity(intent);
                // false leaves the event to the list's default handling.
                return false;
            }

            // Expand item onclick and move product detail activity
            private SharedPreferences.Editor editor;

            private void editPrefrence() {

                editor = preferences.edit();
            }
        });

        // A group with children expands normally. A group without children acts as a leaf and
        // opens ProductDetail directly.
        explistviewSuncategoryName.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {

                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                Category group = (Category) adapter.getGroup(groupPosition);
                int numberOfChildren = adapter.getChildrenCount(groupPosition);

                // Returning false lets the list expand the group, which then triggers the
                // one-open-group rule in onGroupExpand.
                if (numberOfChildren > 0) {
                    // has children
                    return false;
                } else {
                    // no children
                    Intent intent = new Intent(CategoryDetail.this, ProductDetail.class);
                    // Same pattern as the child tap: create an editor, store the group's own ids,
                    // commit, then start the screen.
                    editPrefrence();
                    editor.putInt("nodeid", group.getNodeId());
                    editor.putInt("parent_nodeid", group.getParentNodeId());
                    editor.commit();
                    startActivity(intent);
                    // true consumes the click, so the childless group does not toggle.
                    return true;
                }

            }

            // Expand item onclick and move product detail activity
            private SharedPreferences.Editor editor;

            private void editPrefrence() {

                editor = preferences.edit();
            }
        });

    }

    /**
     * Shows the description of the first categoryList entry whose id matches. If no entry matches,
     * the previous description stays.
     */
    private void addCategoryDesc(int nodeid) {

        for (int i = 0; i < categoryList.size(); i++) {

            if (categoryList.get(i).getNodeId() == nodeid) {

                txtCatDescrptions.setText(categoryList.get(i).getDescription());
                myApp.setTypeFace(txtCatDescrptions, myApp.boschRegular);
                break;
            }

        }

    }

    /**
     * Show Mian Category in the linearlayout
     * 
     * @param screenWidth
     */
    private void setMainCategoryLayout(final int screenWidth) {

        // Replays the show animation and rebuilds every tile from categoryList, so a reorder of
        // the list is reflected in the row.
        llMainCategory.setAnimation(AnimationUtils.loadAnimation(CategoryDetail.this,
                R.anim.toplayout_show));
        llMainCategory.removeAllViews();

        // Each tile spans a quarter of the screen including margins. Example at 1080px: 1080/4 =
        // 270 and 1080/60 = 18, giving a 234px tile with 18px on each side, which fills 270px.
        for (int i = 0; i < categoryList.size(); i++) {

            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_main_category, null);
            LinearLayout llRowMainCategory = (LinearLayout) view
                    .findViewById(R.id.llRowMainCategory);

            // Index 0 is drawn as the active tile: 2px taller than the square, with no bottom
            // margin. Other tiles are 10px shorter with a 5px bottom margin, which is 236 versus
            // 224 at 1080px.
            if (i == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (screenWidth / 4) - 2 * (screenWidth / 60),
                        (screenWidth / 4) - 2 * (screenWidth / 60) + 2);
                layoutParams.setMargins(screenWidth / 60, 0, screenWidth / 60, 0);
                llRowMainCategory.setLayoutParams(layoutParams);
                llRowMainCategory.setBackgroundResource(R.drawable.maincategory_active);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (screenWidth / 4) - 2 * (screenWidth / 60),
                        (screenWidth / 4) - 2 * (screenWidth / 60) - 10);
                layoutParams.setMargins(screenWidth / 60, 0, screenWidth / 60, 5);
                llRowMainCategory.setLayoutParams(layoutParams);
            }
            TextView txtMainCategory = (TextView) view.findViewById(R.id.txtMainCategory);
            txtMainCategory.setText(categoryList.get(i).getName());
            myApp.setTypeFace(txtMainCategory, myApp.boschRegular);
            // Main and subcategory tiles share mainClick. The node and parent ids travel as tags,
            // so the listener needs no list lookup.
            view.setOnClickListener(mainClick);
            view.setTag(R.string.tag_nodeid, categoryList.get(i).getNodeId());
            view.setTag(R.string.tag_parent_nodeid, categoryList.get(i).getParentNodeId());
            llMainCategory.addView(view);

        }

        // The row returns to its start after each rebuild, which puts tile 0 in view.
        hscvMaincategory.smoothScrollTo(0, 0);
        // On finger-up the row scrolls to a snapped offset and then starts the view's own
        // scroll-stop polling, which leads to onScrollStopped below.
        hscvMaincategory.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // With a measured width of 1080, featureWidth is 270. A scrollX of 400 gives
                    // (400 + 135) / 270 = 1, and scrollTo is 1 * 135 = 135.
                    int scrollX = hscvMaincategory.getScrollX();
                    int featureWidth = v.getMeasuredWidth() / 4;
                    int featuresTime = ((scrollX + (featureWidth / 2)) / featureWidth);
                    int scrollTo = featuresTime * (featureWidth / 2);
                    hscvMaincategory.smoothScrollTo(scrollTo, 0);
                    hscvMaincategory.startScrollerTask();

                }
                // false lets the scroll view still handle the touch itself.
                return false;
            }
        });

        // When scrolling stops, the tile nearest the left edge becomes the chosen root and the
        // screen is rebuilt for it, which is the same root path mainClick takes.
        hscvMaincategory.setOnScrollStoppedListener(new CustomeHorizontalScroolview.OnScrollStoppedListener() {

            @Override
            public void onScrollStopped() {

                // Calculate currently center
                int featureWidth = screenWidth / 4;
                // Half a tile is added before dividing, so the offset rounds to the nearest tile.
                // Example at 1080px: scrollX 400 gives (400 + 135) / 270 = 1, the second tile.
                int scrollX = (hscvMaincategory.getScrollX() + (featureWidth / 2));
                int position = scrollX / featureWidth;

                // The index comes from the scroll offset. It must be below the list size, so the
                // row may not scroll further than its tile count.
                Category category = categoryList.get(position);
                categoryList = com.lormerix.library.common.Utils.categoryArrange(categoryList, category.getNodeId());

                hscvMaincategory.smoothScrollTo(0, 0);
                // The previous attribute task is cancelled so that only this root's lists end up
                // bound to the buttons.
                if (imageDownload != null) {
                    imageDownload.cancel(true);
                }
                imageDownload = new ImageDownload();
                imageDownload.execute(category.getNodeId());

                linloutProductvideo.setVisibility(View.VISIBLE);
                liloutSubcategoryname.setVisibility(View.GONE);
                // Change Description
                addCategoryDesc(category.getNodeId());
                setMainCategoryLayout(screenWidth);
                setSubCategoryLayout(category.getNodeId(), screenWidth);
                // The group map is cleared, because a root shows the video panel and no
                // subcategory list.
                hashmapSubCategory.clear();

            }
        });
    }

    /**
     * Show clicked category subcategory layout
     * 
     * @param nodeid
     * @param screenWidth
     */
    private void setSubCategoryLayout(int nodeid, int screenWidth) {

        // The column is rebuilt from scratch: one vertical scroll view of square tiles, plus an
        // arrow under it that shows when the list can scroll.
        liloutSubcategory.removeAllViews();

        // getCategory is called with 0 for the main row and with a node id here for this column.
        // Duplicates are removed before the tiles are built.
        subCategoryList = findCategory.getCategory(nodeid);
        subCategoryList = com.lormerix.library.common.Utils.removeDuplicaterowoflist(subCategoryList);
        if (subCategoryList != null) {

            // llCategory stacks the scroll view and the arrow vertically. The arrow's visibility
            // is decided after layout.
            final LinearLayout llCategory = new LinearLayout(this);
            LinearLayout.LayoutParams llCategoryParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llCategory.setOrientation(LinearLayout.VERTICAL);
            llCategory.setLayoutParams(llCategoryParams);

            // SubCategoryScrollView receives the arrow image below, so the view can update it as
            // the column scrolls. The column is as wide as a main tile: 234px at 1080px.
            final SubCategoryScrollView svCategory = new SubCategoryScrollView(this);
            LinearLayout.LayoutParams svparams = new LinearLayout.LayoutParams(screenWidth / 4
                    - 2 * (screenWidth / 60), LayoutParams.MATCH_PARENT, 1);
            svparams.setMargins(screenWidth / 60, 0, screenWidth / 60, 0);
            svCategory.setVerticalScrollBarEnabled(false);
            svCategory.setLayoutParams(svparams);

            final LinearLayout llSubCategory = new LinearLayout(this);
            LinearLayout.LayoutParams llSubCategoryParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            llSubCategory.setOrientation(LinearLayout.VERTICAL);
            llSubCategory.setLayoutParams(llSubCategoryParams);

            // Each row holds one square tile with screenWidth/40 above and below, which is 27px at
            // 1080px.
            for (int i = 0; i < subCategoryList.size(); i++) {

                // subView is a field, but each pass inflates a fresh row. The listener and tags
                // are attached to that row.
                subView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_sub_category, null);
                final RelativeLayout rlSubCategory = (RelativeLayout) subView
                        .findViewById(R.id.rlSubCategory);

                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        (screenWidth / 4) - 2 * (screenWidth / 60), (screenWidth / 4)
                                - 2 * (screenWidth / 60));

                relParams.setMargins(0, screenWidth / 40, 0, screenWidth / 40);
                rlSubCategory.setLayoutParams(relParams);

                final TextView txtSubCategory = (TextView) subView
                        .findViewById(R.id.txtSubCategory);
                txtSubCategory.setText(subCategoryList.get(i).getName());

                myApp.setTypeFace(txtSubCategory, myApp.boschRegular);

                final ImageView imgCategory = (ImageView) subView.findViewById(R.id.imgCategory);

                // Only while nothing is highlighted yet is the selected node's text colored and
                // the others set white. After a tap has set txtPrevoius, rebuilt tiles keep the
                // layout's default color.
                if (txtPrevoius == null) {
                    if (subCategoryList.get(i).getNodeId() == nodeId) {
                        txtSubCategory.setTextColor(getResources().getColor(R.color.category_text));
                        previousSelectPos = i;
                        txtPrevoius = txtSubCategory;
                    } else {
                        txtSubCategory.setTextColor(Color.WHITE);
                    }
                }

                // Same rule for the tile background. The first tile matching nodeId also sets
                // previousSelectPos, which is used for the initial scroll.
                if (rlSubCategoryPrevious == null) {
                    if (subCategoryList.get(i).getNodeId() == nodeId) {
                        rlSubCategory.setBackgroundResource(R.drawable.bg_product_hover);
                        previousSelectPos = i;
                        rlSubCategoryPrevious = rlSubCategory;
                    } else {
                        rlSubCategory.setBackgroundResource(R.drawable.bg_product);
                    }
                }

                // The image size passes through convertDpToPixel, so the quarter-width value minus
                // 20 is treated as a dp figure.
                RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(com.lormerix.library.common.Utils.convertDpToPixel(
                        (screenWidth / 4) - 20, CategoryDetail.this), com.lormerix.library.common.Utils.convertDpToPixel(
                        (screenWidth / 4) - 20, CategoryDetail.this));

                imgCategory.setLayoutParams(imgparams);

                // Get Image from Url
                imageLoader.DisplayImage(subCategoryList.get(i).getNavigationImage(),
                        subCategoryList.get(i).getNavigationImagesLink(), imgCategory, GoToApplication.EXPANSIONVERSION);
                // The ids drive mainClick. The text and layout views are stored too, so that
                // mainClick can move the highlight without searching the row.
                subView.setTag(R.string.tag_nodeid, subCategoryList.get(i).getNodeId());
                subView.setTag(R.string.tag_parent_nodeid, subCategoryList.get(i).getParentNodeId());
                subView.setTag(R.id.txtSubCategory, txtSubCategory);
                subView.setTag(R.id.rlSubCategory, rlSubCategory);
                llSubCategory.addView(subView);
                subView.setOnClickListener(mainClick);

            }

            // The rows go into the scroll view, the scroll view and arrow go into the holder, and
            // the holder goes into the container.
            svCategory.addView(llSubCategory);

            llCategory.addView(svCategory);
            // The arrow is given to the scroll view before it is added, so that the scroll view
            // can refer to it.
            final ImageView imgArrow = new ImageView(this);
            imgArrow.setImageResource(R.drawable.arrow_up_down);
            svCategory.setImageVIew(imgArrow);
            llCategory.addView(imgArrow);

            liloutSubcategory.addView(llCategory);

            // Posted so that the heights are measured: when the whole column fits in its
            // container, the arrow is hidden.
            liloutSubcategory.post(new Runnable() {

                @Override
                public void run() {

                    if (llCategory.getHeight() < liloutSubcategory.getHeight()) {
                        imgArrow.setVisibility(View.INVISIBLE);
                    }

                }
            });

            /**
             * Define initial selected category select position
             * 
             */

            if (previousSelectPos != 0) {
                // Posted so that the child height is known. The column scrolls to the selected row
                // only when it is not the first.
                svCategory.post(new Runnable() {

                    @Override
                    public void run() {

                        View viewItem = svCategory.getChildAt(0);
                        int x = 0;
                        // Height is divided before multiplying, using integers. Example: 2000px of
                        // content, 8 rows and position 3 give 2000/8 * 3 = 750.
                        int y = svCategory.getChildAt(0).getHeight()
                                / subCategoryList.size()
                                * previousSelectPos;
                        svCategory.smoothScrollTo(x, y);
                        svCategory.setVisibility(View.VISIBLE);
                        // Reset so that later rebuilds do not scroll again unless a new match sets
                        // the position.
                        previousSelectPos = 0;
                    }
                });

            } else {
                // The first row is already in view, so the column is just made visible.
                svCategory.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Get the title of a YouTube video from its oEmbed data
     */
    public static String getTitleQuietly(String youtubeUrl) {
        // Returns the video title from YouTube's oEmbed JSON. It returns null when the URL is
        // null, the network is down, or any step fails, because every exception is caught.
        try {
            if (youtubeUrl != null && com.lormerix.library.common.Utils.isNetworkAvailable(context)) {
                // The URL is trimmed and encoded as UTF-8 so that it can go inside the query
                // string, and format=json asks for a JSON reply.
                String embedUrl = "http://www.youtube.com/oembed?url="
                        + URLEncoder.encode(youtubeUrl.trim(), "UTF-8") + "&format=json";
                // getResponseString performs the request on the calling thread. Only the "title"
                // field of the reply is read.
                return new JSONObject(com.lormerix.library.common.Utils.getResponseString(embedUrl))
                        .getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by the more-media, more-video, Facebook, Twitter and share buttons. It identifies the
     * button by reference and reads the lists bound to it as tags.
     */
    private OnClickListener onClickListner = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Utils.closekeypad(v, CategoryDetail.this);

            // More media needs both web lists to be non-empty. Otherwise a message dialog is shown
            // instead of the popup.
            if (v == imgbtn_moremedia) {

                ArrayList<String> weblist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_weblink);
                ArrayList<String> webtext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_webtext);
                if (weblist != null && weblist.size() > 0 && webtext != null && webtext.size() > 0) {
                    showPopupMoreVideoandMedia(imgbtn_moremedia, weblist, webtext,
                            "Media");
                } else {
                    // noMediaDatatocuntryDailog shows the app name with the given message. The
                    // same call with other messages covers each empty case below.
                    com.lormerix.library.common.Utils.noMediaDatatocuntryDailog(CategoryDetail.this, CategoryDetail.this
                            .getResources().getString(R.string.app_name),
                            "No more media links available for this category.");
                }

            } else if (v == imgbtn_morevideo) {

                ArrayList<String> videolist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videolink);
                ArrayList<String> videotext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videotext);
                if (videolist != null && videolist.size() > 0 && videotext != null
                        && videotext.size() > 0) {
                    showPopupMoreVideoandMedia(v, videolist, videotext, "Video");
                } else {
                    com.lormerix.library.common.Utils.noMediaDatatocuntryDailog(CategoryDetail.this, CategoryDetail.this
                            .getResources().getString(R.string.app_name),
                            "No more videos available for this category.");
                }

            } else if (v == imgview_facebook) {

                ArrayList<String> videolist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videolink);
                ArrayList<String> videotext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videotext);
                ArrayList<String> weblist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_weblink);
                ArrayList<String> webtext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_webtext);

                // Sharing needs at least one complete pair, either video links with texts or web
                // links with texts.
                if ((videolist != null && videolist.size() > 0 && videotext != null && videotext
                        .size() > 0)
                        || (weblist != null && weblist.size() > 0 && webtext != null && webtext
                                .size() > 0)) {
                    showPopupShare(v, videolist, videotext, weblist, webtext, "Facebook");
                } else {
                    com.lormerix.library.common.Utils.noMediaDatatocuntryDailog(CategoryDetail.this, CategoryDetail.this
                            .getResources().getString(R.string.app_name), "No data available.");
                }

            } else if (v == imgview_twitter || v == ivShare) {

                ArrayList<String> videolist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videolink);
                ArrayList<String> videotext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_videotext);
                ArrayList<String> weblist = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_weblink);
                ArrayList<String> webtext = (ArrayList<String>) v
                        .getTag(R.string.tag_cate_attr_webtext);

                if ((videolist != null && videolist.size() > 0 && videotext != null && videotext
                        .size() > 0)
                        || (weblist != null && weblist.size() > 0 && webtext != null && webtext
                                .size() > 0)) {
                    // The popup title picks the share target later in btnShare: "Share Via" comes
                    // from ivShare and "Twitter" from imgview_twitter.
                    showPopupShare(v, videolist, videotext, weblist, webtext, v == ivShare ? "Share Via" : "Twitter");
                } else {
                    com.lormerix.library.common.Utils.noMediaDatatocuntryDailog(CategoryDetail.this, CategoryDetail.this
                            .getResources().getString(R.string.app_name), "No data available.");
                }

            }

        }
    };

    /**
     * Handles taps on main and subcategory tiles. It ignores a repeat of the last node, stores the
     * tapped ids, then either rebuilds for a root node or shows or opens the children of a deeper
     * node.
     */
    View.OnClickListener mainClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Utils.closekeypad(v, CategoryDetail.this);

            // The tag is unboxed for the comparison, so every view using this listener must carry
            // an Integer under tag_nodeid.
            if (previousClick != (Integer) v.getTag(R.string.tag_nodeid)) {

                // The raw tag ids are stored first. The branches below then write the ids of the
                // record that getParentNode returned.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("nodeid", (Integer) v.getTag(R.string.tag_nodeid));
                editor.putInt("parent_nodeid", (Integer) v.getTag(R.string.tag_parent_nodeid));
                editor.commit();

                Category category = findCategory.getParentNode((Integer) v
                        .getTag(R.string.tag_nodeid));
                // Nothing changes when the lookup finds no record. previousClick stays as it was,
                // so the same tile can be tried again.
                if (category != null) {
                    previousClick = category.getNodeId();
                    selectedCatanme = category.getName();
                    txtCatName.setText(selectedCatanme);
                    // A record with parent 0 is a root. The screen is rebuilt in place, the same
                    // as when the main row stops scrolling.
                    if (category.getParentNodeId() == 0) {
                        tempNodeId = category.getNodeId();
                        // The root id doubles as the expansion-group value and the select_category
                        // value.
                        editPrefrence(category.getNodeId(), category.getParentNodeId(),
                                category.getNodeId());
                        categoryList = com.lormerix.library.common.Utils.categoryArrange(categoryList, category.getNodeId());
                        if (imageDownload != null) {
                            imageDownload.cancel(true);
                        }
                        imageDownload = new ImageDownload();
                        imageDownload.execute(category.getNodeId());
                        linloutProductvideo.setVisibility(View.VISIBLE);
                        liloutSubcategoryname.setVisibility(View.GONE);

                        // Change Description
                        addCategoryDesc(tempNodeId);
                        // Change Maincategory
                        setMainCategoryLayout(screenWidth);

                        // Change Subcategory
                        setSubCategoryLayout(category.getNodeId(), screenWidth);
                        // The group map is cleared, because the root path shows the video panel.
                        hashmapSubCategory.clear();
                    } else {

                        // A deeper node shows the subcategory list in place of the video panel,
                        // and its groups are rebuilt from scratch.
                        linloutProductvideo.setVisibility(View.GONE);
                        liloutSubcategoryname.setVisibility(View.VISIBLE);

                        hashmapSubCategory.clear();

                        // Same group build as in CategoryAsync: the deduplicated children become
                        // groups, each with its own deduplicated child list.
                        sub = findCategory.getProductCategory(category.getNodeId());
                        subCats = com.lormerix.library.common.Utils.removeDuplicaterowoflist(sub);

                        editPrefrence(category.getNodeId(), category.getParentNodeId(),
                                category.getNodeId(), category.getNodeId());

                        for (int i = 0; i < subCats.size(); i++) {

                            if (findCategory.getProductCategory(subCats.get(i).getNodeId()) != null) {
                                hashmapSubCategory.put(subCats.get(i).getNodeId(),
                                        com.lormerix.library.common.Utils
                                                .removeDuplicaterowoflist(findCategory
                                                        .getProductCategory(subCats.get(i)
                                                                .getNodeId())));
                            }
                        }

                        // These tags exist only on subcategory tiles. The text color call expects
                        // a tile that carries them.
                        TextView txtSubCategory = (TextView) v.getTag(R.id.txtSubCategory);
                        if (txtPrevoius != null) {
                            txtPrevoius.setTextColor(Color.WHITE);
                        }
                        txtSubCategory.setTextColor(getResources()
                                .getColor(R.color.category_text));
                        txtPrevoius = txtSubCategory;
                        // The highlight moves from the previous tile to this one.
                        // rlSubCategoryPrevious changes only when the tapped view carries a layout
                        // tag.
                        RelativeLayout rlSubCategory = (RelativeLayout) v.getTag(R.id.rlSubCategory);
                        if (rlSubCategoryPrevious != null) {
                            rlSubCategoryPrevious.setBackgroundResource(R.drawable.bg_product);
                        }
                        if (rlSubCategory != null) {
                            rlSubCategory.setBackgroundResource(R.drawable.bg_product_hover);
                            rlSubCategoryPrevious = rlSubCategory;
                        }

                        // The groups fill the expandable list. When there are none, both panels
                        // are hidden and the node opens straight into ProductDetail.
                        if (hashmapSubCategory != null && hashmapSubCategory.size() > 0) {
                            explistviewSuncategoryName.setVisibility(View.VISIBLE);
                            setExpansionListData();
                        } else {
                            // Call Different Screen
                            linloutProductvideo.setVisibility(View.GONE);
                            liloutSubcategoryname.setVisibility(View.GONE);

                            // The ids are written again from the record and committed before the
                            // screen starts, so the new screen reads this node.
                            Intent intent = new Intent(CategoryDetail.this, ProductDetail.class);
                            SharedPreferences.Editor editor1 = preferences.edit();
                            editor1.putInt("nodeid", category.getNodeId());
                            editor1.putInt("parent_nodeid", category.getParentNodeId());
                            editor1.commit();
                            startActivity(intent);
                        }

                    }

                }

            }
        }
    };

    /**
     * Chooses how to tweet the item in share: through the installed Twitter app if it handles
     * plain-text sends, otherwise through TwitterImplement with a stored login, or through its
     * login flow first.
     */
    class TwitterShare extends AsyncTask<Void, Void, Boolean> {

        private String actName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CategoryDetail.this, getResources()
                    .getText(R.string.app_name), getResources().getText(R.string.loading));
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The scan runs in the background. It lists the activities that accept ACTION_SEND of
            // text/plain and stops at the first one from the com.twitter.android package, keeping
            // its class name.
            boolean isAvaibleIntent = false;
            // Look for the Twitter app among the text share targets
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // MATCH_DEFAULT_ONLY limits results to activities that can take an implicit intent.
            List<ResolveInfo> lstr = getPackageManager().queryIntentActivities(shareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < lstr.size(); i++) {
                // actName must be set before the onPostExecute branch that targets it by class.
                if (lstr.get(i).activityInfo.packageName.equals("com.twitter.android")) {
                    actName = lstr.get(i).activityInfo.name;
                    isAvaibleIntent = true;
                    break;
                }
            }
            return isAvaibleIntent;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog is always dismissed, whichever branch follows.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (result) {
                // Share through the Twitter app
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The intent is addressed to the found activity by package and class name, so no
                // chooser is shown.
                shareIntent.setType("text/html");
                shareIntent.setClassName("com.twitter.android", actName);
                // Html.fromHtml turns the tags into styled text, and toString keeps only the plain
                // characters: the hashtag, the item text, a line break, then the URL.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html
                        .fromHtml(
                                "<b>" + " #GoToProductsApp " + "</b> "
                                        + CategoryDetail.this.share.getText() + "<br>"
                                        + CategoryDetail.this.share.getUrl()).toString());
                CategoryDetail.this.startActivity(shareIntent);
            } else {

                // The "isLogin" preference chooses between posting now and logging in. After
                // login, onActivityResult with request code 0 stores the tokens and posts share.
                if (isTwitterLoggedInAlready()) {
                    if (twitterImplement != null) {
                        twitterImplement = new TwitterImplement(CategoryDetail.this);
                        twitterImplement.tweetPost(share);
                    } else {
                        twitterImplement = new TwitterImplement(CategoryDetail.this);
                        twitterImplement.tweetPost(share);
                    }
                } else {
                    // Login starts with share already set, so the callback can post it once
                    // authorized.
                    twitterImplement = new TwitterImplement(CategoryDetail.this);
                    twitterImplement.twitterLogin();
                }
            }

        }

    }

    /**
     * Loads the video and link attributes of a root node in the background and writes them into
     * the shared list fields. onPostExecute previews the first video and rebinds the buttons and
     * their tags to those lists.
     */
    class ImageDownload extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Header text applied after loading. A null value hides the video header instead.
         */
        String title = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the preview and its click targets while loading, so that the old video cannot
            // be opened during the switch.
            imgbtnVideoPlay.setVisibility(View.GONE);
            imgbtnVideoPlay.setOnClickListener(null);
            imgVideo.setOnClickListener(null);
            imgVideo.setBackgroundResource(R.color.white);
            txtviewLoading.setVisibility(View.VISIBLE);
            txtVideoHeader.setText("");

        }

        @Override
        protected Boolean doInBackground(Integer... nodeIds) {

            try {

                // Only the first node id is used.
                int nodeid = nodeIds[0];
                // A fresh FindCategoryAttributes is loaded for the node before the
                // country-filtered getters are read from it.
                FindCategoryAttributes fd = new FindCategoryAttributes(CategoryDetail.this);
                fd.getcategoryAttributes(nodeid);
                categoryAttributesList = fd.getCategoryVideo(nodeid, country);
                // get catagory attributes
                videoLinkList = fd.getCategoryAttr("videourl", country);
                videoTextList = fd.getCategoryAttr("videotext", country);
                webLinkList = fd.getCategoryAttr("weblink", country);
                webTextList = fd.getCategoryAttr("webtext", country);

                // A cancelled task returns right away. AsyncTask then calls onCancelled instead of
                // onPostExecute, so the buttons are not rebound.
                if (isCancelled()) {
                    return null;
                }

                return true;

            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // When loading throws, false is returned and onPostExecute leaves the previous
            // bindings in place.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The views are updated only after a successful load.
            if (result) {

                // Same preview rule as CategoryAsync: the first link and its text are passed to a
                // new thumbnail task after the old one is cancelled.
                if (videoLinkList != null && videoLinkList.size() > 0) {
                    stryoutubeImageArray = new String[2];
                    stryoutubeImageArray[0] = videoLinkList.get(0);
                    stryoutubeImageArray[1] = videoTextList.get(0);
                    if (setImagestovideo != null) {
                        setImagestovideo.cancel(true);
                    }
                    setImagestovideo = new SetImagestovideo();
                    setImagestovideo.execute(stryoutubeImageArray);
                } else {
                    txtviewLoading.setVisibility(View.VISIBLE);
                    txtviewLoading.setText("No video available");
                }

                // The listener is reattached along with fresh tags, so a click reads the lists
                // just loaded.
                imgview_facebook.setOnClickListener(onClickListner);
                imgview_twitter.setOnClickListener(onClickListner);
                imgbtn_moremedia.setOnClickListener(onClickListner);
                imgbtn_morevideo.setOnClickListener(onClickListner);
                ivShare.setOnClickListener(onClickListner);

                imgbtn_moremedia.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                imgbtn_moremedia.setTag(R.string.tag_cate_attr_webtext, webTextList);
                imgbtn_morevideo.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                imgbtn_morevideo.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                imgview_facebook.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                imgview_facebook.setTag(R.string.tag_cate_attr_webtext, webTextList);
                imgview_facebook.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                imgview_facebook.setTag(R.string.tag_cate_attr_videotext, videoTextList);
                imgview_twitter.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                imgview_twitter.setTag(R.string.tag_cate_attr_webtext, webTextList);
                imgview_twitter.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                imgview_twitter.setTag(R.string.tag_cate_attr_videotext, videoTextList);

                ivShare.setTag(R.string.tag_cate_attr_weblink, webLinkList);
                ivShare.setTag(R.string.tag_cate_attr_webtext, webTextList);
                ivShare.setTag(R.string.tag_cate_attr_videolink, videoLinkList);
                ivShare.setTag(R.string.tag_cate_attr_videotext, videoTextList);

                // Otherwise the whole header row is hidden.
                if (title != null) {
                    txtVideoHeader.setText(title);
                } else {
                    llVideoHeader.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

    }

    /**
     * params[0] is the video URL and params[1] is its display title. Thumbnails are cached under
     * external storage, or the app cache when it is not mounted, keyed by thumbnail URL.
     */
    class SetImagestovideo extends AsyncTask<String, Void, Bitmap> {

        /**
         * Directory holding the thumbnail cache. It is chosen per run of the task, depending on
         * whether external storage is mounted.
         */
        File cacheDir;

        /**
         * Preferred label for the header and the library popup. When it is null, displayTitle from
         * the arguments is used.
         */
        private String title;
        /**
         * url is the video link opened by taps. displayTitle is the text passed with it.
         */
        private String url, displayTitle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The play button and tap targets are cleared, so taps during loading do nothing until
            // the new thumbnail arrives.
            imgbtnVideoPlay.setVisibility(View.GONE);
            imgbtnVideoPlay.setOnClickListener(null);
            imgVideo.setOnClickListener(null);
            txtviewLoading.setVisibility(View.VISIBLE);
            imgVideo.setBackgroundResource(R.color.white);
            txtVideoHeader.setText("");
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Find the dir to save cached images
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // External storage uses a hidden folder. Otherwise the app cache directory is
                // used. Missing folders are created below.
                cacheDir = new File(Environment.getExternalStorageDirectory()
                        + "/.com.lormerix.rexroth/" + ".DownLoadProjectImages/");
            } else {
                cacheDir = getCacheDir();
            }

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            try {

                // The fields are set before any failure can happen, so onPostExecute's listeners
                // see this call's link.
                url = params[0];
                displayTitle = params[1];
                // get thumbnail image
                String url = params[0];
                String vid = url.trim();

                if (vid.contains("/")) {
                    vid = vid.substring(vid.lastIndexOf("/") + 1, vid.length());
                } else {
                    vid = "";
                }

                // Thumbnails are read from YouTube's public image host using the hqdefault size.
                String thumb = "http://img.youtube.com/vi/" + vid.trim() + "/hqdefault.jpg";
                // The cache file name is the thumbnail URL's hashCode in decimal, so the same
                // video reuses one file. The value may be negative.
                String filePath = "" + thumb.hashCode();
                File f = new File(cacheDir, filePath);

                // A cached non-empty file is decoded instead of downloaded. If it cannot be
                // decoded, null is returned and no download is attempted.
                if (f.exists() && f.length() > 0) {

                    Bitmap bitmap = decodeFile(f);

                    if (bitmap != null) {
                        return bitmap;
                    } else {

                        if (isCancelled()) {
                            System.gc();
                            return null;
                        }

                        return null;
                    }

                } else {

                    // The connection waits up to 30 seconds to connect and 30 seconds per read,
                    // and follows redirects.
                    URL straUrl = new URL(thumb);
                    HttpURLConnection conn = (HttpURLConnection) straUrl.openConnection();

                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    try {
                        InputStream is = conn.getInputStream();
                        try {
                            OutputStream os = new FileOutputStream(f);
                            try {
                                // cloneStream rethrows read and write errors, so an interrupted
                                // download deletes its partial file below instead of caching it.
                                cloneStream(is, os);
                            } finally {
                                os.close();
                            }
                        } finally {
                            is.close();
                        }
                    } catch (Exception e) {
                        // A failed download deletes its file before rethrowing. The outer catch
                        // then returns null, and no partial file stays cached.
                        f.delete();
                        throw e;
                    } finally {
                        conn.disconnect();
                    }

                    // The freshly written file is decoded with the same downsampling as a cached
                    // one.
                    return decodeFile(f);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every failure ends here. onPostExecute then shows "No video available".
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A decoded bitmap makes the preview clickable. A null bitmap leaves the loading text
            // showing the unavailable message.
            if (bitmap != null) {

                // The thumbnail is set as the background of imgVideo, which is the same slot the
                // loading steps reset to white.
                Drawable drawable = new BitmapDrawable(bitmap);
                imgVideo.setBackgroundDrawable(drawable);
                txtviewLoading.setVisibility(View.GONE);

                // A tap opens the video URL with ACTION_VIEW, which any app handling that link can
                // serve.
                imgVideo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utils.closekeypad(v, CategoryDetail.this);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                // Save for my library tabpage

                imgVideo.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        // A long press offers saving to the library as "videos" under the current
                        // category name. It is labeled with title, or with displayTitle when title
                        // is null.
                        if (title != null) {
                            myrespopup = new MyResoucesPopup(CategoryDetail.this, imgVideo, url,
                                    "videos", selectedCatanme, title);
                        } else {
                            myrespopup = new MyResoucesPopup(CategoryDetail.this, imgVideo, url,
                                    "videos", selectedCatanme, displayTitle);
                        }

                        myrespopup.displayPopup("LEFT");
                        return true;
                    }
                });

                // The play button appears only with a thumbnail and opens the same URL as tapping
                // the image.
                imgbtnVideoPlay.setVisibility(View.VISIBLE);

                imgbtnVideoPlay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                    }
                });
                // The header shows title, else the text passed in. When both are null, the cleared
                // header stays empty.
                if (title != null) {
                    txtVideoHeader.setText(title);
                } else if (displayTitle != null) {
                    txtVideoHeader.setText(displayTitle);
                }

            } else {
                txtviewLoading.setVisibility(View.VISIBLE);
                txtviewLoading.setText("No video available");
            }

        }
    }

    /**
     * Decodes the file at a reduced size. A first pass reads only the bounds, then a power-of-two
     * sample size is chosen that keeps both sides at 200px or more.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 200;
            // The sample size doubles while both halves stay at or above 200. Example: 1600x1200
            // goes to 800x600 (scale 2), then 400x300 (scale 4), and stops there because 150 <
            // 200. A 480x360 image stays at scale 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 4 decodes every fourth pixel in each direction, so the bitmap is a
            // sixteenth of full size.
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitMapImage = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitMapImage;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file returns null silently. Other read errors are printed and also return
        // null.
        return null;
    }

    /**
     * Copies 1024-byte chunks until end of stream. It closes neither stream and rethrows errors
     * as unchecked exceptions.
     */
    public void cloneStream(InputStream is, OutputStream os) {
        try {
            // Each read copies at most 1024 bytes. The -1 check ends the loop at end of stream,
            // and a partial read writes only len bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Show share popup with the video and web links
     */
    private void showPopupShare(View v, final ArrayList<String> videolist,
            final ArrayList<String> videotext, final ArrayList<String> weblist,
            final ArrayList<String> webtext, final String title) {

        // Builds the share popup above the tapped button. It lists the video items and then the
        // web items, and sends the selected one to the target named by title.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<ShareMedia> shareMedialist = new ArrayList<ShareMedia>();

        // The layout supplies the list, share button, title and down arrow. Its rlPopup region
        // sets the outside-tap bounds.
        View popupView = inflater.inflate(R.layout.popup_share_media, null);
        final RelativeLayout relativePopUp = (RelativeLayout) popupView
                .findViewById(R.id.relativePopUp);
        final ImageView imgArrowDown = (ImageView) popupView.findViewById(R.id.imgArrowDown);
        final ListView lstShare = (ListView) popupView.findViewById(R.id.lstShare);
        Button btnShare = (Button) popupView.findViewById(R.id.btnShare);
        TextView txtTitle = (TextView) popupView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        myApp.setTypeFace(txtTitle, myApp.boschBold);
        myApp.setTypeFace(btnShare, myApp.boschBold);

        // The anchor's screen position sizes the popup and later places its arrow.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        p = new Point();
        p.x = location[0];
        p.y = location[1];

        // The popup is the screen width minus 20dp. Its height reaches from 30dp below the top to
        // 30dp above the anchor's top, which leaves room for the arrow.
        int width = screenWidth - com.lormerix.library.common.Utils.convertDpToPixel(20, this);

        int height = p.y - com.lormerix.library.common.Utils.convertDpToPixel(30, this);
        final PopupWindow popup = new PopupWindow(popupView);

        popup.setWidth(width);
        popup.setHeight(height);
        // Focusable lets the popup take key events and receive the touches that the handler below
        // tests.
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupWindowCategoryAnimation);

        ShareMedia shareMedia = null;
        // The video items come first and the web items after them. That ordering is the index the
        // share button looks up in Constant.CUR_POSITION.
        for (int i = 0; i < videolist.size(); i++) {
            shareMedia = new ShareMedia();
            shareMedia.setText(videotext.get(i));
            shareMedia.setUrl(videolist.get(i));
            shareMedia.setVideo(true);
            shareMedialist.add(shareMedia);
        }

        for (int i = 0; i < weblist.size(); i++) {
            shareMedia = new ShareMedia();
            shareMedia.setText(webtext.get(i));
            shareMedia.setUrl(weblist.get(i));
            shareMedia.setVideo(false);
            shareMedialist.add(shareMedia);
        }

        lstShare.setAdapter(new ShareMediaAdapter(CategoryDetail.this, R.layout.popup_share_media_item,
                shareMedialist));

        // Posted so that the arrow's measured size is known. The content box is shortened by the
        // arrow height, and the arrow is placed below it.
        imgArrowDown.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams relpara = new RelativeLayout.LayoutParams(
                        width, (height - imgArrowDown.getHeight()));

                relativePopUp.setLayoutParams(relpara);
                RelativeLayout.LayoutParams img = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                img.addRule(RelativeLayout.BELOW, relativePopUp.getId());
                // The arrow is shifted to sit under the centre of the tapped button. The margin
                // subtracts 10dp and half the arrow's width.
                img.setMargins(p.x + v.getWidth() / 2 - com.lormerix.library.common.Utils.convertDpToPixel(10, CategoryDetail.this) - (imgArrowDown.getWidth()/2), 0, 0, 0);
                imgArrowDown.setLayoutParams(img);
            }
        });

        // A press outside the rlPopup rectangle closes the popup and is consumed. Presses inside
        // pass through.
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect popRect = new Rect();
                    // the viewGroup is the parantLayout that holds all of
                    // your views

                    popupView.findViewById(R.id.rlPopup).getGlobalVisibleRect(popRect);
                    if (!popRect.contains((int) event.getX(), (int) event.getY())) {
                        popup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        btnShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // All three targets need a network. Without one, an alert is shown and the popup
                // stays open.
                if (com.lormerix.library.common.Utils.isNetworkAvailable(CategoryDetail.this)) {
                    // The title set by the caller picks the target, compared without case:
                    // "twitter", "facebook" or "Share Via".
                    if (title.equalsIgnoreCase("twitter")) {

                        // The chosen row is read from Constant.CUR_POSITION. It is stored in share
                        // before the popup closes, because closing resets that position.
                        share = (ShareMedia) lstShare.getAdapter().getItem(Constant.CUR_POSITION);

                        popup.dismiss();
                        new TwitterShare().execute();
                    } else if (title.equalsIgnoreCase("facebook")) {

                        share = null;
                        share = (ShareMedia) lstShare.getAdapter().getItem(Constant.CUR_POSITION);
                        // The Facebook helper is kept in facebookImplemet, so onActivityResult can
                        // forward results from other request codes to it.
                        facebookImplemet = new FaceBookImplement(CategoryDetail.this, share);
                        
                        popup.dismiss();
                        
                        // The item goes to FacebookImplementActivity as an extra under
                        // "SHAREMEDIA".
                        Intent intent = new Intent(CategoryDetail.this, FacebookImplementActivity.class);
                        intent.putExtra("SHAREMEDIA", share);
                        startActivity(intent);

                    } else if (title.equalsIgnoreCase("Share Via")) {
                        // Generic sharing goes through ShareIntent.textSingleshareIntent with the
                        // chosen item.
                        share = (ShareMedia) lstShare.getAdapter().getItem(Constant.CUR_POSITION);
                        popup.dismiss();
                        ShareIntent.textSingleshareIntent(
                                CategoryDetail.this,
                                share, "");
                       
                    }
                   
                } else {
                    sendMailErrordialog();
                }

            }

        });

        // Each dismissal resets the shared selection to 0, so the next popup starts with the first
        // row selected.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Constant.CUR_POSITION = 0;
            }
        });

        // An empty background drawable is set so that the popup window reacts to outside touches
        // and the back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Shown at fixed offsets from the screen's top-left, 15dp across and 30dp down, which
        // matches the height computed above.
        popup.showAtLocation(v, Gravity.NO_GRAVITY,
                com.lormerix.library.common.Utils.convertDpToPixel(15, this), com.lormerix.library.common.Utils.convertDpToPixel(30, this));

    }

    /**
     * Alert shown when a share is attempted offline. It cannot be cancelled by touch or back, and
     * its single button only dismisses it.
     */
    public void sendMailErrordialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Internet connection is not available").setCancelable(false)
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show video and media on popup window
     * 
     * @param v
     * @param list
     * @param textList
     * @param type
     */
    private void showPopupMoreVideoandMedia(View v, final ArrayList<String> list,
            final ArrayList<String> textList, final String type) {

        // Builds the more-media or more-video popup below the tapped button. Rows open links or
        // audio, switch the video preview, or save to the library on long press.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Final, so that the row listeners can look up the item for a clicked position.
        final ArrayList<ShareMedia> shareItemList = new ArrayList<ShareMedia>();

        View popupView = inflater.inflate(R.layout.popup_moremediaandvideo, null);
        final ImageView imgArrowUp = (ImageView) popupView.findViewById(R.id.img_popupuparrow);
        final ListView listViewMediaAndVideo = (ListView) popupView
                .findViewById(R.id.listview_morevidoandmedia);

        // The anchor's screen position sizes the popup and places its up arrow.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        p = new Point();
        p.x = location[0];
        p.y = location[1];

        // The width is the screen minus 20dp. The height fills from the button's bottom edge to
        // 15dp above the screen's bottom, because the popup is shown at p.y plus the button
        // height.
        int width = screenWidth - com.lormerix.library.common.Utils.convertDpToPixel(20, this);
        int height = screnHeight - p.y - com.lormerix.library.common.Utils.convertDpToPixel(15, this) - v.getHeight();

        final PopupWindow popup = new PopupWindow(popupView);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupWindowCategoryAnimation);

        // Posted so that the arrow's width is measured before the arrow is centered under the
        // button.
        imgArrowUp.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                imgParams.setMargins(p.x + (v.getWidth() / 2) - imgArrowUp.getWidth() / 2, 0, 0, 0);
                imgArrowUp.setLayoutParams(imgParams);
            }
        });

        ShareMedia shareMedia = null;

        // type sets the video flag on every item: "Video" marks items as videos, and anything else
        // marks them as links.
        for (int i = 0; i < list.size(); i++) {
            shareMedia = new ShareMedia();
            shareMedia.setText(textList.get(i));
            shareMedia.setUrl(list.get(i));
            if (type.equalsIgnoreCase("Video")) {
                shareMedia.setVideo(true);
            } else {
                shareMedia.setVideo(false);
            }

            shareItemList.add(shareMedia);
        }
        // The row layout is shared with the share popup.
        MoreMediaandVideoadapter mediaAndVideoadapter = new MoreMediaandVideoadapter(
                CategoryDetail.this, R.layout.popup_share_media_item, shareItemList);
        listViewMediaAndVideo.setAdapter(mediaAndVideoadapter);

        // Got to videolink by clicking videourl and textview
        listViewMediaAndVideo.setOnItemClickListener(new OnItemClickListener() {

            // Move to respective link
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equalsIgnoreCase("Media")) {

                    if (shareItemList.get(position).getUrl().endsWith("mp3")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(shareItemList.get(position).getUrl()),
                                "audio/*");
                        view.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(CategoryDetail.this, BrowserActivity.class);
                        intent.putExtra("about_link", shareItemList.get(position).getUrl());
                        startActivity(intent);
                    }
                    popup.dismiss();
                } else if (type.equalsIgnoreCase("Video")) {
                    // A video row does not open the link. It loads that video into the preview
                    // panel, cancelling any thumbnail task already running.
                    stryoutubeImageArray = new String[2];
                    stryoutubeImageArray[0] = shareItemList.get(position).getUrl();
                    stryoutubeImageArray[1] = textList.get(position);
                    if (setImagestovideo != null) {
                        setImagestovideo.cancel(true);
                    }
                    setImagestovideo = new SetImagestovideo();
                    setImagestovideo.execute(stryoutubeImageArray);
                    popup.dismiss();
                }

            }
        });

        // Save video and media in my library
        listViewMediaAndVideo.setOnItemLongClickListener(new OnItemLongClickListener() {

            // A long press opens MyResoucesPopupActivity with the item, its type as "links" or
            // "videos", the category name, and the pressed row's position and size.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CategoryDetail.this, MyResoucesPopupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("OrgData", shareItemList.get(position).getUrl());

                if (type.equalsIgnoreCase("Media")) {
                    bundle.putString("DataTypes", "links");
                } else if (type.equalsIgnoreCase("Video")) {
                    bundle.putString("DataTypes", "videos");
                }
                bundle.putString("MainCategory", selectedCatanme);
                bundle.putString("DisplayName", textList.get(position));
                bundle.putString("DisplayPosition", "LEFT");

                // The row's screen position is sent both as separate PX and PY integers and as a
                // Point parcelable.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                p = new Point();
                p.x = location[0];
                p.y = location[1];
                bundle.putInt("ViewWidth", view.getWidth());
                bundle.putInt("ViewHeight", view.getHeight());
                bundle.putInt("PX", p.x);
                bundle.putInt("PY", p.y);
                bundle.putParcelable("POINT", p);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });

        // The outside-tap rule is the same as in the share popup.
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect popRect = new Rect();
                    // the viewGroup is the parantLayout that holds all of
                    // your views
                    popupView.findViewById(R.id.rlPopup).getGlobalVisibleRect(popRect);
                    if (!popRect.contains((int) event.getX(), (int) event.getY())) {
                        popup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // The empty background is set again so that outside touches and back reach the popup
        // window.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(v, Gravity.NO_GRAVITY,
                com.lormerix.library.common.Utils.convertDpToPixel(10, this), p.y + v.getHeight());

    }

    /**
     * Routes results by request code: 0 finishes the Twitter login, 1010 goes to the library
     * popup, and any other code goes to the Facebook helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {

            // A login result carries the OAuth verifier in the "oauth_verifier" extra. A cancelled
            // login or one without data does nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {

                if (twitterImplement != null) {

                    try {
                        mTwitter = twitterImplement.getTwitter();
                        mRequestToken = twitterImplement.getRquestToken();
                        // The verifier is read from the extras bundle. All three values must be
                        // non-null before the token exchange.
                        String verifier = data.getExtras().getString("oauth_verifier");
                        if (mTwitter != null && mRequestToken != null && verifier != null) {

                            // The exchange contacts Twitter on the UI thread. The thread policy
                            // set in onCreate allows this.
                            AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken,
                                    verifier);
                            // The token and secret are stored, and "isLogin" is set, so the next
                            // share posts without logging in.
                            SharedPreferences.Editor e = preferences.edit();
                            // Store token
                            e.putString("access_token_twitter", accessToken.getToken());
                            e.putString("access_token_secret_twitter", accessToken.getTokenSecret());
                            e.putBoolean("isLogin", true);
                            e.commit();

                            // Posts the item held in share when login started.
                            twitterImplement.tweetPost(share);
                        }

                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }

                }

            }
        } else if (requestCode == 1010) {

            // Forwarded only when a library popup was opened by a long press on the video.
            if (myrespopup != null) {
                myrespopup.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            // Any other request code is passed to the Facebook object from facebookImplemet, which
            // only the Facebook share path creates.
            facebook = facebookImplemet.getFaceBook();
            facebook.authorizeCallback(requestCode, resultCode, data);
        }

    }

    /**
     * Check whether the Twitter login flag has been stored
     */
    private boolean isTwitterLoggedInAlready() {
        // Only the stored flag is read. The stored tokens are not checked here.
        return preferences.getBoolean("isLogin", false);
    }

}
