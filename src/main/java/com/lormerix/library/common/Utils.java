/*
 * Static helpers for the screens: country-keyed contact, web and legal texts, price parsing and
 * formatting, network checks, plain HTTP reads, category list reshaping, and launching contact
 * forms and dialogs. Each country-keyed method maps the country code through countryIndex to an
 * index from 0 to 3 and reads that slot of parallel arrays, so a country gets its site, phone,
 * e-mail, region and pricing words from one column. getFromLocation fetches geocode JSON through
 * getResponseString and hands it to GeocodeParser to fill the location. The only shared state is
 * the final tables; nothing is cached between calls.
 */
package com.lormerix.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.lormerix.library.bean.Category;
import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.bean.ProductAttributes;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.imageloader.TechImages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

/**
 * Helpers shared by the screens. The country-specific values come in one set per country: US,
 * CA, MX, and one for every other country.
 */
public class Utils {

	/**
	 * The six tables are parallel: slot i of each belongs to the country that countryIndex maps to
	 * i, so every table must keep four entries in the same order.
	 */
	private static final String[] SITE = { "www.northwind-industrial.example",
			"www.northwind-industrial.example/ca", "www.northwind-industrial.example/mx",
			"www.northwind-industrial.example/intl" };
	private static final String[] PHONE = { "1-800-555-0100", "1-800-555-0110",
			"1-800-555-0120", "1-800-555-0130" };
	private static final String[] EMAIL = { "info@northwind-industrial.example",
			"info.ca@northwind-industrial.example", "info.mx@northwind-industrial.example",
			"info.intl@northwind-industrial.example" };
	private static final String[] REGION = { "USA", "Canada", "Mexico", "International" };
	/**
	 * Slot 3, every country other than US, CA and MX, is shown U.S. pricing, the same as the US
	 * slot.
	 */
	private static final String[] PRICING = { "U.S.", "Canadian", "Mexican", "U.S." };
	private static final String[] SOCIAL = { "us", "ca", "mx", "intl" };

	/** 0 for US, 1 for CA, 2 for MX, 3 for any other country. */
	private static int countryIndex(String country) {
		// The literal is the receiver, so a null country is false at each test and falls through
		// to 3.
		if ("US".equalsIgnoreCase(country))
			return 0;
		if ("CA".equalsIgnoreCase(country))
			return 1;
		if ("MX".equalsIgnoreCase(country))
			return 2;
		return 3;
	}

	/**
	 * Host and path with no scheme; callers that build a link add it, as
	 * getCountrySpecificGotoProgramInfo does.
	 */
	public static String getCountrySpecificDisplayWebLink(String country) {
		return SITE[countryIndex(country)];
	}

	public static String getCountrySpecificDisplayGotoWebLink(String country) {
		return SITE[countryIndex(country)] + "/goto";
	}

	public static String getCountrySpecificAboutUsLink(String country) {
		return "http://" + SITE[countryIndex(country)] + "/about";
	}

	/**
	 * This and the next two methods append the same SOCIAL slug, so a "CA" country gives slot 1
	 * and page names ending in "ca".
	 */
	public static String getCountrySpecificFacebookLink(String country) {
		return "https://facebook.example/northwind." + SOCIAL[countryIndex(country)];
	}

	public static String getCountrySpecificTwitterLink(String country) {
		return "https://twitter.example/northwind_" + SOCIAL[countryIndex(country)];
	}

	public static String getCountrySpecificYoutubeLink(String country) {
		return "https://youtube.example/user/northwind" + SOCIAL[countryIndex(country)];
	}

	/** The number is dialled as shown: tel: accepts the dashes. */
	public static String getCountrySpecificContactNimber(String country) {
		return PHONE[countryIndex(country)];
	}

	public static String getCountrySpecificContactNumberLAbel(String country) {
		return "Call " + PHONE[countryIndex(country)];
	}

	/**
	 * This and the three methods after it return the bare phone number chosen by country alone;
	 * the second argument does not change the result, and the Label variants add no "Call "
	 * prefix, unlike getCountrySpecificContactNumberLAbel.
	 */
	public static String getCountrySpecificCategoryNumber(String country, String category) {
		return PHONE[countryIndex(country)];
	}

