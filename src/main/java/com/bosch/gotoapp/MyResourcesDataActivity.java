/*
 * Shows one saved resource, picked by the "viewtype" extra: an image, a video thumbnail, a web
 * link, or, for any other value, the wishlist of the node given by "nodeid". onCreate reads the
 * intent extras and sets the category title, then setSideViewLayout swaps a single inflated layout
 * into llResourcesContent. The mail button shares the serialized "TREEBEAN" item when a network is
 * available. On the wishlist path, MyWishListAsyncTask fills the shared category, item, grouping
 * and total fields off the UI thread, then binds them to the list and replaces the mail listener.
 * Twitter login results come back through onActivityResult, which tweets shareBean.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.adapter.ResourceWishlistAdapter;
import com.bosch.gotoapp.twitter.TwitterImplement;
import com.bosch.gotoapp.utils.ShareIntent;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.SocialShare;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.SetVideoImage;
import com.lormerix.library.common.Utils;
import com.lormerix.library.common.cartemail.MyWishlistEmailFile;
import com.lormerix.library.database.GoToDataSource;
import com.lormerix.library.imageloader.ImageLoaderLazy;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class MyResourcesDataActivity extends Activity{
	/**
	 * Chooses the content branch in setSideViewLayout and the share method in the mail listener,
	 * always compared case-insensitively.
	 */
	private String viewType;
	/**
	 * Wishlist node passed to MyWishListAsyncTask; it is 2 when the intent carries no "nodeid".
	 */
	private int treeNodeId;
	/**
	 * parentCatName may hold "category|header". For example, "Drills|Technical Data" shows
	 * "Drills" as the category name and, in the image layout, "Technical Data" as the header.
	 */
	private String parentCatName,orgFileName,name;
	private ImageView btnBack;
	private ImageButton mail;
	private LinearLayout llResourcesContent;
	private LayoutInflater inflater;
	private ImageLoaderLazy imageLoader;
	private Context context;
	private RelativeLayout rlDummyLayout,rlEmptyText,rlWishlistData;
	private TextView txtHeader,txtCategoryName;
	private ExpandableListView expListWishlist;
	private GoToDataSource database;	
	private SharedPreferences preferences;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private TwitterImplement twitterImplement;
	/**
	 * Filled by fillUpDataSahre with three entries in a fixed order: Facebook, Twitter, Email.
	 */
	SocialShare[] alSocialShare;
	/**
	 * Sum of item prices across the grouped categories; it is reset to 0 at the start of each
	 * background load.
	 */
	private double grandTotal;
	private TextView txtGrandTotal;
	private Button btnOpenCart;
	/**
	 * Maps a category name to its wishlist items. parentMywishList keeps the same names in
	 * category order, so the adapter's group positions follow it.
	 */
	private HashMap<String,ArrayList<MyWishListBean>> hashmapMyWishList;
	private ArrayList<MyWishListBean> alMywishList;
	private ArrayList<String> parentMywishList;
	private ArrayList<Category> alAppCategory;
	private ProgressBar progressBar;
	/**
	 * Item that the mail button shares and that is tweeted once a Twitter login completes.
	 */
	private ResourceTreeBean shareBean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_resources_data);
		// A transparent window background lets whatever lies behind the activity show through
		// around the layout.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(colorDrawable);
		
		btnBack = (ImageView)findViewById(R.id.btnBack);
		mail = (ImageButton)findViewById(R.id.mail);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		txtHeader  = (TextView)findViewById(R.id.txtHeader);
		txtCategoryName  = (TextView)findViewById(R.id.txtCategoryName);
		
		llResourcesContent = (LinearLayout)findViewById(R.id.llResourcesContent);
		progressBar  = (ProgressBar)findViewById(R.id.progressBar);
		
		Intent intent = getIntent();
		viewType = intent.getStringExtra("viewtype");
		orgFileName = intent.getStringExtra("orgfilename");
		parentCatName = intent.getStringExtra("parentcatname");
		name = intent.getStringExtra("name");
		treeNodeId = intent.getIntExtra("nodeid",2);
		shareBean=(ResourceTreeBean)getIntent().getSerializableExtra("TREEBEAN");
		hashmapMyWishList=new HashMap<String,ArrayList<MyWishListBean>>();
		alMywishList=new ArrayList<MyWishListBean>();
		alAppCategory=new ArrayList<Category>();
		parentMywishList=new ArrayList<String>();
		database = new GoToDataSource(context);
		
		// Only the part before the first "|" is shown here; a name without "|" is shown whole.
		if (parentCatName != null) {
			if (parentCatName.contains("|")) {
				txtCategoryName.setText(parentCatName.substring(0,parentCatName.indexOf("|")));
			} else {
				txtCategoryName.setText(parentCatName);
			}
		}
		// Must run after the extras, the collections and the database are set, because the
		// wishlist branch starts a task that uses all of them.
		setSideViewLayout();
		
		btnBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				finish();
				overridePendingTransition(R.anim.swipe_right_myresource, R.anim.swipe_activity_right);
			}
		});
		
		mail.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				if(Utils.isNetworkAvailable(MyResourcesDataActivity.this))
				{				
					// A view type other than the three listed does nothing when the mail button is
					// clicked while online.
					if(shareBean.getViewType().equalsIgnoreCase("images"))
						ShareIntent.imagesSingleshareIntent(MyResourcesDataActivity.this,shareBean);						
					else if(shareBean.getViewType().equalsIgnoreCase("videos"))
						ShareIntent.textSingleshareIntent(MyResourcesDataActivity.this,shareBean);						
					else if(shareBean.getViewType().equalsIgnoreCase("links"))
						ShareIntent.textSingleshareIntent(MyResourcesDataActivity.this,shareBean);
				}
				else
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(MyResourcesDataActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage("Internet connection is not available.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();							
						}
					});
					
					AlertDialog alertDialog=builder.create();
					alertDialog.show();
				}
			}
		});
		
	}
	
	/**
	 * Builds the three share options, each with a display name and a drawable resource id.
	 */
	private void fillUpDataSahre() 
	{
		alSocialShare = new SocialShare[3];
		SocialShare ssFB = new SocialShare();
		ssFB.name = "Facebook";
		ssFB.id = R.drawable.ic_sidemenu_facebook_icon;
		alSocialShare[0] = ssFB;
		SocialShare ssTwitter = new SocialShare();
		ssTwitter.name = "Twitter";
		ssTwitter.id = R.drawable.ic_sidemenu_twitter_icon;
		alSocialShare[1] = ssTwitter;
		SocialShare ssMail = new SocialShare();
		ssMail.name = "Email";
		ssMail.id = R.drawable.ic_share_mail;
		alSocialShare[2] = ssMail;
	}
	
	/**
	 * Request code 0 is handled as the return from Twitter login. The oauth_verifier extra is
	 * exchanged, together with the stored request token, for an access token. The token and secret
	 * are saved in default preferences with isLogin true, and then shareBean is tweeted. Any other
	 * request code or a cancelled result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{

		if (requestCode == 0) 
		{
			if (resultCode == RESULT_OK && intent != null) 
			{
				if (null != twitterImplement) 
				{
					try {
							mTwitter = twitterImplement.getTwitter();
							mRequestToken = twitterImplement.getRquestToken();
							String str = intent.getExtras().getString("oauth_verifier");
							
							// If the Twitter client, the request token or the verifier is missing,
							// the result is only logged and nothing is saved.
							if (null != mTwitter && null != mRequestToken && null != str) 
							{
								AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, str);
								AndroidLog.e("Not Null", "Not nulll");
								
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("access_token_twitter",accessToken.getToken());
								editor.putString("access_token_secret_twitter",accessToken.getTokenSecret());
								editor.putBoolean("isLogin",true);
								editor.commit();
								
								twitterImplement.tweetPost(shareBean);
							} 
							else 
							{
								AndroidLog.e("Null", "  nulll");
							}
					}  
					catch (TwitterException e) 
					{
						 e.printStackTrace();
						 AndroidLog.e("Exception", e.toString());
					} 
					catch (Exception e) 
					{
					     e.printStackTrace();
					     AndroidLog.e("Exception", e.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Any value other than images, videos or links falls through to the wishlist layout.
	 */
	private void setSideViewLayout()
	{
		if(viewType.equalsIgnoreCase("images"))
		{
			addImageLayout();
		}
		else if(viewType.equalsIgnoreCase("videos"))
		{
			addVideoLayout();
		}
		else if(viewType.equalsIgnoreCase("links"))
		{
			addLinkLayout();
		}
		else
		{
			addWishlistLayout();
		}	   
	}
	
	
	 private void addImageLayout() {
			
			// Clearing first keeps exactly one content view inside llResourcesContent.
			llResourcesContent.removeAllViews();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_resource_image, null);
			ImageView imgResource = (ImageView)view.findViewById(R.id.imgResource);
			imageLoader = new ImageLoaderLazy(context,GoToApplication.EXPANSIONVERSION);
			imageLoader.DisplayImage(orgFileName, imgResource,GoToApplication.EXPANSIONVERSION);
			rlDummyLayout = (RelativeLayout)view.findViewById(R.id.rlDummyLayout);
			
			// The header and the dummy layout are set only when the name has a "|". Otherwise the
			// header keeps its layout text and rlDummyLayout keeps its layout visibility.
			if (parentCatName != null && parentCatName.contains("|")) {				
				txtHeader.setText(parentCatName.substring(parentCatName.indexOf("|") + 1));
				
				// For "Technical Data" the dummy layout is hidden and the image wraps its height;
				// every other header keeps the dummy layout and fills the space.
				if(txtHeader.getText().toString().equalsIgnoreCase("Technical Data"))
				{
					rlDummyLayout.setVisibility(View.GONE);
					imgResource.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				}
				else
				{
					rlDummyLayout.setVisibility(View.VISIBLE);
					imgResource.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			} 
			llResourcesContent.addView(view);
		}
	
	 private void addVideoLayout() {
			
			 txtHeader.setText("Category Video");
			llResourcesContent.removeAllViews();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_resource_video, null);					
			TextView txtviewloading = (TextView) view.findViewById(R.id.txtview_loading);
			TextView txtVideoHeader = (TextView) view.findViewById(R.id.txtVideoHeader);
			ImageButton imgbtnPlay = (ImageButton) view.findViewById(R.id.imgbtn_play);
			ImageView imageviewThumb = (ImageView) view.findViewById(R.id.img_video);
			LinearLayout llVideoHeader = (LinearLayout) view.findViewById(R.id.llVideoHeader);
			// Hands the video layout's loading text, header, play button, thumbnail and header row
			// to SetVideoImage and starts it with orgFileName.
			SetVideoImage thumbImageVideo = new SetVideoImage(txtviewloading, txtVideoHeader,imgbtnPlay, imageviewThumb,llVideoHeader,context, true);
			thumbImageVideo.execute(orgFileName);
			
			llResourcesContent.addView(view);
		}
	 
	 
	  private void addLinkLayout() {
			
			txtHeader.setText("Link");
			llResourcesContent.removeAllViews();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_resources_link, null);
			final WebView webView = (WebView) view.findViewById(R.id.webResources);
			
			String url="";
			if(orgFileName.contains("http://") || orgFileName.contains("https://"))
			{
				url=orgFileName;
			}
			else
				url="http://"+orgFileName;
			
			webView.loadUrl(url);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setJavaScriptEnabled(true);
			// The progress bar tracks page loading and is visible only while progress is below
			// 100.
			webView.setWebChromeClient(new WebChromeClient(){
				
				@Override
				public void onProgressChanged(WebView view, int newProgress){
					
					progressBar.setProgress(newProgress);
					if(newProgress==100)
					{
						progressBar.setVisibility(View.GONE);
					}
					else
					{
						progressBar.setVisibility(View.VISIBLE);
						
					}
				}
				});
			webView.setWebViewClient(new MyWebViewClient());
			
			llResourcesContent.addView(view);
		}
	  
	  /**
	   * Routes links tapped inside the WebView. geo links, mailto/tel links, PDFs, mp3 and mp4/3gp
	   * files are handed to other apps; any other URL is loaded here with view.loadUrl. Every path
	   * returns true, so the WebView never loads a URL on its own. When offline, the link is not
	   * opened and the connection dialog is shown instead.
	   */
	  public class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(Utils.isNetworkAvailable(MyResourcesDataActivity.this)){
					// contains matches "geo" anywhere in the URL, not only as a scheme.
					if (url.contains("geo")) {
		                Intent i = new Intent(Intent.ACTION_VIEW);  
		                i.setData(Uri.parse(url));        
		                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                // make sure there is an activity that can perform this task
		                if (i.resolveActivity(getPackageManager()) != null)    
		                    startActivity(i);
		                return true;
			        } 
					else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
						
		                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));				
		                try {
		                    startActivity(emailIntent);
		                } catch (ActivityNotFoundException e) {
		                    e.printStackTrace();
		                }
			            return true;
			        }
					else if (url.contains(".pdf")) {			
						
						if(!url.contains("docs.google.com"))
						{
							url="https://docs.google.com/viewer?url="+Uri.encode(url, ":/");
						}
						AndroidLog.e("Pdf ===URL++",""+url);
			        	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);										        	
			        	// The type is text/html because the viewer URL is a web page, so a browser
			        	// handles it.
			        	intent.setDataAndType(Uri.parse(url.toString()), "text/html");
			        	startActivity(intent);							
			        	return true;
					}
					else if(url.endsWith(".mp3"))
					{
						Intent intent=new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "audio/*");
						view.getContext().startActivity(intent);
						
						return true;
					}
					else if(url.endsWith(".mp4") || url.endsWith(".3gp"))
					{
						Intent intent=new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "video/*");
						view.getContext().startActivity(intent);
						
						return true;
					}
					else {
						view.loadUrl(url);
			        }
				}
				else{
					sendMailErrordialog();
				}
			return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			
				super.onPageFinished(view,url);
			}
			};
			
	  /**
	   * The header comes from the "name" extra and the category label is hidden. The view is
	   * attached at once and filled when MyWishListAsyncTask finishes on the UI thread.
	   */
	  private void addWishlistLayout() {
			
			llResourcesContent.removeAllViews();
			txtHeader.setText(name);
			txtCategoryName.setVisibility(View.GONE);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_resource_wishlist, null);
			expListWishlist = (ExpandableListView) view.findViewById(R.id.expWishlist);
			btnOpenCart	 = (Button) view.findViewById(R.id.btnOpenCart);
			txtGrandTotal = (TextView) view.findViewById(R.id.txtGrandTotal);
			rlEmptyText = (RelativeLayout) view.findViewById(R.id.rlEmptyText);
			rlWishlistData = (RelativeLayout) view.findViewById(R.id.rlWishlistData);
			btnOpenCart.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(context,MyCartActivity.class);
					startActivity(intent);
				}
			});
			
			MyWishListAsyncTask wishlistAsynctask=new MyWishListAsyncTask();
			wishlistAsynctask.execute(treeNodeId);
			
			llResourcesContent.addView(view);
		}
	  
	  /**
	   * Loads the serialized category list from internal storage; it runs inside doInBackground. A
	   * missing or zero-length file yields an empty list. A read or deserialization error is only
	   * printed, and alAppCategory keeps its previous value.
	   */
	  private void getparentCategory(){  
			try
			{
				File fileCheckInprogress=new File(getFilesDir(),"mainparentcategory.txt");
				if(fileCheckInprogress.exists())
				{
					if(fileCheckInprogress.length()>0)
					{
						FileInputStream fileReadInputStream = openFileInput("mainparentcategory.txt");
						ObjectInputStream categorySendtostreamObj=null;
						try
						{
							categorySendtostreamObj=new ObjectInputStream(fileReadInputStream);
							alAppCategory =(ArrayList<Category>) categorySendtostreamObj.readObject();
						}
						finally
						{
							// The object stream and the file stream are both closed even if
							// readObject throws.
							if(categorySendtostreamObj!=null)
								categorySendtostreamObj.close();
							fileReadInputStream.close();
						}
					}
					else
					{
						alAppCategory=new ArrayList<Category>();					
					}
				}
				else
				{
					alAppCategory=new ArrayList<Category>();					
				}				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	  
	  /**
	   * Groups wishlist items by their main category name, in the order of alAppCategory.
	   * Categories with no items are skipped, and items matching no category are left out of both
	   * the groups and the total. Example: categories [Tools, Garden] and items Tools $10, Tools
	   * $5 and Other $3 give {Tools: two items}, parentMywishList [Tools] and grandTotal 15.
	   */
	  private void setHashMapMywishList(){
			for(int i=0; i<alAppCategory.size(); i++)
			{
				ArrayList<MyWishListBean> arrayList=new ArrayList<MyWishListBean>();
				double totalprice=0;
				for (int j = 0; j < alMywishList.size(); j++) 
				{
					if (alMywishList.get(j).getMainCategoryName().equals(alAppCategory.get(i).getName())) 
					{
						totalprice += Utils.convertPriceInDouble(alMywishList.get(j).getPrice());
						arrayList.add(alMywishList.get(j));
					}
				}
				
				if(arrayList.size()>0)
				{
					grandTotal+=totalprice;
					hashmapMyWishList.put(alAppCategory.get(i).getName(), arrayList);
					parentMywishList.add(alAppCategory.get(i).getName());
				}
				
			}
		}


	 /**
	  * onPreExecute clears the shared collections and shows a progress dialog. doInBackground
	  * rebuilds them from the file and the database. onPostExecute binds them to the list or shows
	  * the empty state.
	  */
	 private class MyWishListAsyncTask extends AsyncTask<Integer, Void, Void>{
			
			ProgressDialog progressDialog;
			/**
			 * Set when the database load or the grouping throws; onPostExecute then shows an
			 * alert.
			 */
			boolean loadFailed;
			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
				// Clearing stops a repeated run from appending to the groups left by the previous
				// one.
				if (hashmapMyWishList != null && hashmapMyWishList.size() > 0) 
				{
					hashmapMyWishList.clear();
				}
				
				if (alMywishList != null && alMywishList.size() > 0) 
				{
					alMywishList.clear();
				}
				
				if (parentMywishList != null && parentMywishList.size() > 0) 
				{
					parentMywishList.clear();
				}
				
				progressDialog = ProgressDialog.show(context, getResources().getText(R.string.app_name), getResources().getText(R.string.loading));
			}
					
			@Override
			protected Void doInBackground(Integer... params) {
				
				AndroidLog.e("","doInBackground");
				grandTotal=0;
				if(params!=null)
				{
					try
					{
						getparentCategory();				
						
						// The read and the grouping run in one transaction. The finally block
						// always ends it and closes the database, including after a failure.
						database.open();			
						database.startTransaction();
						alMywishList = database.getAllWishList(params[0]);
						setHashMapMywishList();
						
						database.transactionSuccess();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						loadFailed=true;
					}
					finally
					{
						database.endTransaction();
						database.close();
					}
				}
			return null;
			}
	
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				// After the failure alert, execution continues, so the empty-state view is still
				// shown when nothing was grouped.
				if(loadFailed)
				{
					new AlertDialog.Builder(MyResourcesDataActivity.this).setTitle(getString(R.string.app_name)).setMessage("Unable to load the wishlist.").setPositiveButton("Ok", null).show();
				}
								
				if (hashmapMyWishList != null && hashmapMyWishList.size() > 0)
				{	
					ResourceWishlistAdapter wishlistAdapter=new ResourceWishlistAdapter(context, parentMywishList, hashmapMyWishList);
					expListWishlist.setAdapter(wishlistAdapter);
					
					txtGrandTotal.setText("Grand Total: $"+Utils.getFormattedPrice(grandTotal));
					
					// Every group starts expanded, and the collapse listener re-expands any group
					// the user collapses, so groups always stay open.
					for(int i=0;i<parentMywishList.size();i++)
						expListWishlist.expandGroup(i);
			
					expListWishlist.setGroupIndicator(null);
					expListWishlist.setOnGroupCollapseListener(new OnGroupCollapseListener() {
											
						@Override
						public void onGroupCollapse(int groupPosition) {
													
							expListWishlist.expandGroup(groupPosition);
						}
					});
					
					// Replaces the item-sharing listener set in onCreate: the mail button now
					// emails the grouped wishlist.
					mail.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(hashmapMyWishList!=null && hashmapMyWishList.size()>0 && parentMywishList!=null && parentMywishList.size()>0)
							{
								MyWishlistEmailFile myWishlistEmailFile=new MyWishlistEmailFile(context,"", parentMywishList, hashmapMyWishList,true);
								myWishlistEmailFile.execute();
							}
						}
					});
					
					rlEmptyText.setVisibility(View.GONE);
					rlWishlistData.setVisibility(View.VISIBLE);
				}
				else
				{
					
					rlEmptyText.setVisibility(View.VISIBLE);
					rlWishlistData.setVisibility(View.GONE);
					
					// With no grouped items, the mail button only reports that the wishlist is
					// empty.
					mail.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							AlertDialog.Builder builder=new AlertDialog.Builder(MyResourcesDataActivity.this);
							builder.setTitle(getString(R.string.app_name));
							builder.setMessage("Your wishlist is empty").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									dialog.dismiss();							
								}
							});
							
							AlertDialog alertDialog=builder.create();
							alertDialog.show();
						}
					});
				}
			}
		}

	 /**
	  * Shown by MyWebViewClient when a link is tapped without a network connection.
	  */
	 public void sendMailErrordialog(){
			
			AlertDialog.Builder builder=new AlertDialog.Builder(MyResourcesDataActivity.this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Internet connection is not available.").setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();							
				}
			});
			
			AlertDialog alertDialog=builder.create();
			alertDialog.show();
		}
}
