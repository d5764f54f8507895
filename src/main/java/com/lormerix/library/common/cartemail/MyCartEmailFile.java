/*
 * Builds an order-inquiry email from cart parts grouped by category and hands it to an email app
 * chooser, as an Android AsyncTask. The constructor stores the category order, the
 * category-to-parts map and the selected country. onPreExecute shows a blocking progress dialog.
 * doInBackground renders two HTML forms of the parts and decides whether they go in the message or
 * into a file on external storage. onPostExecute starts a thread that dismisses the dialog and
 * launches the send chooser. getEmailBody reads the shared isAttchment flag, so its output depends
 * on whether doInBackground has already written the file.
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

import com.lormerix.library.bean.MyCartBean;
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

public class MyCartEmailFile extends AsyncTask<Uri, Void, Void> {

	/**
	 * Order in which categories are rendered; each entry is looked up in hashmapMycartMap, and a
	 * missing key gives null, so the resulting exception ends rendering early through the outer
	 * catch.
	 */
	private ArrayList<String> parentMycartCategory;
	private HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap;
	ProgressDialog pdg = null;
	/**
	 * Table layout of all categories, written to the attachment file when the body is too large.
	 */
	private StringBuffer stringCart = null;
	/**
	 * Numbered-list layout of the same parts, placed in the message text when no file is attached.
	 */
	private StringBuffer strbuffEmaildata = null;
	private File mycartFile;
	/**
	 * Set only after the attachment file is fully written and closed; getEmailBody and
	 * onPostExecute both branch on it.
	 */
	private boolean isAttchment = false;
	/**
	 * Read on the chooser thread after doInBackground may have rewritten it.
	 */
	String recipient;
	private Context context;
	private boolean isFromDevice;
	private String country = "";
	private String subject = "";
	private String mailBody = "";
	private SharedPreferences preferences;

	public MyCartEmailFile(Context context, String recipient, ArrayList<String> parentMycartCategory, HashMap<String, ArrayList<MyCartBean>> hashmapMycartMap, boolean isFromDevice) {
		this.recipient = recipient;
		this.context = context;
		this.hashmapMycartMap = hashmapMycartMap;
		this.parentMycartCategory = parentMycartCategory;
		this.isFromDevice = isFromDevice;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Country value from default preferences, used for the recipient address and the footer
		// links; empty when none was chosen.
		this.country = preferences.getString("select_country", "");

	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and non-cancelable, so it stays up until progressDissmiss handles a
		// message.
		pdg = ProgressDialog.show(context, "", "Please wait...", true, false);
	}

	@Override
	protected Void doInBackground(Uri... uri) {
		// Any exception here is only printed; onPostExecute still opens the chooser with whatever
		// was built, and subject stays empty if the failure came before it was set.
		try {
			stringCart = new StringBuffer();
			stringCart.append("<html> <body>");
			strbuffEmaildata = new StringBuffer();
			strbuffEmaildata.append("<html> <body>");
			for (int i = 0; i < parentMycartCategory.size(); i++) {
				// Wraps the item number and is reset to the bare opening tag after each part, so
				// numbers don't pile up across items.
				String counter1 = "<b>";
				String data = "<h4><br>" + parentMycartCategory.get(i) + "<br></h4>";
				String datae = "<h4><br>" + parentMycartCategory.get(i) + "<br></h4>";
				ArrayList<MyCartBean> partArray = hashmapMycartMap.get(parentMycartCategory.get(i));
				// Device mode lists every part in order; for example, the third part (j = 2) gets
				// counter1 "<b>3.</b>" and a table row with its price formatted in dollars.
				if (isFromDevice) {
					String ary = "";
					data = data + "<table >";
					ary = "<tr><td width=\"140\"><u>Part Number</u></td><td width=\"320\"><u>Material Description</u></td><td width=\"165\"><u>Desired Quantity</u></td><td width=\"100\"><u>Price</u></td></tr>";
					for (int j = 0; j < partArray.size(); j++) {
						counter1 = counter1 + (j + 1) + ".</b>";
						datae = datae + counter1 + " Part Number: " + partArray.get(j).getPartNumber() + "<br>Material Description:" + partArray.get(j).getMaterialDescription()
								+ "<br>Desired Quantity:" + partArray.get(j).getDesiredQty() + "<br>Price: $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "<br><br>";
						ary = ary + "<tr><td >" + partArray.get(j).getPartNumber() + "</td><td>" + partArray.get(j).getMaterialDescription() + "</td><td align=\"center\">"
								+ partArray.get(j).getDesiredQty() + "</td><td>$" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "</td></tr>";
						counter1 = "<b>";
					}
					data = data + ary + "</table>";
				} else {
					String ary = "";
					// The first entry only opens the table; the last entry is not listed
					for (int j = 0; j < partArray.size() - 1; j++) {
						// With four parts, j = 0 adds the header row and j = 1 and 2 produce rows
						// numbered 1 and 2; with one or no parts the loop body never runs, so no
						// header row is added.
						if (j == 0) {
							data = data + "<table >";
							ary = "<tr><td width=\"140\"><u>Part Number</u></td><td width=\"320\"><u>Material Description</u></td><td width=\"165\" align=\"center\"><u>Desired Quantity</u></td><td width=\"100\"><u>Price</u></td></tr>";
						} else {
							counter1 = counter1 + (j) + ".</b>";
							datae = datae + counter1 + " Part Number:" + partArray.get(j).getPartNumber() + "<br>Material Description: " + partArray.get(j).getMaterialDescription()
									+ "<br>Desired Quantity:" + partArray.get(j).getDesiredQty() + "<br>Price: $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + "<br><br>";
							ary = ary + "<tr><td >" + partArray.get(j).getPartNumber() + "</td><td>" + partArray.get(j).getMaterialDescription() + "</td><td width=\"165\" align=\"center\">"
									+ partArray.get(j).getDesiredQty() + "</td><td> $" + Utils.getFormattedPrice(Utils.convertPriceInDouble(partArray.get(j).getPrice())) + " </td></tr>";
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
			// Computed while isAttchment is still false, so the size test measures the inline
			// version that contains the full list.
			mailBody = getEmailBody();
			// Large bodies are sent as an HTML attachment instead
			if (mailBody.getBytes().length > 50000) {
				// For example, a 60,000-byte body with external storage mounted is written to a
				// timestamped file, and the sent text drops the inline list; if storage is not
				// mounted, the full list stays inline whatever its size.
				boolean mExternalStorageAvailable = false;
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					mExternalStorageAvailable = true;
				}
				Boolean isSDPresent = mExternalStorageAvailable;
				if (isSDPresent) {
					// The millisecond timestamp keeps each export file name distinct across sends.
					String mImageName = "mycart_" + System.currentTimeMillis() + ".html";
					File directory = new File(Environment.getExternalStorageDirectory() + "//com.lormerix.rexroth/ProjectImages/");
					if (!directory.exists())
						directory.mkdirs();

					try {
						mycartFile = new File(directory + "/" + mImageName);
						FileWriter mFileWriter = new FileWriter(mycartFile);
						try {
							// The writer is closed even if the write fails; a failure skips
							// setting isAttchment, so the list stays in the message text.
							mFileWriter.write(stringCart.toString());
						} finally {
							mFileWriter.close();
						}
						isAttchment = true;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A non-empty recipient is replaced by the country-specific address; an empty one stays
			// empty.
			if (!recipient.equalsIgnoreCase("")) {
				recipient = Utils.getCountrySpecificEmailAddress(country);
			}
			subject = " GoTo Cart Request";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The remaining work runs on a new thread; progressDissmiss posts the dismissal back to
		// the thread that created the task.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDissmiss.sendEmptyMessage(0);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/html");
					// An empty recipient leaves the choice to the user; otherwise the country address is used.
					if (!recipient.equalsIgnoreCase(""))
						intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					// getEmailBody is called again here, so with an attachment the text now
					// carries the attachment notice instead of the list.
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getEmailBody()));
					if (isAttchment) {
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mycartFile));
					}
					context.startActivity(Intent.createChooser(intent, "Email Application"));

				} catch (Exception e) {
					AndroidLog.e("Excception==", e.toString());
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Created in a field initializer with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that constructs the task, and handleMessage runs there whichever
	 * thread sends.
	 */
	private Handler progressDissmiss = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pdg != null && pdg.isShowing())
				pdg.dismiss();
		}
	};

	/**
	 * Assembles the message text in a fixed order: contact-request header, the numbered list only
	 * when nothing is attached, country links, then the data date and app version.
	 */
	private String getEmailBody() {
		StringBuffer mailBodyBuffer = new StringBuffer();
		StringBuffer attachmentBody = new StringBuffer();
		attachmentBody.append("<br><br>Find more information about Rexroth and the GoTo Focused Delivery Program online:<br>" + Utils.getCountrySpecificDisplayWebLink(country) + "<br>"
				+ Utils.getCountrySpecificDisplayGotoWebLink(country));
		if (isAttchment) {
			mailBodyBuffer.append("<i>(Important! For fastest service, please " + "supply complete contact information)</i><br><br>"
					+ "I would like to submit an Order Inquiry for the following GoTo products. " + "Please contact me as soon as possible to finalize price, availability and billing information.<br><br>"
					+ " My contact information is:<br><br>Name:<br>Company:<br>Address:<br>City,State:<br>ZIP:<br><br>+++++<br><br> <b> Please find the attached file with My Cart details.  </b>");
		} else {
			mailBodyBuffer.append("<i>(Important! For fastest service, please " + "supply complete contact information)</i><br><br>"
					+ "I would like to submit an Order Inquiry for the following GoTo products. " + "Please contact me as soon as possible to finalize price, availability and billing information.<br><br>"
					+ " My contact information is:<br><br>Name:<br>Company:<br>Address:<br>City,State:<br>ZIP:<br><br>+++++<br><br>");
		}
		if (!isAttchment) {
			mailBodyBuffer.append(strbuffEmaildata.toString());
		}
		mailBodyBuffer.append(attachmentBody.toString());
		// The stored sync date is expected in yyyy-MM-dd form and is reformatted as abbreviated
		// English month, day and year.
		String syncdate = preferences.getString("sync_date", Constant.SYNC_DATE);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		SimpleDateFormat convertedSDFDate = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
		// Both footer lines share this try, and the first line is built in full before it is
		// appended, so a bad date or a missing package entry drops the whole footer rather than
		// part of it.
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
