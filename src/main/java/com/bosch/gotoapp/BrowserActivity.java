package com.bosch.gotoapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.gotoapp.twitter.TwitterImplement;

/**
 * In-app browser: shows the page of the extra about_link under the common header, titled with the
 * optional extra sel_category_name. Links open in the same page. The Twitter sign-in ends on
 * TwitterImplement.CALLBACK_URL, whose oauth_verifier is handed back to the caller.
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		HeaderMain header = new HeaderMain((LinearLayout) findViewById(R.id.llHeader), this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setHomeCliklistner();
		((TextView) findViewById(R.id.txtBrowserTitle)).setText(getIntent().getStringExtra("sel_category_name"));

		WebView webView = (WebView) findViewById(R.id.webBrowser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(TwitterImplement.CALLBACK_URL)) {
					setResult(RESULT_OK, new Intent().putExtra("oauth_verifier",
							Uri.parse(url).getQueryParameter("oauth_verifier")));
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("about_link"));
	}
}