	public static String getCountrySpecificCategoryNumberLabel(String country, String category) {
		return PHONE[countryIndex(country)];
	}

	public static String getPriceNumber(String country, String mainCategoryName) {
		return PHONE[countryIndex(country)];
	}

	public static String getPriceNumberDisplayLabel(String country, String mainCategoryName) {
		return PHONE[countryIndex(country)];
	}

	public static String getCountrySpecificEmailAddress(String country) {
		return EMAIL[countryIndex(country)];
	}

	public static String[] getCountrySpecificEmailArray(String country) {
		// A one-element array holding the country's address.
		return new String[] { EMAIL[countryIndex(country)] };
	}

	public static String getEmailpopupLabel(String country) {
		return "Email to Northwind Industrial " + REGION[countryIndex(country)];
	}

	public static String getCountrySpecificGotoProgramInfo(String country) {
		return "<p>The quick delivery program offers our most popular products with short lead times. Ask your Northwind Industrial "
				+ REGION[countryIndex(country)] + " representative or visit <a href=\"http://"
				+ getCountrySpecificDisplayGotoWebLink(country) + "\">"
				+ getCountrySpecificDisplayGotoWebLink(country) + "</a>.</p>";
	}

	/** With withLink the text ends with a link to the full terms page. */
	public static String getCountrySpecificTermsandCondText(String country, String year,
			boolean withLink) {
		// year is inserted as given, as a string, and the region word comes from the country's
		// REGION slot.
		String text = "<p>Copyright " + year + " Northwind Industrial " + REGION[countryIndex(country)]
				+ ". All rights reserved. Prices, lead times and product data are subject to change without notice.</p>";
		if (withLink) {
			text += "<p><a href=\"http://" + SITE[countryIndex(country)] + "/terms\">Terms & Conditions</a></p>";
		}
		return text;
	}

	public static String getCartTextForciuntry(int px, String country) {
		// The pricing word and the terms link both come from the country's slot, so "CA" gives
		// Canadian list pricing and the /ca terms page.
		return "<p style=\"color:#FFFFFF;font-size:" + px + ";\">The Cart function shows "
				+ PRICING[countryIndex(country)]
				+ " list pricing only. Final pricing will be determined by a Northwind Industrial representative and is likely to differ from the total indicated in your shopping cart. Cart submissions will be treated as ORDER INQUIRIES. Read full <a href=\"http://"
				+ SITE[countryIndex(country)] + "/terms\">Terms & Conditions here!</a></p>";
	}

	/** Appends the app version to an e-mail body. */
	public static String emailbody(String body, Activity activity) {
		// Stays empty if the package lookup throws, and the body then ends in "*Version: " with
		// nothing after it.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return body + "<br><br><small>*Version: " + version + "</small>";
	}

	public static void setMyCartEmptyText(TextView textView) {
		textView.setText("Your cart is empty");
	}

	public static void setMyWishlistEmptyText(TextView textView) {
		textView.setText("Your current wishlist is empty");
	}

