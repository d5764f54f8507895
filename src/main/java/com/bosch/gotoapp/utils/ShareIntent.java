/*
 * Lets the user pick an app and shares an item's text or image with it. Each public method runs an
 * AsyncTask. The task shows a progress dialog, asks the PackageManager in the background which
 * activities accept an ACTION_SEND of one MIME type, and then, on the UI thread, lists them in a
 * chooser dialog built on ShareIntentAllAdapter. The click handler picks a message layout from
 * substrings of the chosen package name. Facebook targets go to FacebookImplementActivity with the
 * whole bean as an extra, while the others get an explicit ACTION_SEND aimed at that exact
 * activity.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;

import com.bosch.gotoapp.R;
import com.bosch.gotoapp.adapter.ShareIntentAllAdapter;
import com.bosch.gotoapp.facebookimplement.FacebookImplementActivity;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.common.AndroidLog;

import java.io.File;
import java.util.List;

/**
 * Holds only static helpers, and each call builds its own task, so two calls keep separate dialogs
 * and target lists.
 */
public class ShareIntent
{


	/**
	 * Shares a resource item as text: its name and file name, with a subject taken from its parent
	 * category. The act must be a live activity, because both dialogs and every started intent use
	 * it.
	 */
	public static void textSingleshareIntent( final Activity act, final ResourceTreeBean shareBean )
	{
		
		new AsyncTask<Void, Void, Void>()
		{
			
			private Intent sharingIntent;
			// Task fields carry the query result from doInBackground to onPostExecute, and
			// AsyncTask always runs those two in that order, so the list is set before it is read.
			private List<ResolveInfo> activityList;
			private PackageManager pm;
			private ProgressDialog progressDialog;
			private String link = "";
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Runs on the UI thread before the query starts, and onPostExecute dismisses it
				// whether or not any targets are found.
				progressDialog = ProgressDialog.show( act, act.getResources().getText( R.string.app_name ), act.getResources().getText( R.string.loading ) );
			}
			
			
			@Override
			protected Void doInBackground( Void... arg0 )
			{
				
				// This probe intent is used only for the query. Its text/plain type limits the
				// list to apps that accept plain text, although the intents finally sent are typed
				// text/html.
				sharingIntent = new Intent( android.content.Intent.ACTION_SEND );
				sharingIntent.setType( "text/plain" );
				pm = act.getPackageManager();
				// Runs off the UI thread. With flags 0 every matching activity becomes a row,
				// including several from one package.
				activityList = pm.queryIntentActivities( sharingIntent, 0 );
				for ( int i = 0; i < activityList.size(); i++ )
				{
					AndroidLog.e( "Acitivity name", activityList.get( i ).activityInfo.packageName );
				}

				return null;
			}
			
			
			@Override
			protected void onPostExecute( Void result )
			{
				super.onPostExecute( result );
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				// With an empty result no chooser appears, and the call ends quietly once the
				// progress dialog closes.
				if ( activityList != null && activityList.size() > 0 )
				{
					// The adapter receives the ResolveInfo objects in query order, and the click
					// handler casts getItem(item) back to ResolveInfo to find the chosen target.
					final ShareIntentAllAdapter objShareIntentListAdapter = new ShareIntentAllAdapter( act, activityList.toArray() );
					AlertDialog.Builder builder = new AlertDialog.Builder( act );
					builder.setTitle( "Share Via" );
					builder.setAdapter( objShareIntentListAdapter, new DialogInterface.OnClickListener()
					{
						
						public void onClick( DialogInterface dialog, int item )
						{
							// Subject is the parent category name up to the "|" separator
							String title;
							// Example: "Pumps | Hydraulics" has "|" at index 6, and substring(0,
							// 5) gives "Pumps", which also drops the space before the separator.
							if ( shareBean.getProductParentCatName().contains( "|" ) )
							{
								title = shareBean.getProductParentCatName().substring( 0, shareBean.getProductParentCatName().indexOf( "|" ) - 1 );
							}
							else
							{
								title = shareBean.getProductParentCatName();
							}
							
							ResolveInfo objResolveInfo = (ResolveInfo) objShareIntentListAdapter.getItem( item );
							String packageName = objResolveInfo.activityInfo.packageName;
							AndroidLog.e( "Package Name : ", packageName );
							// Matching is by substring and in this order, so a package whose name
							// contains both "facebook" and "mail" goes to the Facebook branch.
							if ( packageName.contains( "facebook" ) )
							{
								// Facebook gets no ACTION_SEND. The bean travels as the "TREEBEAN"
								// extra, so ResourceTreeBean has to be Serializable or Parcelable
								// for putExtra to accept it.
								Intent intentFb = new Intent( act, FacebookImplementActivity.class );
								intentFb.putExtra( "TREEBEAN", shareBean );
								act.startActivity( intentFb );
								
							}
							else if ( packageName.contains( "twitter" ) )
							{
								String subject = "";
								if ( shareBean.getViewType().equalsIgnoreCase( "videos" ) || shareBean.getViewType().equalsIgnoreCase( "links" ) )
								{
									// Html.fromHtml(...).toString() later flattens this, so the
									// bold tags disappear and each <br> becomes a line break in
									// the posted text.
									subject = "<b> #GoToProductsApp </b> " + shareBean.getName() + "<br>" + shareBean.getOrgFileName();
								}
								else
								{
									subject = "<b> #GoToProductsApp </b> " + shareBean.getName() + "<br>" + shareBean.getOrgFileName();
								}
								Intent intent = new Intent( Intent.ACTION_SEND );
								// setClassName targets the exact activity the user picked, so the
								// system chooser is not shown again.
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								String str = Html.fromHtml( subject ).toString();
								intent.putExtra( Intent.EXTRA_TEXT, str );
								intent.putExtra( Intent.EXTRA_SUBJECT, "" );
								act.startActivity( intent );
							}
							else if ( packageName.contains( "email" ) || packageName.contains( "gm" ) || packageName.contains( "k9" ) || packageName.contains( "yahoo" ) || packageName.contains( "mail" ) || packageName.contains( "Email" ) || packageName.contains( "Gmail" ) || packageName.contains( "Y! Mail" ) )
							{
								
								// Mail clients get the trimmed category title as the subject, and
								// a body of name, file name and a fixed footer, turned into plain
								// text.
								String urlLink = shareBean.getName() + "<br>" + shareBean.getOrgFileName() + "<br><br>Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								intent.putExtra( android.content.Intent.EXTRA_SUBJECT, title );
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink ).toString() );
								act.startActivity( intent );
								
							}
							else
							{
								// Any other target gets the same subject and body as the mail
								// branch.
								String urlLink = shareBean.getName() + "<br>" + shareBean.getOrgFileName() + "<br><br>Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								intent.putExtra( android.content.Intent.EXTRA_SUBJECT, title );
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink ).toString() );
								act.startActivity( intent );
							}
							
						}
						
					} );
					
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		}.execute();
		
	}
	
	
	/**
	 * Variant for a ShareMedia item whose text and URL form the message. Here the caller supplies
	 * the mail subject instead of deriving it from a category.
	 */
	public static void textSingleshareIntent( final Activity act, final ShareMedia sahreMedia, final String subject )
	{
		
		new AsyncTask<Void, Void, Void>()
		{
			
			private Intent sharingIntent;
			private List<ResolveInfo> activityList;
			private PackageManager pm;
			private ProgressDialog progressDialog;
			private String link = "";
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog = ProgressDialog.show( act, act.getResources().getText( R.string.app_name ), act.getResources().getText( R.string.loading ) );
			}
			
			
			@Override
			protected Void doInBackground( Void... arg0 )
			{
				
				sharingIntent = new Intent( android.content.Intent.ACTION_SEND );
				sharingIntent.setType( "text/plain" );
				pm = act.getPackageManager();
				activityList = pm.queryIntentActivities( sharingIntent, 0 );
				for ( int i = 0; i < activityList.size(); i++ )
				{
					AndroidLog.e( "Acitivity name", activityList.get( i ).activityInfo.packageName );
				}

				return null;
			}
			
			
			@Override
			protected void onPostExecute( Void result )
			{
				super.onPostExecute( result );
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				if ( activityList != null && activityList.size() > 0 )
				{
					final ShareIntentAllAdapter objShareIntentListAdapter = new ShareIntentAllAdapter( act, activityList.toArray() );
					AlertDialog.Builder builder = new AlertDialog.Builder( act );
					builder.setTitle( "Share Via" );
					builder.setAdapter( objShareIntentListAdapter, new DialogInterface.OnClickListener()
					{
						
						public void onClick( DialogInterface dialog, int item )
						{
							ResolveInfo objResolveInfo = (ResolveInfo) objShareIntentListAdapter.getItem( item );
							String packageName = objResolveInfo.activityInfo.packageName;
							AndroidLog.e( "Package Name : ", packageName );
							if ( packageName.contains( "facebook" ) )
							{
								
								Intent intentFb = new Intent( act, FacebookImplementActivity.class );
								intentFb.putExtra( "SHAREMEDIA", sahreMedia );
								act.startActivity( intentFb );
								
							}
							else if ( packageName.contains( "twitter" ) )
							{
								
								// This local subject shadows the method parameter, and the posted
								// intent carries no EXTRA_SUBJECT at all.
								String subject = "<b> #GoToProductsApp </b> " + sahreMedia.getText() + "<br>" + sahreMedia.getUrl();
								
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								String str = Html.fromHtml( subject ).toString();
								intent.putExtra( Intent.EXTRA_TEXT, str );
								act.startActivity( intent );
							}
							else if ( packageName.contains( "email" ) || packageName.contains( "gm" ) || packageName.contains( "k9" ) || packageName.contains( "yahoo" ) || packageName.contains( "mail" ) || packageName.contains( "Email" ) || packageName.contains( "Gmail" ) || packageName.contains( "Y! Mail" ) )
							{
								String urlLink = sahreMedia.getText() + "<br>" + sahreMedia.getUrl() + "<br>" + "Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								// The caller's subject parameter is used here. EXTRA_TEXT receives
								// the Spanned returned by Html.fromHtml itself rather than its
								// toString.
								intent.putExtra( android.content.Intent.EXTRA_SUBJECT, subject );
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink ) );
								act.startActivity( intent );
								
							}
							else
							{
								String urlLink = sahreMedia.getText() + "<br>" + sahreMedia.getUrl() + "<br>" + "Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "text/html" );
								// Other targets get only the body, with no subject extra.
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink ) );
								act.startActivity( intent );
							}
							
						}
						
					} );
					
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		}.execute();
		
	}
	
	
	public static void imagesSingleshareIntent( final Activity act, final ResourceTreeBean shareBean )
	{
		
		new AsyncTask<Void, Void, Void>()
		{
			private Intent sharingIntent;
			private List<ResolveInfo> activityList;
			private PackageManager pm;
			private ProgressDialog progressDialog;
			private String link = "";
			
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog = ProgressDialog.show( act, act.getResources().getText( R.string.app_name ), act.getResources().getText( R.string.loading ) );
			}
			
			
			@Override
			protected Void doInBackground( Void... arg0 )
			{
				
				sharingIntent = new Intent( android.content.Intent.ACTION_SEND );
				sharingIntent.setType( "image/*" );
				pm = act.getPackageManager();
				activityList = pm.queryIntentActivities( sharingIntent, 0 );
				for ( int i = 0; i < activityList.size(); i++ )
				{
					AndroidLog.e( "Acitivity name", activityList.get( i ).activityInfo.packageName );
				}

				return null;
			}
			
			
			@Override
			protected void onPostExecute( Void result )
			{
				super.onPostExecute( result );
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				if ( activityList != null && activityList.size() > 0 )
				{
					final ShareIntentAllAdapter objShareIntentListAdapter = new ShareIntentAllAdapter( act, activityList.toArray() );
					AlertDialog.Builder builder = new AlertDialog.Builder( act );
					builder.setTitle( "Share Via" );
					builder.setAdapter( objShareIntentListAdapter, new DialogInterface.OnClickListener()
					{
						
						public void onClick( DialogInterface dialog, int item )
						{
							// Subfolder, under the app's folder on external storage, from which
							// the image file is attached by its original file name.
							String picture_path = "ProjectImages";
							
							String title;
							if ( shareBean.getProductParentCatName().contains( "|" ) )
							{
								title = shareBean.getProductParentCatName().substring( 0, shareBean.getProductParentCatName().indexOf( "|" ) - 1 );
							}
							else
							{
								title = shareBean.getProductParentCatName();
							}
							
							ResolveInfo objResolveInfo = (ResolveInfo) objShareIntentListAdapter.getItem( item );
							String packageName = objResolveInfo.activityInfo.packageName;
							AndroidLog.e( "Package Name : ", packageName );
							if ( packageName.contains( "facebook" ) )
							{
								
								Intent intentFb = new Intent( act, FacebookImplementActivity.class );
								intentFb.putExtra( "TREEBEAN", shareBean );
								act.startActivity( intentFb );
								
							}
							else if ( packageName.contains( "twitter" ) )
							{
								String title2;
								// Same split as title above, so title2 and title always hold the
								// same string.
								if ( shareBean.getProductParentCatName().contains( "|" ) )
								{
									title2 = shareBean.getProductParentCatName().substring( 0, shareBean.getProductParentCatName().indexOf( "|" ) - 1 );
								}
								else
								{
									title2 = shareBean.getProductParentCatName();
								}
								String str = "<b> #GoToProductsApp </b>" + "<br>" + "http://apps.vendor.example/goto-admin/images/" + shareBean.getOrgFileName();
								// Uri.fromFile builds a file URI from external storage / app
								// folder / ProjectImages / orgFileName, and the receiving app
								// reads the image through that path.
								Uri screenshotUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory() + "/" + "com.lormerix.rexroth" + "/" + picture_path + "/" + shareBean.getOrgFileName() ) );
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "image/*" );
								intent.putExtra( Intent.EXTRA_TEXT, Html.fromHtml( str ).toString() );
								intent.putExtra( Intent.EXTRA_STREAM, screenshotUri );
								act.startActivity( intent );
								
								
							}
							else if ( packageName.contains( "email" ) || packageName.contains( "gm" ) || packageName.contains( "k9" ) || packageName.contains( "yahoo" ) || packageName.contains( "mail" ) || packageName.contains( "Email" ) || packageName.contains( "Gmail" ) || packageName.contains( "Y! Mail" ) )
							{
								String title2;
								if ( shareBean.getProductParentCatName().contains( "|" ) )
								{
									title2 = shareBean.getProductParentCatName().substring( 0, shareBean.getProductParentCatName().indexOf( "|" ) - 1 );
								}
								else
								{
									title2 = shareBean.getProductParentCatName();
								}
								Uri screenshotUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory() + "/" + "com.lormerix.rexroth" + "/" + picture_path + "/" + shareBean.getOrgFileName() ) );
								// The body starts with the trimmed category title, then the
								// image's server address and the footer. The same title is also
								// the subject.
								String urlLink2 = title2 + "<br>" + "http://apps.vendor.example/goto-admin/images/" + shareBean.getOrgFileName() + "<br><br>" + "Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "image/*" );
								intent.putExtra( android.content.Intent.EXTRA_SUBJECT, title2 );
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink2 ).toString() );
								intent.putExtra( Intent.EXTRA_STREAM, screenshotUri );
								act.startActivity( intent );
								
							}
							else
							{
								
								// Other apps get the same body and image as mail clients, but no
								// subject.
								String urlLink = title + "<br>" + "http://apps.vendor.example/goto-admin/images/" + shareBean.getOrgFileName() + "<br><br>" + "Sent from the Rexroth GoTo Products app, available for free on Google Play.";
								Uri screenshotUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory() + "/" + "com.lormerix.rexroth" + "/" + picture_path + "/" + shareBean.getOrgFileName() ) );
								Intent intent = new Intent( Intent.ACTION_SEND );
								intent.setClassName( objResolveInfo.activityInfo.packageName, objResolveInfo.activityInfo.name );
								intent.setType( "image/*" );
								intent.putExtra( android.content.Intent.EXTRA_TEXT, Html.fromHtml( urlLink ).toString() );
								intent.putExtra( Intent.EXTRA_STREAM, screenshotUri );
								act.startActivity( intent );
								
							}
							
						}
						
					} );
					
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		}.execute();
		
	}
	

}
