/*
 * Binds a list of parts to rows of a parts list, where each row shows part number, description,
 * quantity and shipment days, plus buttons for favorites, cart selection, more info and alerts.
 * The favorite and cart toggles write through GoToDataSource, each inside one
 * open/transaction/close sequence. After a write succeeds they update the part's flag, call
 * notifyDataSetChanged and keep shared header controls, the static flags on ProductDetail and the
 * selected-count preference in step. The more button starts AttributePopup, which loads more-info
 * entries in the background and lists them in a dialog. The alert button opens a PopupWindow next
 * to the tapped view, showing a country-specific phone number.
 */
package com.bosch.gotoapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.BrowserActivity;
import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.ProductDetail;
import com.bosch.gotoapp.R;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.Locale;

public class PartListAdapter extends ArrayAdapter<Parts> {
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	/**
	 * A single data source is shared by the row click handlers and AttributePopup, and each use
	 * opens and closes it around one transaction.
	 */
	private GoToDataSource datatBase;
	private ArrayList<Parts> partList;
	private GoToApplication myApp;
	/**
	 * These row widget fields are reassigned on every getView call, so they always point at the
	 * most recently built row; click handlers use position and partList rather than these fields.
	 */
	private TextView txtPartNumber, txtDesc, txtShipment, txtQty;
	private ImageButton ibtnMore, ibtnFav, ibtncheckParts, ibtnAlert,
			ibtnAllFav, ibtnAllPart;
	private LinearLayout llParts, llMoreInfoHeader, llDesc, llCart;
	private Button ibtnCart;
	/**
	 * The node ids and category names are passed to insertSinglePartToMyCart, while parentNodeId
	 * and nodeHierarchy go to insertProductsParts.
	 */
	private int parentNodeId, mainNodeId, subNodeId;
	private String mainCategoryName, subCategoryname;
	private String searchText, searchDisplayValue;
	/**
	 * isVisible decides, for every row, whether the description column or the more-info header is
	 * shown; the default of true shows the description.
	 */
	private boolean fromSearch, isVisible = true;
	private ProgressDialog progressDialog;
	/**
	 * Screen height in pixels, which showPopupAlert compares with the anchor's y position to open
	 * the popup above or below it.
	 */
	private int devicHeight;
	private SharedPreferences preferences;
	private Button btnSelectedParts;
	/**
	 * The number of parts in the cart is reread from the "selected_part" preference in each
	 * getView, changed by one in addPartToCart and written back.
	 */
	private int selectedParts;
	/**
	 * Read once in the constructor and used for the more-info query and the phone-number lookups;
	 * getView rereads the preference for its US check.
	 */
	private String country = "";
	private String nodeHierarchy = "";
	/**
	 * Prefix for opening PDF links through a web document viewer; txtClick appends the URL-encoded
	 * link to it.
	 */
	private static final String googleDocsUrl = "http://docs.google.com/viewer?url=";