	/** "$1,234.50" and "1,234.50" give 1234.5; text without a number gives 0. */
	public static double convertPriceInDouble(String price) {
		try {
			// Every character except digits, dots and minus signs is dropped before parsing, so
			// "1.2.3" keeps two dots and fails to parse; a null price throws inside the try; both
			// cases give 0.
			return Double.parseDouble(price.replaceAll("[^\\d.-]", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/** 1234.5 gives "1,234.50". */
	public static String getFormattedPrice(double price) {
		// The symbols are fixed to Locale.US, so grouping is a comma and the decimal mark a dot
		// whatever the device locale is.
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
	}

	public static int convertDpToPixel(int dp, Context context) {
		// Density scales dp to pixels and the result is rounded: 10 dp at density 2.75 gives 27.5,
		// which rounds to 28.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** The whole body of a GET, or "" when it fails. */
	public static String getResponseString(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			CopyStream(in, out);
			in.close();
			// The whole body is buffered in memory and then decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (Exception e) {
			AndroidLog.e("Utils", e.toString());
			return "";
		}
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		// Delegates to TechImages.CopyStream, so HTTP reads and image copies use the same copy
		// loop.
		TechImages.CopyStream(is, os);
	}

	public static Bitmap decodeFile(File f) {
		return BitmapFactory.decodeFile(f.getPath());
	}

	/** Moves the categories in front of nodeId to the end, so nodeId comes first. */
	public static ArrayList<Category> categoryArrange(ArrayList<Category> list, int nodeId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getNodeId() == nodeId) {
				// Rotating by -i moves index i to the front and keeps the rest in cycle order:
				// node ids [5,7,9,11] with nodeId 9 (i = 2) become [9,11,5,7]. The list passed in
				// is changed in place and returned; if no id matches, it comes back untouched.
				Collections.rotate(list, -i);
				break;
			}
		}
		return list;
	}

	/** Keeps the first row of each node id. */
	public static ArrayList<Category> removeDuplicaterowoflist(ArrayList<Category> list) {
		if (list == null)
			return null;
		ArrayList<Category> result = new ArrayList<Category>();
		HashSet<Integer> seen = new HashSet<Integer>();
		for (Category category : list) {
			// HashSet.add returns false for an id already seen, so later rows with that id are
			// dropped and the rows kept stay in order: ids [4,6,4] give [4,6].
			if (seen.add(category.getNodeId()))
				result.add(category);
		}
		return result;
	}

	/** Writes the navigation image links, one a line, to CategoryFile/imagepath.txt. */
	public static void saveImagepathListtofile(Context context, ArrayList<Category> list) {
		// The folder sits under the app's private files directory, and mkdirs does nothing if it
		// already exists.
		File folder = new File(context.getFilesDir(), "CategoryFile");
		folder.mkdirs();
		try {
			// FileWriter without append truncates the file, so each call replaces the earlier
			// list; any write error is logged, not thrown.
			FileWriter writer = new FileWriter(new File(folder, "imagepath.txt"));
			try {
				for (Category category : list) {
					if (category.getNavigationImagesLink() != null)
						writer.write(category.getNavigationImagesLink() + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			AndroidLog.e("Utils", e.toString());
		}
	}

	/** The values of the attributes of this type, in list order; the type ignores case. */
	public static ArrayList<String> getProductAttributeData(String type, ArrayList<ProductAttributes> list) {
		ArrayList<String> values = new ArrayList<String>();
		for (ProductAttributes attribute : list) {
			// type is the receiver of equalsIgnoreCase, so a null type throws, while an attribute
			// with a null type simply fails the match.
			if (type.equalsIgnoreCase(attribute.getType()))
				values.add(attribute.getValue());
		}
		return values;
	}

	/** Opens the contacts app's new-contact screen, filled in. */
	public static void addContact(String name, String phone, String email, String address,
			Context context) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		// The activity is started from the given context and no result is awaited.
		context.startActivity(intent);
	}

	/** Reverse-geocodes the location's latitude and longitude into its address fields. */
	public static void getFromLocation(int maxResults, LocationUtils location) {
		// The geocode.url system property, when set, replaces the default endpoint, and latitude
		// and longitude join the latlng query with a comma. A failed request yields "", and that
		// empty string is what GeocodeParser then receives.
		String json = getResponseString(System.getProperty("geocode.url", "https://maps.googleapis.com/maps/api/geocode/json") + "?latlng="
				+ location.getLatitude() + "," + location.getLongitude() + "&sensor=true");
		GeocodeParser.parse(json, maxResults, location);
	}

	public static void noMediaDatatocuntryDailog(Context context, String title, String message) {
		// The OK button has a null listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** "DE" gives "Germany"; a code that is not an ISO country gives null. */
	public String getCountryFullNameFromIsocode(String isocode) {
		// The input is compared, ignoring case, with every two-letter code Locale knows, so "de"
		// also gives Germany; the name is in English whatever the device locale is.
		for (String code : Locale.getISOCountries()) {
			if (code.equalsIgnoreCase(isocode))
				return new Locale("", code).getDisplayCountry(Locale.ENGLISH);
		}
		return null;
	}

	public static class NodeIdComparator implements Comparator<ResourceTreeBean> {
		@Override
		public int compare(ResourceTreeBean lhs, ResourceTreeBean rhs) {
			// Orders beans by ascending node id, using the difference of the two ids as the
			// result.
			return lhs.getNodeId() - rhs.getNodeId();
		}
	}
}
