/*
 * Builds a wishlist email from parts grouped by category and offers it through an email app
 * chooser, as an Android AsyncTask. It follows the same flow as the cart task. onPreExecute shows
 * a blocking progress dialog. doInBackground renders a table layout and a numbered-list layout and
 * writes an attachment file when the body grows too large. onPostExecute launches the chooser from
 * a new thread. The isAttch flag, set only in doInBackground, decides what getEmailBody returns,
 * and only the emptiness of the recipient string decides whether country addresses are filled in.
 */
package com.lormerix.library.common.cartemail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;

import com.lormerix.library.bean.MyWishListBean;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyWishlistEmailFile extends AsyncTask<Uri, Void, Void> {

	/**
	 * Category order for rendering; each entry is looked up in hashmapMyWishList, and a missing
	 * key stops rendering through the outer catch.
	 */
	private ArrayList<String> parentMywishList;
	private HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishList;
	ProgressDialog pdg;
	/**
	 * Table layout, saved to the attachment file when the body is too large.
	 */
	private StringBuffer stringCart;
	/**
	 * Numbered-list layout, placed in the message text when no file is attached.
	 */
	private StringBuffer strbuffEmaildata;
	private Context context;
	private File myWishlistFile;
	private boolean isFromDevice;
	/**
	 * Becomes true only after the file is written and closed; getEmailBody and onPostExecute
	 * branch on it.
	 */
	private boolean isAttch = false;
	private SharedPreferences preferences;
	private String country = "";
	private String subject = "";
	String recipient;

	public MyWishlistEmailFile(Context context, String recipient, ArrayList<String> parentMywishList, HashMap<String, ArrayList<MyWishListBean>> hashmapMyWishList, boolean isFromDevice) {
		this.context = context;
		this.recipient = recipient;
		this.parentMywishList = parentMywishList;
		this.hashmapMyWishList = hashmapMyWishList;
		this.isFromDevice = isFromDevice;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.country = preferences.getString("select_country", "");
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and non-cancelable; it stays up until progressDissmiss handles a message.
		pdg = ProgressDialog.show(context, "", "Please wait...", true, false);
	}

	@Override
	protected Void doInBackground(Uri... uri) {
		// Exceptions are only printed; onPostExecute still runs, and subject stays empty when the
		// failure comes before it is set.
		try {
			stringCart = new StringBuffer();
			stringCart.append("<html> <body>");
			strbuffEmaildata = new StringBuffer();
			strbuffEmaildata.append("<html> <body>");
			for (int i = 0; i < parentMywishList.size(); i++) {
				// Wraps the item number; for j = 2 in device mode it becomes "<b> 3.</b>", with a
				// space before the number, then resets to the bare tag.
				String counter1 = "<b>";
				String data = "<h4><br>" + parentMywishList.get(i) + "<br></h4>";
				String datae = "<h4><br>" + parentMywishList.get(i) + "<br></h4>";
				ArrayList<MyWishListBean> partArray = hashmapMyWishList.get(parentMywishList.get(i));
				// Device mode numbers every part from 1; the table price cell here has no dollar
				// sign, while the list line has one.
				if (isFromDevice) {
					String ary = "";
					data = data + "<table >";
					ary = "<tr><td width=\"140\"><u>Part Number</u></td><td width=\"320\"><u>Material Description</u></td><td width=\"165\"><u>Desired Quantity</u></td><td width=\"100\"><u>Price</u></td></tr>";
					for (int j = 0; j < partArray.size(); j++) {
						counter1 = counter1 + " " + (j + 1) + ".</b>";
						datae = datae + counter1 + " " + "Part Number: " + partArray.get(j).getPartNumber() + "<br>Material Description:" + partArray.get(j).getMaterialDescription()
								+ "<br>Desired Quantity:" + partArray.get(j).getDesiredQty() + "<br>Price: $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "<br><br>";
						ary = ary + "<tr><td >" + partArray.get(j).getPartNumber() + "</td><td>" + partArray.get(j).getMaterialDescription() + "</td><td align=\"center\">"
								+ partArray.get(j).getDesiredQty() + "</td><td>" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "</td></tr>";
						counter1 = "<b>";
					}
					data = data + ary + "</table>";
				} else {
					String ary = "";
					// The first entry only opens the table; the last entry is not listed
					for (int j = 0; j < partArray.size() - 1; j++) {
						// With four parts, rows and list items come from indexes 1 and 2, numbered
						// 1 and 2; fewer than two parts leave the loop empty, and no header row is
						// added.
						if (j == 0) {
							data = data + "<table >";
							ary = "<tr><td width=\"140\"><u>Part Number</u></td><td width=\"320\"><u>Material Description</u></td><td width=\"165\" align=\"center\"><u>Desired Quantity</u></td><td width=\"100\"><u>Price</u></td></tr>";
						} else {
							counter1 = counter1 + " " + (j) + ".</b>";
							datae = datae + counter1 + " " + "Part Number:" + partArray.get(j).getPartNumber() + "<br>Material Description: " + partArray.get(j).getMaterialDescription()
									+ "<br>Desired Quantity:" + partArray.get(j).getDesiredQty() + "<br>Price: $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "<br><br>";
							ary = ary + "<tr><td >" + partArray.get(j).getPartNumber() + "</td><td>" + partArray.get(j).getMaterialDescription() + "</td><td width=\"165\" align=\"center\">"
									+ partArray.get(j).getDesiredQty() + "</td><td> $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "</td></tr>";
							counter1 = "<b>";
						}
					}

					data = data + ary + "</table>";
				}
				stringCart.append(data);
				strbuffEmaildata.append(datae);
			}
			stringCart.append("</body></html>");
			strbuffEmaildata.append("</body></html>");
			// Large bodies are sent as an HTML attachment instead
			if (getEmailBody().getBytes().length > 50000) {
				// The size test runs while isAttch is still false, so it measures the body with
				// the full list; for example, a 60,000-byte body with storage mounted moves to a
				// file, while unmounted storage keeps it inline.
				boolean mExternalStorageAvailable = false;
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					mExternalStorageAvailable = true;
				}
				Boolean isSDPresent = mExternalStorageAvailable;
				if (isSDPresent) {
					// The millisecond timestamp keeps successive exports from sharing a file name.
					String mImageName = "myWishlist_" + System.currentTimeMillis() + ".html";
					File directory = new File(Environment.getExternalStorageDirectory() + "//com.lormerix.rexroth/ProjectImages/");
					if (!directory.exists())
						directory.mkdirs();

					try {
						myWishlistFile = new File(directory + "/" + mImageName);
						FileWriter mFileWriter = new FileWriter(myWishlistFile);
						try {
							// Closing in finally releases the writer even on failure; an
							// IOException leaves isAttch false and the list inline.
							mFileWriter.write(stringCart.toString());
						} finally {
							mFileWriter.close();
						}
						isAttch = true;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Unlike the cart email, recipient is never rewritten; only its emptiness matters below.
			subject = " GoTo Wishlist Request ";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The chooser is started on a new thread; the dialog is dismissed only after startActivity
		// returns, via progressDissmiss on the creating thread's looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				// An empty recipient leaves EXTRA_EMAIL unset, so the user picks recipients;
				// otherwise the country list is used.
				if (recipient.equalsIgnoreCase(""))
					AndroidLog.e("TAG+++", "IF   COUNTRY+++" + country);
				else {
					AndroidLog.e("TAG+++", "IF   COUNTRY+++" + country + "==" + Utils.getCountrySpecificEmailArray(country));
					// Sends the whole country-specific address array rather than the recipient
					// string itself.
					intent.putExtra(Intent.EXTRA_EMAIL, Utils.getCountrySpecificEmailArray(country));
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// Rebuilt after doInBackground, so an attached file replaces the inline list with
				// a notice.
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getEmailBody()));
				if (isAttch) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myWishlistFile));
				}
				context.startActivity(Intent.createChooser(intent, "Email Application"));
				progressDissmiss.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructed
	 * this task, so the dismissal runs there even when sent from the chooser thread.
	 */
	private Handler progressDissmiss = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pdg != null && pdg.isShowing())
				pdg.dismiss();
		}
	};

	/**
	 * Output order: reminder and request text, the numbered list when nothing is attached, country
	 * links, then the data date and app version.
	 */
	private String getEmailBody() {
		StringBuffer mailBodyBuffer = new StringBuffer();
		StringBuffer attachmentBody = new StringBuffer();
		attachmentBody.append("<br><br>Find more information about Rexroth and the GoTo Focused Delivery Program online:<br>" + Utils.getCountrySpecificDisplayWebLink(country) + "<br>"
				+ Utils.getCountrySpecificDisplayGotoWebLink(country));
		if (isAttch) {
			mailBodyBuffer
					.append("*Don't forget to include your own email address, too, if you would like to receive a copy of this message.<br><br>"
							+ "Please contact me regarding the following Rexroth GoTo parts: <br>" + "<b><br><br>Please find the attached file with My Wishlist details. </b>");
		} else {
			mailBodyBuffer.append("*Don't forget to include your own email address, too, if you would like to receive a copy of this message.<br><br>"
					+ "Please contact me regarding the following Rexroth GoTo parts: <br>");
		}
		if (!isAttch) {
			mailBodyBuffer.append(strbuffEmaildata.toString());
		}
		mailBodyBuffer.append(attachmentBody.toString());
		// The sync date is read as yyyy-MM-dd and rewritten as abbreviated English month, day and
		// year; a parse or package lookup failure skips both footer lines, since they share one
		// try.
		String syncdate = preferences.getString("sync_date", Constant.SYNC_DATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		SimpleDateFormat convertedSDFDate = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
		try {
			mailBodyBuffer.append("<br><br><small>*Data updated: " + convertedSDFDate.format(sdf.parse(syncdate)) + "<br>*Version: "
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "</small>");
			mailBodyBuffer.append("<br><br> Sent from the Rexroth GoTo Products app, available for free on Google Play. ");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return mailBodyBuffer.toString();
	}

}
