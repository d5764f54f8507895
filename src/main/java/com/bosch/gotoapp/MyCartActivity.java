/*
 * Shows the user's shopping cart and lets them clear it, toggle per-item delete mode, or email it
 * as an order inquiry. onCreate wires the header, whose search callback copies search state from
 * default preferences, and hands cart layout to MyCartView. The loader task reads a serialized
 * main-category list from internal storage, reads cart rows from GoToDataSource, and groups them
 * through setHashMapMyCartcategory into hashmapMycartMap, parentMycartCategory and grandTotal.
 * That grouping must run after getparentCategory, and its three results are then read by the list
 * display, the button handlers and the email export. The export writes the grouped rows as an HTML
 * file on external storage and opens a mail chooser.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.adapter.MyCartSeperatedAdapter;
import com.bosch.gotoapp.utils.OnSearchListener;
import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.MyCartBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCartActivity extends Activity {

	private LinearLayout llCartLayout;
	private HeaderMain header;
	private int mainBackParentId;
	private int mainBackNodeId;
	private LinearLayout llHeader;
	private int nodeId, parentNodeId;
	private String searchType, searchText;
	private String searchDisplayValue;
	private boolean fromSearch;
	private SharedPreferences preferences;
	private Context context;
	private LinearLayout llCartHelp;
	private LinearLayout llCartMain;
	private Button btnAgree, btnDisAgree;
	private CheckBox chkDontShow;
	private Button btnEmailCart, btnClearCart, btnDel;
	private ImageButton btnMovetoWishlist;
	private ExpandableListView expMyCart;
	private MyCartSeperatedAdapter myCartAdapter;
	RelativeLayout rlMyCart, rlCartEmptytLabel;
	Point p;
	/**
	 * Delete-mode flag toggled by the btnDel handler and passed to the adapter through setDelete.
	 */
	private boolean isMycartdelete = false;
	/**
	 * Set by CreateMycartFile's background step and read by its mail thread; null means nothing
	 * gets attached.
	 */
	File mycartFile = null;
	private WebView webLicense;
	private ArrayList<Category> alAppCategory;
	/**
	 * Maps each main category name to the cart rows under it; only categories with at least one
	 * row get an entry.
	 */
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap;
	private ArrayList<MyCartBean> alcartBean;
	private GoToDataSource database;
	/**
	 * Category names in alAppCategory order; position i is expandable-list group i and is the key
	 * order used by the email export.
	 */
	private ArrayList<String> parentMycartCategory;
	TextView txtCartEmptytLabel;
	private TextView txtGrandTotal;
	LinearLayout rlGrandTotal;
	LinearLayout llBootomButton;
	/**
	 * Sum of the prices of all grouped cart rows, added to per category in
	 * setHashMapMyCartcategory and shown with a "$" prefix.
	 */
	double grandTotal = 0.0;
	private boolean openKeyboardfalg = false;
	public static final int REQUEST_CODE_MOVE_FOLDER_POPUP = 101;
	private int screenWidth = 0;
	private int screnHeight = 0;
	private GoToApplication myApp;
	private boolean isDeleted;
	private ArrayList<Integer> arryFolderNodes = new ArrayList<Integer>();
	private ArrayList<Integer> alMoveCarttoWishlistid;
	private MyCartView myCartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = MyCartActivity.this;
		// Default shared preferences hold the search state, the help-screen choice and the
		// selected-part value used below.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		setContentView(R.layout.cart);
		llCartLayout = (LinearLayout) findViewById(R.id.llCartLayout);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		header = new HeaderMain(llHeader, this);
		header.setHomeImage(R.drawable.bg_homebtn);
		header.setHomeCliklistner();
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		// Reloads the search fields from preferences each time the header reports a finished
		// search, with 0, "" or false when a key is absent.
		OnSearchListener searchListener = new OnSearchListener() {

			@Override
			public void OnSearchCompleteListener() {

				nodeId = preferences.getInt("nodeid", 0);
				parentNodeId = preferences.getInt("parent_nodeid", 0);
				searchType = preferences.getString("searchType", "");
				searchText = preferences.getString("searchText", "");
				fromSearch = preferences.getBoolean("fromSearch", false);
				searchDisplayValue = preferences.getString("display_result", "");
			}
		};
		header.setOnSearchListener(searchListener);

		// MyCartView builds the cart UI inside llCartLayout, and setLayout must follow its
		// construction.
		myCartView = new MyCartView(MyCartActivity.this, llCartLayout);
		myCartView.setLayout();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1010 is forwarded to MyCartView; results for any other code, including
		// REQUEST_CODE_MOVE_FOLDER_POPUP, are dropped here.
		if (requestCode == 1010) {
			myCartView.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Loads the cart from the database and shows it grouped by main category
	private class myCartAsunctask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;
		boolean isParentFlag = false;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(MyCartActivity.this, getResources().getText(R.string.app_name),
					getResources().getText(R.string.loading));

		}

		@Override
		protected Void doInBackground(Void... params) {

			AndroidLog.e("", "doInBackground");
			
			try {

				// Categories are read first because setHashMapMyCartcategory iterates
				// alAppCategory to build the groups.
				getparentCategory();

				database.open();
				database.startTransaction();
				alcartBean = database.getAllMyCarts();

				setHashMapMyCartcategory();

				// Reached only if reading and grouping threw nothing; the finally block ends the
				// transaction and closes the database on both paths.
				database.transactionSuccess();
			} catch (final Exception e) {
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
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A non-empty map shows the list, total and buttons; otherwise the empty label
			// replaces the total.
			if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {
				rlMyCart.setVisibility(View.VISIBLE);
				rlGrandTotal.setVisibility(View.VISIBLE);
				rlCartEmptytLabel.setVisibility(View.GONE);
				expMyCart.setAdapter(myCartAdapter);

				// The grand total is formatted by Utils.getFormattedPrice after the "$" sign.
				txtGrandTotal.setText("$" + (Utils.getFormattedPrice(grandTotal)));

				expMyCart.setGroupIndicator(getResources().getDrawable(R.drawable.cart_exp_indicator));

				// Expands every group so all rows are visible; indices match because the adapter's
				// groups follow parentMycartCategory.
				for (int i = 0; i < parentMycartCategory.size(); i++) {
					expMyCart.expandGroup(i);
				}

				expMyCart.post(new Runnable() {

					@Override
					public void run() {

					}
				});

				llBootomButton.setVisibility(View.VISIBLE);

			} else {
				rlMyCart.setVisibility(View.VISIBLE);
				rlGrandTotal.setVisibility(View.GONE);
				rlCartEmptytLabel.setVisibility(View.VISIBLE);
				llBootomButton.setVisibility(View.VISIBLE);

			}

		}
	}

	// Reads the saved main categories from internal storage
	private void getparentCategory() {

		try {
			// The file holds a Java-serialized ArrayList of Category in the app's internal files
			// directory.
			File f1 = new File(MyCartActivity.this.getFilesDir(), "mainparentcategory.txt");
			if (f1.exists()) {
				// A missing or zero-length file gives an empty list, so grouping finds no
				// categories and the cart displays as empty.
				if (f1.length() > 0) {
					FileInputStream fis = MyCartActivity.this.openFileInput("mainparentcategory.txt");
					try {
						ObjectInputStream is = new ObjectInputStream(fis);
						alAppCategory = (ArrayList<Category>) is.readObject();

						is.close();
					} finally {
						fis.close();
					}

					for (int i = 0; i < alAppCategory.size(); i++) {
						AndroidLog.e("File Path===", alAppCategory.get(i).getName());
					}

				} else {
					alAppCategory = new ArrayList<Category>();
				}
			} else {
				alAppCategory = new ArrayList<Category>();
			}

		} catch (Exception e) {
			// On a read or deserialization failure, alAppCategory keeps whatever value it held
			// before.
			e.printStackTrace();
		}

	}

	// Top alert
	private void showPopupAlert(View anchor, String titleStr) {

		LayoutInflater inflater = (LayoutInflater) MyCartActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.popup_cart_email, null);
		final RelativeLayout relativePopUp = (RelativeLayout) popupView.findViewById(R.id.relativePopUp);
		final ImageView imgArrowDown = (ImageView) popupView.findViewById(R.id.imgArrowDown);
		TextView txtTitle = (TextView) popupView.findViewById(R.id.txtTitle);
		txtTitle.setText(titleStr);
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		LinearLayout llEmailrexrothusa = (LinearLayout) popupView.findViewById(R.id.llEmailrexrothusa);
		LinearLayout llEmaiToSpecificAddress = (LinearLayout) popupView.findViewById(R.id.llEmailtospecificAddress);
		TextView txtToSpcificAddress = (TextView) popupView.findViewById(R.id.txtEmailtospecificAddress);
		TextView txtRexroth = (TextView) popupView.findViewById(R.id.txtEmailtoRexrothUsa);

		llEmailrexrothusa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first row mails the cart to a fixed recipient.
				new CreateMycartFile("info@vendor.example").execute();
			}
		});

		llEmaiToSpecificAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The second row passes an empty recipient, so the address is typed in the mail
				// app.
				new CreateMycartFile("").execute();

			}
		});

		// The anchor's screen position is saved in p, which both the deferred arrow layout and
		// showAtLocation read.
		int[] points = new int[2];
		anchor.getLocationOnScreen(points);
		p = new Point();
		p.x = points[0];
		p.y = points[1];

		int popupHeight = Utils.convertDpToPixel(170, MyCartActivity.this);

		// Width is the screen width less 10dp, and the 5dp x offset centres it, leaving 5dp on
		// each side.
		int popupWidth = (screenWidth - Utils.convertDpToPixel(10, MyCartActivity.this));
		int xOffSet = Utils.convertDpToPixel(5, MyCartActivity.this);

		final PopupWindow pw = new PopupWindow(popupView);
		pw.setWidth(popupWidth);
		pw.setHeight(popupHeight);
		pw.setFocusable(true);

		pw.setAnimationStyle(R.style.PopupWindowCategoryAnimation);

		// Dismisses the popup when touched outside of its content
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					Rect r = new Rect();
					popupView.findViewById(R.id.rlPopup).getGlobalVisibleRect(r);
					if (!r.contains((int) event.getX(), (int) event.getY())) {
						pw.dismiss();
						return true;
					}
					else {
						return false;
					}
				}

				return false;
			}
		});

		final int popupHeightFinal = popupHeight;
		final int popupWidthFinal = popupWidth;

		// Posted so it runs after layout, when imgArrowDown has a measured width.
		imgArrowDown.post(new Runnable() {

			@Override
			public void run() {

				AndroidLog.e("Positio of view", "==" + p.x + "==" + p.y + "==" + imgArrowDown.getHeight());

				RelativeLayout.LayoutParams param;
				// The body is 20px shorter than the window, leaving room for the 24px arrow, which
				// overlaps it by 4px through the negative margins.
				param = new RelativeLayout.LayoutParams(popupWidthFinal, popupHeightFinal - 20);
				param.setMargins(0, -(4), 0, 0);
				relativePopUp.setLayoutParams(param);

				param = new RelativeLayout.LayoutParams(imgArrowDown.getWidth(), 24);
				param.addRule(RelativeLayout.BELOW, R.id.relativePopUp);
				// Centres the arrow under the anchor: for an anchor at x=100 with width 80 and a
				// 20px-wide arrow, the margin is 100+40-10=130, so the arrow spans 130-150 around
				// the anchor's centre at 140.
				param.setMargins(p.x + (anchor.getWidth() / 2) - (imgArrowDown.getWidth() / 2), -(4), 0, 0);
				imgArrowDown.setLayoutParams(param);
			}
		});

		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// Dismissal always resets the shared Constant.CUR_POSITION to 0.
				Constant.CUR_POSITION = 0;
			}
		});

		// Show anchored to button
		pw.setBackgroundDrawable(new BitmapDrawable());

		AndroidLog.e("Positio of view", "==" + p.x + "==" + p.y + "==" + imgArrowDown.getHeight());
		// y is the anchor's top minus the popup height, so the popup's bottom edge, with its down
		// arrow, sits on the anchor's top edge.
		pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffSet, p.y - popupHeight);
	}

	private class CreateMycartFile extends AsyncTask<Uri, Void, Void> {

		ProgressDialog pdg = null;
		String recipient;

		public CreateMycartFile(String recipient) {

			this.recipient = recipient;
		}

		@Override
		protected void onPreExecute() {

			// Indeterminate and not cancelable, so it stays until onPostExecute dismisses it.
			pdg = ProgressDialog.show(MyCartActivity.this, "", "Please wait...", true, false);
		}

		@Override
		protected Void doInBackground(Uri... params) {

			// Cleared first so a file from an earlier export is never attached to this mail.
			mycartFile = null;
			try {
				// The file is written only when external storage is mounted; otherwise mycartFile
				// stays null, and the mail is still composed without an attachment.
				boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					// The HTML holds one h4 heading per category, followed by a table whose header
					// row is added only before the first item (j == 0).
					StringBuffer stringBuff = new StringBuffer();
					stringBuff.append("<html>" + " <body>");
					for (int i = 0; i < parentMycartCategory.size(); i++) {
						String mycartHTMLContent = "<h4><br>" + parentMycartCategory.get(i) + "<br></h4>";
						// Every name in parentMycartCategory has a map entry, since
						// setHashMapMyCartcategory adds both together.
						ArrayList<MyCartBean> mycartBean = hashmapMycartMap.get(parentMycartCategory.get(i));
						for (int j = 0; j < mycartBean.size(); j++) {
							if (j == 0) {
								mycartHTMLContent = mycartHTMLContent + "<table >";
								mycartHTMLContent = mycartHTMLContent
										+ "<tr><td width=\"140\"><u>Part Number</u></td><td width=\"320\"><u>Material Description</u></td><td width=\"165\"><u>Desired Quantity</u></td><td width=\"100\"><u>Price</u></td></tr>";
							}
							// Each row holds part number, description and desired quantity, and
							// the price cell is always written as "$0.00" whatever the item's
							// price.
							mycartHTMLContent = mycartHTMLContent + "<tr><td >"
									+ mycartBean.get(j).getPartNumber() + "</td><td>"
									+ mycartBean.get(j).getMaterialDescription() + "</td><td align=\"center\">"
									+ mycartBean.get(j).getDesiredQty() + "</td><td>$0.00</td></tr>";
						}
						stringBuff.append(mycartHTMLContent + "</table>");
					}
					stringBuff.append("</body></html>");

					// The millisecond timestamp gives each export its own file name.
					String filename = "mycart_" + System.currentTimeMillis() + ".html";

					File file = new File(Environment.getExternalStorageDirectory()
							+ "//com.lormerix.rexroth/ProjectImages/");
					if (!file.exists()) {
						file.mkdirs();

					}
					try {

						mycartFile = new File(file + "/" + filename);

						FileWriter fw = new FileWriter(mycartFile);
						try {
							fw.write(stringBuff.toString());
						} finally {
							fw.close();
						}

					} catch (IOException e) {
						// A failed write clears the file reference, so the mail goes out without
						// an attachment.
						mycartFile = null;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				mycartFile = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pdg != null && pdg.isShowing())
				pdg.dismiss();

			// The chooser starts whether or not a file was written; mycartFile was settled in
			// doInBackground before this runs.
			new Thread(new Runnable() {

				@Override
				public void run() {

					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setType("text/html");
					// EXTRA_EMAIL takes an array, here with the single recipient passed to the
					// constructor.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "  GoTo Cart Request ");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getEmailBody()));
					// Attaches the file written by this export, when one was written.
					if (mycartFile != null) {
						emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mycartFile));
					}
					startActivity(Intent.createChooser(emailIntent, "Email Application"));
				}
			}).start();

		}
	}

	/**
	 * Returns the same fixed HTML every call: a contact-details template and closing text; the
	 * cart items themselves travel only in the attachment.
	 */
	private String getEmailBody() {

		String emailBody = "<i>(Important! For fastest service, please supply complete contact information)</i><br><br>I would like to submit an Order Inquiry for the following GoTo products. Please contact me as soon as possible to finalize price, availability and billing information.<br><br> My contact information is:<br><br>Name:<br>Company:<br>Adress:<br>City,State:<br>ZIP:<br><br>+++++<br><br><b> Please find attached files for My Cart details  </b>";
		emailBody += "<br><br>Find more information about Vendor and the GoTo Focused Delivery Program online:<br>www.vendor.example<br>www.vendor.example/goto<br><br>This email was sent from the GoTo Products app, a free app download available from the App Store.";

		return emailBody;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void deleteAllMycart() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.app_name));
		// The confirmation cannot be cancelled by back or outside touch; "No" just closes it.
		builder.setMessage("Are you sure want to clear My Cart?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						try {
							database.open();
							database.startTransaction();
							// The deletion count decides everything: only when more than zero rows
							// go is the transaction marked successful and the in-memory map,
							// names, adapter and labels reset.
							int delete = database.deleteAllPartFromMyCart();
							if (delete > 0) {
								database.transactionSuccess();
								hashmapMycartMap.clear();
								parentMycartCategory.clear();
								myCartAdapter.notifyDataSetChanged();
								rlGrandTotal.setVisibility(View.GONE);
								rlCartEmptytLabel.setVisibility(View.VISIBLE);
								isDeleted = true;
								// Resets the stored selected-part value to 0 alongside the cleared
								// cart.
								preferences.edit().putInt("selected_part", 0).commit();

							}
						}
						catch (Exception e) {

						}
						finally {

							database.endTransaction();
							database.close();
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

	private void setHashMapMyCartcategory() {

		// Groups cart rows under categories in file order, comparing each row's main category name
		// for equality with the category name. Example: categories [A, B, C] and rows A:$10, C:$5,
		// C:$2.50 give map {A:[1 row], C:[2 rows]}, names [A, C], and grandTotal rising by 17.5.
		// Rows whose category is not in the file are left out, and a duplicated category name
		// overwrites its map entry but is listed twice.
		for (int i = 0; i < alAppCategory.size(); i++) {
			ArrayList<MyCartBean> mycartBeanList = new ArrayList<MyCartBean>();

			double groupItemTotal = 0.0;
			for (int j = 0; j < alcartBean.size(); j++) {
				if (alcartBean.get(j).getMainCategoryName().equals(alAppCategory.get(i).getName())) {
					AndroidLog.e("Data",
							alcartBean.get(j).getPartNumber() + "==" + alcartBean.get(j).getMainCategoryName());
					// Prices are stored as strings and converted by Utils.convertPriceInDouble
					// before summing.
					groupItemTotal += Utils.convertPriceInDouble(alcartBean.get(j).getPrice());
					mycartBeanList.add(alcartBean.get(j));
				}
			}
			if (mycartBeanList.size() > 0) {
				grandTotal += groupItemTotal;
				hashmapMycartMap.put(alAppCategory.get(i).getName(), mycartBeanList);
				parentMycartCategory.add(alAppCategory.get(i).getName());
				AndroidLog.e("Data else ", alAppCategory.get(i).getName() + "==" + mycartBeanList.size());
			}
		}

	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.btnAgree: {

					// When "don't show" is ticked, cart_help=1 is saved before the help panel is
					// swapped for the main cart.
					if (chkDontShow.isChecked()) {
						preferences.edit().putInt("cart_help", 1).commit();

					}
					llCartHelp.setVisibility(View.GONE);
					llCartMain.setVisibility(View.VISIBLE);
				}
					break;
				case R.id.btnDisAgree: {

					finish();

				}
					break;
				case R.id.btnClearCart: {

					// Clearing is offered only when there are grouped items; otherwise the
					// empty-cart dialog is shown.
					if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {
						deleteAllMycart();
					} else {

						cartEmptyDialog();
					}

				}
					break;

				case R.id.btnDel: {

					if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {
						isDeleted = true;
						// Each press flips delete mode, relabels the button "Done" or "Delete" to
						// match, and redraws the list through the adapter.
						if (isMycartdelete) {
							isMycartdelete = false;
							myCartAdapter.setDelete(isMycartdelete);
							btnDel.setText("Delete");
							myCartAdapter.notifyDataSetChanged();
						} else {
							isMycartdelete = true;
							myCartAdapter.setDelete(isMycartdelete);
							btnDel.setText("Done");
							myCartAdapter.notifyDataSetChanged();

						}

					} else {
						cartEmptyDialog();
					}
				}
					break;
				case R.id.btnEmailCart: {

					if (hashmapMycartMap != null && hashmapMycartMap.size() > 0) {
						// The email popup is anchored to the email button, so its arrow points at
						// it.
						showPopupAlert(btnEmailCart, "Send Email");

					} else {

						cartEmptyDialog();
					}

				}
					break;

			}

		}

	};

	private void refreshSideMenuActivity() {

		Intent sideMenuIntent = new Intent(context, SidemenuActvity.class);
		sideMenuIntent.putExtra("isFromMycart", true);
		// CLEAR_TOP with SINGLE_TOP reuses an existing side-menu instance in the task, removing
		// activities above it, and delivers isFromMycart to it.
		sideMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sideMenuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(sideMenuIntent);
		return;
	}

	private void cartEmptyDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("Your cart is empty").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public void onBackPressed() {

		// The default handling finishes this activity, and the side menu is then started on top.
		super.onBackPressed();
		refreshSideMenuActivity();
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Each link is opened in BrowserActivity with the URL in "about_link"; returning true
		 * keeps the WebView from loading it itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent intent = new Intent(MyCartActivity.this.context, BrowserActivity.class);
			intent.putExtra("about_link", url);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

		}
	}

}