	public PartListAdapter(Context context, int resId,
			ArrayList<Parts> partList, ImageButton ibtnAllFav,
			ImageButton ibtnAllPart, int parentNodeId,
			String mainCategoryName, String searchText,
			String searchDisplayValue, boolean fromSearch,
			Button btnSelectedParts, int mainNodeId, int subNodeId,
			String subCategoryname, LinearLayout llCart, Button ibtnCart,
			String nodeHierarchy) {
		// Passing partList to super makes the adapter's count and notifyDataSetChanged work on the
		// same list that the handlers mutate.
		super(context, resId, partList);
		this.context = context;
		this.resId = resId;
		this.partList = partList;
		this.ibtnAllFav = ibtnAllFav;
		this.parentNodeId = parentNodeId;
		this.mainCategoryName = mainCategoryName;
		this.searchText = searchText;
		this.searchDisplayValue = searchDisplayValue;
		this.fromSearch = fromSearch;
		inflater = LayoutInflater.from(context);
		datatBase = new GoToDataSource(context);
		myApp = GoToApplication.getInstance();
		// The context is cast to Activity, so callers must pass an Activity or construction fails
		// with ClassCastException.
		devicHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		this.ibtnAllPart = ibtnAllPart;
		preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		country = preferences.getString("select_country", "");
		this.btnSelectedParts = btnSelectedParts;
		this.mainCategoryName = mainCategoryName;
		this.mainNodeId = mainNodeId;
		this.subCategoryname = subCategoryname;
		this.subNodeId = subNodeId;
		this.llCart = llCart;
		this.ibtnCart = ibtnCart;
		this.nodeHierarchy = nodeHierarchy;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(resId, null);
		txtPartNumber = (TextView) convertView
				.findViewById(R.id.txtPartNumber);
		txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
		txtQty = (TextView) convertView.findViewById(R.id.txtQty);
		txtShipment = (TextView) convertView.findViewById(R.id.txtShipment);
		ibtnMore = (ImageButton) convertView.findViewById(R.id.ibtnMore);
		ibtnFav = (ImageButton) convertView.findViewById(R.id.ibtnFav);
		ibtncheckParts = (ImageButton) convertView
				.findViewById(R.id.ibtncheckParts);
		ibtnAlert = (ImageButton) convertView.findViewById(R.id.ibtnAlert);
		llParts = (LinearLayout) convertView.findViewById(R.id.llParts);
		llMoreInfoHeader = (LinearLayout) convertView
				.findViewById(R.id.llMoreInfoHeader);
		llDesc = (LinearLayout) convertView.findViewById(R.id.llDesc);

		myApp.setTypeFace(txtPartNumber, myApp.boschRegular);
		myApp.setTypeFace(txtDesc, myApp.boschRegular);
		myApp.setTypeFace(txtQty, myApp.boschRegular);
		myApp.setTypeFace(txtShipment, myApp.boschRegular);

		// The SPANNABLE buffer type is required because setHilightedText casts getText() to
		// Spannable to add color spans.
		txtPartNumber.setText(partList.get(position).getPartNumber(),
				TextView.BufferType.SPANNABLE);
		txtDesc.setText(partList.get(position).getMaterialDescription(),
				TextView.BufferType.SPANNABLE);
		// Reloaded on every row so the count reflects commits made by clicks on other rows.
		selectedParts = preferences.getInt("selected_part", 0);
		if (fromSearch) {
			// searchDisplayValue is split as "partNumber - description", so "123 - Wiper blade"
			// gives partNum "123" and desc "Wiper blade". Only a row whose text equals that entry
			// exactly is highlighted, and the description is checked only when the part number
			// does not contain the search text.
			String arr[] = searchDisplayValue.split(" - ");
			String partNum = arr[0];
			String desc = arr[1];

			if (partNum.toLowerCase().contains(searchText.toLowerCase())) {
				if (txtPartNumber.getText().toString().equals(partNum)) {
					setHilightedText(txtPartNumber, partNum);
				}
			} else if (desc.toLowerCase().contains(searchText.toLowerCase())) {
				if (txtDesc.getText().toString().equals(desc)) {
					setHilightedText(txtDesc, desc);
				}
			}

		}
		// Concatenating with "" passes a String; an int passed to setText would be treated as a
		// resource id.
		txtQty.setText("" + partList.get(position).getMaxQty());
		if (partList.get(position).isAddedToFav())
			ibtnFav.setImageResource(R.drawable.part_fav_on);
		else
			ibtnFav.setImageResource(R.drawable.part_fav_off);
		ibtnFav.setTag(partList.get(position).getId());
		txtShipment.setText(partList.get(position).getShipmentDays());
		// Rows alternate backgrounds by position: 0, 2, 4 are white and 1, 3, 5 use the list
		// color.
		if (position % 2 == 0) {
			llParts.setBackgroundResource(R.color.white);
		} else {
			llParts.setBackgroundResource(R.color.part_number_list);
		}

		// A field value of "0" means no link of that kind. US rows also count the Amazon field,
		// and the button is hidden only when every counted field is "0"; INVISIBLE keeps its space
		// so the columns stay aligned.
		if (preferences.getString("select_country", "").equalsIgnoreCase(
				"US")) {
			if (partList.get(position).getIsAmazon().equals("0")
					&& partList.get(position).getWeblink().equals("0")
					&& partList.get(position).getVideoUrl().equals("0")
					&& partList.get(position).getMoreinfourl().equals("0")) {
				ibtnMore.setVisibility(View.INVISIBLE);
			} else {
				ibtnMore.setVisibility(View.VISIBLE);
			}
		} else {
			if (partList.get(position).getWeblink().equals("0")
					&& partList.get(position).getVideoUrl().equals("0")
					&& partList.get(position).getMoreinfourl().equals("0")) {
				ibtnMore.setVisibility(View.INVISIBLE);
			} else {
				ibtnMore.setVisibility(View.VISIBLE);
			}
		}

		ibtnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click creates a new AsyncTask for this row's part.
				new AttributePopup(partList.get(position)).execute();
			}
		});

		if (partList.get(position).isAlert()) {
			ibtnAlert.setVisibility(View.VISIBLE);
		} else {
			ibtnAlert.setVisibility(View.GONE);
		}

		if (partList.get(position).isChecked()) {
			ibtncheckParts.setImageResource(R.drawable.part_cb_selected);
		} else {
			ibtncheckParts.setImageResource(R.drawable.part_cb_unselected);
		}
		if (isVisible) {
			llMoreInfoHeader.setVisibility(View.GONE);
			llDesc.setVisibility(View.VISIBLE);
		} else {
			llMoreInfoHeader.setVisibility(View.VISIBLE);
			llDesc.setVisibility(View.GONE);
		}

		ibtnAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup uses the adapter's main category for the phone lookup, not a per-part
				// value, under a fixed title.
				showPopupAlert(arg0, mainCategoryName, "Special Conditions");
			}
		});

		ibtnFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Favorite toggle: delete when already a favorite, insert otherwise. The flag
				// changes only when the data source reports more than zero affected rows. A
				// removal turns the all-favorites header off, and an insert lets isAllinsert
				// recompute it.
				try {
					datatBase.open();
					datatBase.startTransaction();
					if (partList.get(position).isAddedToFav()) {
						if (datatBase.deleteproductpartsFavorits(
								partList.get(position).getNodeId(),
								partList.get(position).getId()) > 0) {
							partList.get(position).setAddedToFav(false);
							ibtnAllFav
									.setImageResource(R.drawable.part_fav_off);
							ProductDetail.isAllPartFav = false;
							notifyDataSetChanged();
						} else {
							partList.get(position).setAddedToFav(true);
						}
					} else {
						if (datatBase.insertProductsParts(
								partList.get(position), parentNodeId,
								nodeHierarchy) > 0) {
							partList.get(position).setAddedToFav(true);
							notifyDataSetChanged();
							isAllinsert();
						} else {
							partList.get(position).setAddedToFav(false);
						}

					}
					// Reached only when no exception was thrown by the calls above it.
					datatBase.transactionSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The inner try swallows errors from endTransaction and close, so this click
					// handler does not throw.
					try {
						datatBase.endTransaction();
						datatBase.close();
					} catch (Exception e2) {
					}
				}
			}
		});
		ibtncheckParts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPartToCart(partList.get(position));
			}
		});
		// Tapping the part number toggles cart membership in the same way as the checkbox.
		txtPartNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPartToCart(partList.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Toggles a part in the cart. The flag and the counter change only after the data source
	 * confirms the delete (more than zero rows) or the insert (true). Example: with a count of 1,
	 * a removal gives 0, stores 0, hides the badge and shows the plain cart icon; with a count of
	 * 3 it stores 2 and the badge shows "2".
	 */
	private void addPartToCart(Parts part) {
		try {
			datatBase.open();
			datatBase.startTransaction();
			if (part.isChecked()) {
				if (datatBase.deleteSinglePartFromMyCart(part.getNodeId(),
						part.getId()) > 0) {
					part.setChecked(false);
					ibtnAllPart.setImageResource(R.drawable.part_cb_unselected);
					ProductDetail.isAllPartChecked = false;
					notifyDataSetChanged();
					selectedParts--;
					if (selectedParts < 1) {
						preferences
								.edit()
								.putInt("selected_part", 0)
								.commit();
						btnSelectedParts.setVisibility(View.GONE);
						ibtnCart.setBackgroundResource(R.drawable.cart);
					} else {
						preferences
								.edit()
								.putInt("selected_part", selectedParts)
								.commit();
						btnSelectedParts.setVisibility(View.VISIBLE);
						btnSelectedParts.setText("" + selectedParts);
						ibtnCart.setBackgroundResource(R.drawable.cart_on);

					}
				} else {
					part.setChecked(true);
				}
			} else {

				if (datatBase.insertSinglePartToMyCart(mainCategoryName,
						mainNodeId, subCategoryname, subNodeId, part)) {
					part.setChecked(true);
					notifyDataSetChanged();
					// Ends true only if every part is checked and breaks at the first unchecked
					// one; with three parts where the second is unchecked, the flag is false after
					// index 1.
					for (int i = 0; i < partList.size(); i++) {
						if (!partList.get(i).isChecked()) {
							ProductDetail.isAllPartChecked = false;
							break;
						} else {
							ProductDetail.isAllPartChecked = true;
						}
					}
					// On this insert path the header checkbox is only ever switched on; the
					// removal branch above switches it off.
					if (ProductDetail.isAllPartChecked)
						ibtnAllPart
								.setImageResource(R.drawable.part_cb_selected);
					selectedParts++;
					if (selectedParts > 0) {
						btnSelectedParts.setVisibility(View.VISIBLE);
						ibtnCart.setBackgroundResource(R.drawable.cart_on);
					}

					preferences
							.edit()
							.putInt("selected_part",
									selectedParts).commit();
					btnSelectedParts.setText("" + selectedParts);
				} else {
					part.setChecked(false);
				}
			}
			datatBase.transactionSuccess();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlike the favorite handler, endTransaction and close are not wrapped here, so an
			// exception from them reaches the click caller.
			datatBase.endTransaction();
			datatBase.close();
		}
	}

	/**
	 * Colors the whole text of the view, from index 0 to its length, with foreground and
	 * background spans, rather than only the matching substring. It needs text set as SPANNABLE; a
	 * failed cast is caught and printed.
	 */
	private void setHilightedText(TextView mTextView, String text) {
		try {
			String mSearchStr = text.toLowerCase(Locale.ENGLISH);
			String textViewText = mTextView.getText().toString()
					.toLowerCase(Locale.ENGLISH);
			Spannable mSpan = (Spannable) mTextView.getText();
			mSpan.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.search_part_text_color)), 0,
					textViewText.length(), 0);
			mSpan.setSpan(
					new BackgroundColorSpan(context.getResources().getColor(
							R.color.search_part_text_bg_color)), 0,
					textViewText.length(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect only when rows are rebuilt, so the caller has to refresh the list after calling
	 * this.
	 */
	public void setdescVisible(boolean visible) {
		isVisible = visible;
	}

	/**
	 * Sets the all-favorites flag and icon to on only when every part is a favorite; for example,
	 * four parts all marked gives the on icon. An empty list leaves it false.
	 */
	private void isAllinsert() {
		boolean isAllInsert = false;
		for (int i = 0; i < partList.size(); i++) {
			if (partList.get(i).isAddedToFav()) {
				isAllInsert = true;
			} else {
				isAllInsert = false;
				break;
			}
		}
		ProductDetail.isAllPartFav = isAllInsert;
		if (isAllInsert) {
			ibtnAllFav.setImageResource(R.drawable.part_fav_on);
		} else
			ibtnAllFav.setImageResource(R.drawable.part_fav_off);

	}

	/**
	 * Shows a single-link dialog. An Amazon value takes priority; otherwise the web link is tagged
	 * as a PDF when it contains ".pdf", ignoring case and outer spaces. The kind and the link are
	 * stored as view tags under resource-id keys and read back by txtClick.
	 */
	private void showPopupMoreInfo(Parts part) {
		final Dialog popupDialog = new Dialog(context, R.style.customPopup);
		popupDialog.setContentView(R.layout.popup_more_info);
		popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 400);
		TextView txtLink = (TextView) popupDialog.findViewById(R.id.txtLink);
		Button button = (Button) popupDialog.findViewById(R.id.btnDone);
		myApp.setTypeFace(button, myApp.boschBold);
		myApp.setTypeFace(txtLink, myApp.boschRegular);
		if (!part.getIsAmazon().equals("0")) {
			txtLink.setTag(R.string.tag_txtmoreinfo, "isAmazon");
			txtLink.setTag(R.string.tag_txtmoreinfolink, part.getIsAmazon());
			txtLink.setText(part.getPartNumber() + ":" + part.getIsAmazon(),
					TextView.BufferType.SPANNABLE);
			String str = part.getPartNumber() + ":" + part.getIsAmazon();
			txtLink.getText().toString();
			// The spans start at the colon, so "123:abc" (colon at index 3) gets blue underlining
			// over ":abc".
			Spannable sb = (Spannable) txtLink.getText();
			sb.setSpan(new ForegroundColorSpan(Color.BLUE),
					str.indexOf(":"), str.length(), 0);
			sb.setSpan(new UnderlineSpan(), str.indexOf(":"),
					str.length(), 0);
		} else {
			if (part.getWeblink().toLowerCase().trim().contains(".pdf")) {
				txtLink.setText(part.getPartNumber() + ":" + part.getWebText());
				txtLink.setTag(R.string.tag_txtmoreinfo, "isPdf");
				txtLink.setTag(R.string.tag_txtmoreinfolink, part.getWeblink());
			} else {
				txtLink.setText(part.getPartNumber() + ":" + part.getWebText());
				txtLink.setTag(R.string.tag_txtmoreinfo, "isLink");
				txtLink.setTag(R.string.tag_txtmoreinfolink, part.getWeblink());
			}
		}
		txtLink.setOnClickListener(txtClick);
		popupDialog.show();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
	}

	/**
	 * Dispatches on the kind tag. Amazon and plain links open BrowserActivity with the link in the
	 * "about_link" extra. PDFs open through ACTION_VIEW with the viewer prefix, and ":/" is left
	 * unencoded so the scheme and path separators stay readable.
	 */
	private View.OnClickListener txtClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String link = (String) v.getTag(R.string.tag_txtmoreinfo);
			if (link.equals("isAmazon")) {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("about_link",
						(String) v.getTag(R.string.tag_txtmoreinfolink));
				context.startActivity(intent);
			} else if (link.equals("isPdf")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(
						Uri.parse(googleDocsUrl
								+ Uri.encode((String) v
										.getTag(R.string.tag_txtmoreinfolink), ":/")),
						"text/html");
				context.startActivity(i);
			} else if (link.equals("isLink")) {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("about_link",
						(String) v.getTag(R.string.tag_txtmoreinfolink));
				context.startActivity(intent);
			}
		}
	};

	/**
	 * Builds a 250 by 180 dp popup with an arrow that points at the tapped view v, filling in the
	 * title, the category and the country-specific number label.
	 */
	private void showPopupAlert(View v, final String category, String title) {

		// We need to get the instance of the LayoutInflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(
				R.layout.popup_product_detils_alerts, null);

		final RelativeLayout relativePopUp = (RelativeLayout) popupView
				.findViewById(R.id.relativePopUp);

		ImageView imgArrowDown = (ImageView) popupView
				.findViewById(R.id.imgArrowDown);
		ImageView imgArrowUp = (ImageView) popupView
				.findViewById(R.id.imgArrowUp);
		LinearLayout llCall = (LinearLayout) popupView.findViewById(R.id.llCall);
		TextView txtTitle = (TextView) popupView.findViewById(R.id.txtTitle);

		txtTitle.setText(title);
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		TextView txt_header = (TextView) popupView.findViewById(R.id.txt_header);
		txtTitle.setText(title);
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		txt_header = (TextView) popupView.findViewById(R.id.txt_categoryname);
		txt_header.setText(category);
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		txt_header = (TextView) popupView.findViewById(R.id.txt_phonenumber);

		txt_header.setText(Utils.getCountrySpecificCategoryNumberLabel(country,
				category));
		myApp.setTypeFace(txtTitle, myApp.boschBold);

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		final Point p = new Point();
		p.x = location[0];
		p.y = location[1];

		// An anchor in the lower half of the screen gets a down arrow and a popup above it;
		// otherwise it gets an up arrow and a popup below.
		if (p.y > (devicHeight / 2)) {
			imgArrowUp.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.VISIBLE);
		} else {
			imgArrowUp.setVisibility(View.VISIBLE);
			imgArrowDown.setVisibility(View.GONE);
		}

		// Sizes are given in dp and converted to pixels, so the popup keeps the same physical size
		// on every density.
		final int popupheight = Utils.convertDpToPixel(180, context);
		final int popupWidth = Utils.convertDpToPixel(250, context);
		final PopupWindow popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(popupWidth);

		// set the height of the popup window;
		popupWindow.setHeight(popupheight);

		// make the popup window focusable
		popupWindow.setFocusable(true);
		popupWindow
				.setAnimationStyle(R.style.PopupWindowCategoryAnimation);

		llCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:"
								+ Utils.getCountrySpecificCategoryNumber(
										country, category))));
			}
		});

		// A press outside the bounds of rlPopup dismisses the popup and consumes the event; other
		// touches pass through.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Rect rect = new Rect();
					popupView.findViewById(R.id.rlPopup).getGlobalVisibleRect(
							rect);
					if (!rect.contains((int) event.getX(), (int) event.getY())) {
						popupWindow.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The arrow's left margin is the anchor's screen x plus 2 dp, so it lines up near the
		// anchor's left edge.
		params.setMargins(p.x + Utils.convertDpToPixel(2, context), 0, 0, 0);

		imgArrowUp.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The down arrow sits below the content box with a -3 dp top margin so that it overlaps
		// the box edge.
		params.setMargins(p.x + Utils.convertDpToPixel(2, context),
				Utils.convertDpToPixel(-3, context), 0, 0);
		params.addRule(RelativeLayout.BELOW, R.id.relativePopUp);

		imgArrowDown.setLayoutParams(params);

		// The content box layout is posted to the arrow's message queue and runs later on the UI
		// thread. The box is 10 dp shorter than the popup to make room for the arrow and is
		// indented 10 dp; in the below case it is placed under the up arrow with a 4 dp overlap.
		if (p.y > (devicHeight / 2)) {
			imgArrowUp.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							popupWidth, popupheight
									- Utils.convertDpToPixel(10, context));
					params.setMargins(Utils.convertDpToPixel(10, context), 0,
							0, 0);
					relativePopUp.setLayoutParams(params);
				}
			});

		} else {
			imgArrowDown.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							popupWidth, popupheight
									- Utils.convertDpToPixel(10, context));
					params.addRule(RelativeLayout.BELOW, R.id.imgArrowUp);
					params.setMargins(Utils.convertDpToPixel(10, context),
							Utils.convertDpToPixel(-4, context), 0, 0);
					relativePopUp.setLayoutParams(params);
				}
			});
		}
		// Dismissal resets Constant.CUR_POSITION to 0.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Constant.CUR_POSITION = 0;
			}
		});

		// display the popup above or below the anchor, centered on it
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The x value centers the popup on the anchor: for an anchor at x=100, 40 px wide, and a
		// 300 px popup, 100 + 20 - 150 = -30. The y value puts the popup a full popup height above
		// the anchor or directly below its bottom edge.
		if (p.y > (devicHeight / 2)) {
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, p.x
					+ v.getWidth() / 2 - popupWidth / 2, p.y - popupheight);
		} else {

			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, p.x
					+ v.getWidth() / 2 - popupWidth / 2, p.y + v.getHeight());
		}
	}

	/**
	 * Shows a progress dialog, queries more-info entries for one part off the UI thread, then
	 * dismisses the progress dialog and opens a list dialog only when entries were found. The
	 * progress dialog is stored in the adapter's shared field.
	 */
	class AttributePopup extends AsyncTask<Void, Void, Void> {
		private ArrayList<ShareMedia> alShareMedia = null;
		private Parts parts;

		public AttributePopup(Parts parts) {
			this.parts = parts;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, context
					.getResources().getText(R.string.app_name), context
					.getResources().getText(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The list is prepared empty and then replaced by the query result; if the query
			// throws, the list stays empty and no dialog is shown.
			if (alShareMedia != null) {
				alShareMedia.clear();
			} else {
				alShareMedia = new ArrayList<ShareMedia>();
			}
			try {
				datatBase.open();
				datatBase.startTransaction();
				alShareMedia = datatBase.getPartsMoreInfo(parts.getId(),
						country);
				datatBase.transactionSuccess();
			} catch (Exception e) {
			} finally {
				try {
					datatBase.endTransaction();
					datatBase.close();
				} catch (Exception e2) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dismiss is guarded because the dialog field is shared and may already be closed
			// or unset.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (alShareMedia != null && alShareMedia.size() > 0) {

				final Dialog popupDialog = new Dialog(context,
						R.style.customPopup);
				popupDialog.setContentView(R.layout.popup_more_info);
				popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView txtLink = (TextView) popupDialog
						.findViewById(R.id.txtLink);
				ListView listView = (ListView) popupDialog
						.findViewById(R.id.listviewLInk);

				// ProductAttributeAdapter renders one row per ShareMedia entry in the dialog's
				// list view.
				ProductAttributeAdapter attributeAdapter = new ProductAttributeAdapter(
						context, R.layout.popup_more_info_row, alShareMedia);
				listView.setAdapter(attributeAdapter);

				Button button = (Button) popupDialog.findViewById(R.id.btnDone);
				myApp.setTypeFace(button, myApp.boschBold);
				myApp.setTypeFace(txtLink, myApp.boschRegular);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});

				popupDialog.show();

			}
		}
	}
}
