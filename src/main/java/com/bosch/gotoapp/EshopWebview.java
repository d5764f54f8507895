package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bosch.gotoapp.utils.Utils;

import org.apache.http.util.EncodingUtils;

public class EshopWebview extends Activity{
	
	private WebView webView;
	private HeaderMain header;
	ProgressDialog pd;
	private LinearLayout llHeader,llCartLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eshop_webview);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		// setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
		
		
		header = new HeaderMain(llHeader, EshopWebview.this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setEshopHomeButtonAction();
		View llSearch = llHeader.findViewById(R.id.llSearch);
		View btnChangeCountry= llHeader.findViewById(R.id.btnChangeCountry);
		View sidelayout= llHeader.findViewById(R.id.sidelayout);
		View txteshop= llHeader.findViewById(R.id.txteshop);
		// The four header views are used without null checks, so the header layout must contain
		// every one of these ids.
		sidelayout.setVisibility(View.INVISIBLE);		
		llSearch.setVisibility(View.INVISIBLE);
		btnChangeCountry.setVisibility(View.INVISIBLE);
		txteshop.setVisibility(View.VISIBLE);
	    webView = (WebView) findViewById(R.id.webView1);
	    final WebSettings mywebSettings = webView.getSettings();
		mywebSettings.setJavaScriptEnabled(true);
		mywebSettings.setSupportZoom(false);
		webView.requestFocus(View.FOCUS_DOWN);
		// Shown before the first POST and hidden by onPageFinished.
		pd = new ProgressDialog(this);
		pd.setMessage("Please wait Loading...");
		pd.show(); 
		
		String url = getIntent().getStringExtra("url");
		final String params = getIntent().getStringExtra("params");
		
		Patterns.WEB_URL.matcher(url).matches();
		
		// The encoded parameters are sent as the UTF-8 request body of a POST.
		webView.postUrl(url, EncodingUtils.getBytes(params,"UTF-8"));
		webView.setWebViewClient(new WebViewClient()
		    {
			
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {

		        	String appcmd="appcmd://";
		        		        	
		        	// Returning true stops the WebView's own handling, so non-command links are
		        	// loaded here explicitly and the dialog is shown again.
		        	if(!url.startsWith(appcmd)){
		        		view.loadUrl(url);
		        		
		        		if(!pd.isShowing()){
			        		pd.show();
		        		}
		        		return true;

		        	} else {
		        		// Tested before "return_to_app" because this string contains it; in the
		        		// other order, clear-cart links would open the confirmation dialog
		        		// instead.
		        		if(url.contains("return_to_app_clear_cart")){
		        			PreferenceManager.getDefaultSharedPreferences(EshopWebview.this).edit().putBoolean("clearcart", true).commit();
		        			finish();
		        			
		        		}else if(url.contains("return_to_app")){
		        			backButtonDialog();
		        		}else{
		        			finish();
		        		}
		        	}
		        	
		        	return true;
		        	
		        }
		        @Override
		        public void onPageFinished(WebView view, String url) {
		            if(pd.isShowing()){
		            	pd.dismiss();
		            }
		        }
		        @Override
		        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		            super.onReceivedError(view, errorCode, description, failingUrl);
		            // Swaps the error page for a blank one before any dialog appears.
		            webView.loadUrl("about:blank");
		            
		            // The error dialog appears only when this check returns true.
		            if(Utils.checkInternetConnection(EshopWebview.this)){
		            	Utils.noInternetDialog(EshopWebview.this, "Error", "The eShop has experienced an error. Please try to reconnect at a later time. \nContact support@eshop.example if the issue persists");
		            }
		            
		           
		            
		        }
		        
		        @Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// The default handler cancels the load, so pages with certificate errors do
					// not display.
					super.onReceivedSslError(view, handler, error);
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					// Runs for every resource. When the check returns false, the page is blanked
					// and the no-connection dialog shown.
					if(!Utils.checkInternetConnection(EshopWebview.this)){
	            		webView.loadUrl("about:blank");
	            		Utils.noInternetDialog(EshopWebview.this, "No Internet Connection", "You have lost internet connection. Please reconnect before trying to return to eShop.");
	            		
	            		super.onLoadResource(view, url);
	            	}
					
				}

		    });
	}
	   @Override
		public void onBackPressed() {
		   backButtonDialog();
		    }
	   
	   /**
	    * OK finishes the activity; Cancel only closes the dialog and leaves the checkout page in
	    * place.
	    */
	   private void backButtonDialog(){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(EshopWebview.this);
			builder.setTitle("Warning");
			builder.setMessage("You are about to leave the eShop check-out process, any progress you have made will be lost.") 
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   
		            	   finish();
		            	   
		               }
		           })
		           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		               }
		           }); 
			builder.show();
			
			
		}
}
