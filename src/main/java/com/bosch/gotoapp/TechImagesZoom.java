/*
 * Shows one image, given by the "URL" extra, in a WebView with zoom controls. A tap on the outer
 * layout or on the close button finishes the activity. A long press on either the WebView or the
 * surrounding layout builds a MyResoucesPopup from the URL and the "Technical_Data" extra and
 * shows it with "LEFT". onActivityResult passes results for request code 1010 on to the most
 * recent popup.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TechImagesZoom extends Activity {

    LinearLayout llMainParent;
    private RelativeLayout rlTechData;

    // Menu Poup
    private MyResoucesPopup myrespopup;
    private ImageLoader imgLoader;

    /**
     * Stays empty only when the intent has no extras at all; with extras but no "URL" key,
     * getString returns null.
     */
    private String imageUrl = "";

    ProgressDialog pdg = null;
    private DisplayImageOptions options;

    private String resCategoryname = ""; // Category Name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_techdatas);

        Bundle bundle = getIntent().getExtras();
        // Both extras are read from the same bundle, and either may be missing.
        if (bundle != null) {
            imageUrl = bundle.getString("URL");
            resCategoryname = bundle.getString("Technical_Data");

        }

        getWindowManager().getDefaultDisplay().getHeight();

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);

        ImageView imgtagTop = (ImageView) findViewById(R.id.imgArrowTop);

        ImageView imgtagRight = (ImageView) findViewById(R.id.imgArrowRight);
        ImageView imgtagLeft = (ImageView) findViewById(R.id.imgArrowLeft);
        ImageView imgtagBottom = (ImageView) findViewById(R.id.imgArrowDown);

        llMainParent = (LinearLayout) findViewById(R.id.llMainParent);

        // Taps on the outer layout close the screen.
        llMainParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        WebView webTechDatas = (WebView) findViewById(R.id.webTechData);
        // Draw Selected image on Webview

        String baseUrl = "file://"
                + Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                + "/com.lormerix.rexroth/ProjectImages/" + imageUrl;

        // imageUrl is loaded as-is, so it must already be a URL the WebView can open.
        webTechDatas.loadUrl(imageUrl);
        webTechDatas.getSettings().setLoadWithOverviewMode(true);
        // Built-in zoom controls let the user pinch and zoom the image.
        webTechDatas.getSettings().setBuiltInZoomControls(true);
        webTechDatas.getSettings().setDomStorageEnabled(true);

        rlTechData = (RelativeLayout) findViewById(R.id.rlTech);

        webTechDatas.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A new popup is built on each long press and replaces the stored reference, so
                // onActivityResult only reaches the latest one.
                myrespopup = new MyResoucesPopup(TechImagesZoom.this,
                        webTechDatas, imageUrl, "images", resCategoryname);

                myrespopup.displayPopup("LEFT");

                // Returning false reports the long click as not consumed.
                return false;

            }
        });

        // The layout's long press opens the same popup, so pressing around the image works too.
        rlTechData.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                myrespopup = new MyResoucesPopup(TechImagesZoom.this,
                        webTechDatas, imageUrl, "images", resCategoryname);

                myrespopup.displayPopup("LEFT");

                return false;

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 is forwarded, and nothing happens until a long press has created
        // a popup.
        if (requestCode == 1010) {
            if (myrespopup != null)
                myrespopup.onActivityResult(requestCode, resultCode, data);
        }
    }

}
