/*
 * Builds the shared header bar for an activity from an already-inflated header view and wires its
 * buttons, its live search box and its info menu. Typing in the search field starts a background
 * database query, and the results are shown in a drop-down list. Picking a result writes the
 * selection into default SharedPreferences and then opens or notifies the product screen. The
 * header icon opens an info popup that leads to an HTML dialog, a video dialog, a browser screen,
 * the dialer or an email chooser. State is shared through instance fields: the search popup, the
 * latest result list, the running task and flags that say whether the search drop-down or the
 * keyboard is up.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.utils.ConstantsValues;
import com.bosch.gotoapp.utils.OnSearchListener;
import com.bosch.gotoapp.utils.Utils;
import com.lormerix.library.bean.SearchResult;
import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.SetVideoImage;
import com.lormerix.library.database.GoToDataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HeaderMain {

	/**
	 * Video address used by the video dialog, the thumbnail task and both play click handlers; the
	 * thumbnail task takes the text after its last slash as the video id.
	 */
	private static final String VIDEO_LINK = "https://youtu.be/j4NyfHYVhp0";

	public static boolean isFromProductDetail;
	Activity act;
	private PopupWindow window, popupWindow;
	private Button btnChangeCountry;
	private ImageView ivHeaderIcon, btnAlert, imgExpandCorporate,
			imgExpandContact;
	/**
	 * True only after setHomeCliklistner; the search popup's dismiss listener uses it to choose
	 * the home button background and to decide whether to reattach the home click listener.
	 */
	public boolean fromHome;
	private ImageButton btnSideMenu, btnHome, btnPagecarl;
	private View viewHeader = null;
	private GoToApplication myApp;
	private EditText etxtSearch;
	private ListView lstSearch;
	private SearchResultTask task;
	private ArrayList<SearchResult> arlSearch;
	private SearchListAdapter searchListAdapter;
	private TextView txtContactUs, txtGotoInfo, txtCorporate, txtAboutUs,
			txtBoschVideo, txtTerms, txtCall, txtEmail;
	private LinearLayout llContactUs, llGotoInfo, llAboutUs, llBoschVideo,
			llTerms, llCall, llEmail, llCorporate, llCorporateView,
			llContactView;
	/**
	 * Screen position of the header icon, refreshed on each showInfoWindow call; x becomes the
	 * info popup's width and y its top edge.
	 */
	private Point p;
	private View dividerCorporate, dividerContact;
	private LinearLayout llSearch;
	private GoToDataSource db;
	private String fromTab;
	private ImageButton  btnPlay;
	private boolean isVideo, isGotoInfo;
	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	private String country;
	private ImageView imgSearchCancel;
	private OnSearchListener searchListener;
	/**
	 * Lock shared by the database query in getSearchData and the result handling in onPostExecute,
	 * so a query and the popup update for another query do not interleave.
	 */
	private final Object mLock = new Object();
	/**
	 * Set when the search key is pressed while results are already showing; the global layout
	 * listener then treats the keyboard closing as intended and only clears this flag instead of
	 * resetting the search.
	 */
	public boolean fromSearchButton;
	/**
	 * True while the search drop-down is open; while it is true, the home, side menu, alert and
	 * header icon clicks do nothing.
	 */
	public boolean isSearchWindowShown;
	/**
	 * Time of the last accepted header click in elapsedRealtime milliseconds, used for the 500 ms
	 * debounce in onClickListner.
	 */
	private long mLastClickTime = 0;

	/**
	 * act and viewHeader must be set before init runs, because init looks up every header child
	 * view and builds the search popup from them.
	 */
	public HeaderMain(View viewHeader, Activity act) {
		this.act = act;
		this.viewHeader = viewHeader;
		myApp = GoToApplication.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(act);
		country = preferences.getString("select_country", "");
		db = new GoToDataSource(act);
		init();
	}

	public void setOnSearchListener(OnSearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * Looks up the header views, hides the country button, attaches the shared click listener and
	 * shows the alert icon only when the "update_on" preference is true; it ends with doSearch,
	 * which needs etxtSearch and llSearch already found.
	 */
	private void init() {
		btnPagecarl = (ImageButton) viewHeader.findViewById(R.id.btn_pagecarl);
		btnHome = (ImageButton) viewHeader.findViewById(R.id.btn_home);
		btnSideMenu = (ImageButton) viewHeader.findViewById(R.id.btn_sidemenu);
		ivHeaderIcon = (ImageView) viewHeader
				.findViewById(R.id.iv_headerapp_icon);
		btnAlert = (ImageView) viewHeader.findViewById(R.id.btn_alert);
		etxtSearch = (EditText) viewHeader.findViewById(R.id.etxtSearch);
		llSearch = (LinearLayout) viewHeader.findViewById(R.id.llSearch);
		imgSearchCancel = (ImageView) viewHeader.findViewById(R.id.imgSearchCancel);
		// The shake animation starts even when the alert icon is hidden just below.
		Animation animShake = AnimationUtils.loadAnimation(act,
				R.anim.shake);
		btnAlert.startAnimation(animShake);

		btnChangeCountry = (Button) viewHeader.findViewById(R.id.btnChangeCountry);
		btnChangeCountry.setVisibility(View.GONE);
		setCountryText();
		btnChangeCountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeCountry();
				
			}
		});
		
		btnSideMenu.setOnClickListener(onClickListner);
		ivHeaderIcon.setOnClickListener(onClickListner);
		btnAlert.setOnClickListener(onClickListner);
		imgSearchCancel.setOnClickListener(onClickListner);

		if (preferences.getBoolean("update_on", false)) {
			btnAlert.setVisibility(View.VISIBLE);

		} else {
			btnAlert.setVisibility(View.GONE);
		}

		doSearch();

	}
	
	/**
	 * Rereads "select_country" and labels the button: "Other" in any case becomes "OT", an empty
	 * value becomes "NC", and any other code is shown as stored. Every branch below leaves the
	 * button GONE.
	 */
	public void setCountryText(){
		country = preferences.getString("select_country", "");
		if(country.equalsIgnoreCase("Other"))
		{
			btnChangeCountry.setText("OT");
		}
		else if(country.equalsIgnoreCase(""))
		{
			btnChangeCountry.setText("NC");
		}
		else
		{
		btnChangeCountry.setText(country);
		}
		
		if(act.getClass().getName().equalsIgnoreCase("com.bosch.gotoapp.NewHomeAct")){
			btnChangeCountry.setVisibility(View.GONE);
		}
		else{
			btnChangeCountry.setVisibility(View.GONE);
		}
		
		btnChangeCountry.setVisibility(View.GONE);
	}
	
	/**
	 * The order of these labels is the index contract with changeCountry: index 0 maps to "US", 1
	 * to "CA", 2 to "MX", 3 to "OTHER" and 4 to an empty string.
	 */
	CharSequence[] choiceList = { "USA",
            "CANADA",
            "MEXICO",
            "OTHER","NO COUNTRY" };
	/**
	 * Keeps its value between dialog openings; a stored code that matches none of the branches in
	 * changeCountry preselects whatever index was chosen last, which is 0 before any choice.
	 */
	int selctedItems=0;
	/**
	 * Shows a single-choice country dialog preselected from the stored code. For example, a stored
	 * "ca" matches case-insensitively and preselects index 1, "CANADA". The choice is saved only
	 * when OK is pressed.
	 */
	public void changeCountry(){
		country = preferences.getString("select_country", "");

		if(country.equalsIgnoreCase("US"))
		{
			selctedItems =0;
		}else if(country.equalsIgnoreCase("CA")){
			selctedItems =1;
		}else if(country.equalsIgnoreCase("MX")){
			selctedItems =2;
		}else if(country.equalsIgnoreCase("other")){
			selctedItems =3;
		}else if(country.equalsIgnoreCase("")){
			selctedItems =4;
		}
		AlertDialog.Builder alert=new AlertDialog.Builder(act);
			alert.setTitle("Country")
		.setSingleChoiceItems(choiceList, selctedItems, new DialogInterface.OnClickListener() {
            // Tapping a row only records the index; nothing is written until OK, so Cancel leaves
            // the stored country unchanged.
            public void onClick(DialogInterface dialog, int which) {
                if(which==0)
                {
                	selctedItems=0;
                }
                else if(which==1)
                {
                	selctedItems=1;
                }
                else if(which==2)
                {
                	selctedItems=2;
                }
                else if(which==3)
                {
                	selctedItems=3;
                }
                else if(which==4)
                {
                	selctedItems=4;
                }
                	
            }
        })
        // Set the action buttons
        .setCancelable(false)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            	
            					// Maps the chosen index back to a stored code, so choosing "OTHER"
            					// stores "OTHER" and "NO COUNTRY" stores an empty string.
            					SharedPreferences.Editor editor = preferences.edit();
            					if(selctedItems==0)
            			        {
            						editor.putString("select_country", "US");
            			        }
            			        else if(selctedItems==1)
            			        {
            			        	editor.putString("select_country","CA");
            			        }
            			        else if(selctedItems==2)
            			        {
            			        	editor.putString("select_country", "MX");
            			        }
            			        else if(selctedItems==3)
            			        {
            			        	editor.putString("select_country", "OTHER");
            			        }
            					else if(selctedItems==4)
                    			{
            						editor.putString("select_country", "");
                    			}

            					// commit writes synchronously, so the read just below already sees
            					// the new value.
            					editor.commit();   

            					// Same labelling as setCountryText: "OTHER" matches "Other"
            					// case-insensitively and shows "OT", and an empty value shows
            					// "NC".
            					country = preferences.getString("select_country", "");
            					if(country.equalsIgnoreCase("Other"))
           		   			    {
           		   			    	btnChangeCountry.setText("OT");
           		   			    }
           						else if(country.equalsIgnoreCase(""))
           						{
           							btnChangeCountry.setText("NC");
           						}
           		   			    else
           		   			    {
           		   			    btnChangeCountry.setText(country);
           		   			    }
            	
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        
        // Create an AlertDialog object and show it
		AlertDialog dialog = alert.create();
		dialog.show();
		
	}

	/**
	 * INVISIBLE keeps the icon's space in the layout, while the page curl button is removed with
	 * GONE.
	 */
	public void setDelaerLocator()
	{
		ivHeaderIcon.setVisibility(View.INVISIBLE);
		btnPagecarl.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the search drop-down popup and attaches the listeners that drive the search: text
	 * changes start queries, the back key and the keyboard closing reset the search, and the IME
	 * search or done action shows the results.
	 */
	public void doSearch() {

		LayoutInflater mInflater = (LayoutInflater) act
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The popup is created here, before any results exist; showSearchPopup later sets its
		// height and fills lstSearch.
		View viewItem = mInflater.inflate(R.layout.popup_search, null);
		popupWindow = new PopupWindow(viewItem, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lstSearch = (ListView) viewItem.findViewById(R.id.lstSearch);
		myApp.setTypeFace(etxtSearch, myApp.boschRegular);
		// Every change to the text starts a new query or tears the search down.
		etxtSearch.addTextChangedListener(filterTextWatcher);
		etxtSearch.clearFocus();

		// Losing focus hides the soft keyboard.
		etxtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) act
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							etxtSearch.getWindowToken(), 0);
				}

			}
		});
		
		etxtSearch.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The delete key is only logged and not consumed. The back key clears the field,
				// dismisses the drop-down, hides the cancel icon and returns true, so the activity
				// does not also handle back.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					 AndroidLog.e("IME_TEST", "DEL KEY");
				}
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					 etxtSearch.clearFocus();
					 etxtSearch.setText("");
					 if(popupWindow != null){
							popupWindow.dismiss();
						}
					 imgSearchCancel.setVisibility(View.GONE);
					return true;
				}
				return false;
				}
				
		});

		// Handles only the done and search IME actions; any other action returns false and is left
		// to the default handling.
		etxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_DONE 
						|| actionId == EditorInfo.IME_ACTION_SEARCH){

					try {

						// A first press shows the existing results. A press while they are already
						// showing just hides the keyboard and keeps the results open.
						if (popupWindow != null) {
							if (!popupWindow.isShowing()) {
								popupWindow.showAsDropDown(llSearch);
								imgSearchCancel.setVisibility(View.VISIBLE);
							} else {
								InputMethodManager imm = (InputMethodManager) act
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										etxtSearch.getWindowToken(), 0);
								// Marks the keyboard hide as deliberate, so the layout listener
								// below does not clear the search.
								fromSearchButton = true;
							}
						}

						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}

				}
				 return false;
			}
		});
		
		try {
			// Detects the soft keyboard closing from layout changes, because no direct callback
			// for it is used here.
			viewHeader.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					  Rect r = new Rect();

					  viewHeader.getWindowVisibleDisplayFrame(r);

					  // Root height minus the visible frame height. For example, a root of 1920 px
					  // with a visible frame from 0 to 1920 gives 0, meaning no keyboard, while a
					  // frame ending at 1100 gives 820, meaning the keyboard is up.
					  int heightDiff = viewHeader.getRootView().getHeight() - (r.bottom - r.top);

					  // keyboard is hidden: reset the search unless the search key closed it
					  if (heightDiff < 50) {
					    
						  // When the keyboard closed for any reason other than the search key, the
						  // search is reset: focus and text are cleared, the drop-down is
						  // dismissed and the cancel icon is hidden.
						  if(!fromSearchButton){
							  etxtSearch.clearFocus();
							  etxtSearch.setText("");
							 if(popupWindow != null){
								popupWindow.dismiss();
							 }
							imgSearchCancel.setVisibility(View.GONE);
					    }else{
					    	fromSearchButton = false;
					    }

					  }

					  
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared handler for the home, side menu, alert, header icon and cancel-search views, picked
	 * by comparing the clicked view with each field.
	 */
	private OnClickListener onClickListner = new OnClickListener() {

		
		
		@Override
		public void onClick(View view) {
			// Runs before the debounce check, so it also happens for clicks that are then ignored.
			Utils.closekeypad(view, act);
			// Drops clicks that come less than 500 ms after the last accepted one. For example,
			// clicks at 10000 and 10300 ms keep only the first; a third click at 10600 ms passes,
			// because the gap is measured from 10000.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
		        return;
		    }
			 mLastClickTime = SystemClock.elapsedRealtime();
			if (view == btnHome) {
				if(!isSearchWindowShown){
				SharedPreferences.Editor edit = preferences.edit();
				// Resets "home_pressed" before returning home; CLEAR_TOP below brings an existing
				// home activity forward and closes the activities above it.
				edit.putBoolean("home_pressed", false);
				edit.commit();
				Intent intent = new Intent(act, NewHomeAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(intent);
				}

			} else if (view == btnPagecarl) {

			} else if (view == btnSideMenu) {
				if(!isSearchWindowShown){
				// The side menu receives the caller's class name under "sideMenufromhome", so it
				// knows which screen opened it.
				Intent act1 = new Intent(act, SidemenuActvity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sideMenufromhome", act.getClass().getName());
				act1.putExtras(bundle);

				act.startActivity(act1);
				act.overridePendingTransition(R.anim.swipe_activity_left_sidemenu, 0);
				}

			} else if (view == btnAlert) {
				if(!isSearchWindowShown){
				// The alert icon opens the same side menu, with the same extra and the same
				// animation, as the side menu button.
				Intent act1 = new Intent(act, SidemenuActvity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sideMenufromhome", act.getClass().getName());
				act1.putExtras(bundle);

				act.startActivity(act1);
				act.overridePendingTransition(R.anim.swipe_activity_left_sidemenu, 0);
				}
			} else if (view == ivHeaderIcon) {
				if(!isSearchWindowShown){
				showInfoWindow();
				}
			}
			else if(view == imgSearchCancel){
				// The cancel icon resets the search the same way as the back key, and it is not
				// blocked by isSearchWindowShown.
				ConstantsValues.closekeypad(view, act);
				etxtSearch.clearFocus();
				etxtSearch.setText("");
				 if(popupWindow != null){
						popupWindow.dismiss();
					 }
				 imgSearchCancel.setVisibility(View.GONE);
			}
		}

		
	};

	/**
	 * Fills and shows the drop-down for a result list. The height is a third of the display, for
	 * example 1920 px gives 640 px. While the drop-down is open, the home and side menu buttons
	 * get their search-hover backgrounds and lose their listeners.
	 */
	private void showSearchPopup(ArrayList<SearchResult> arlSearchItem) {

		Display display = act.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		height = height / 3;

		int width = llSearch.getWidth();

		if (popupWindow != null) {
			popupWindow.setHeight(height);

			// An empty result becomes a single "No result found" row. The row is added to the list
			// that was passed in, and getView recognises it by this exact text and makes it
			// unclickable.
			if (arlSearchItem.size() == 0) {
				SearchResult search = new SearchResult();
				search.setDisplayValue("No result found");
				arlSearchItem.add(search);
			}

			searchListAdapter = new SearchListAdapter(act,
					R.layout.popup_search_item, arlSearchItem);

			lstSearch.setAdapter(searchListAdapter);

			if (!popupWindow.isShowing()) {

				popupWindow.showAsDropDown(llSearch);
				btnHome.setBackgroundResource(R.drawable.btn_header_home_search_hover);
				btnSideMenu.setBackgroundResource(R.drawable.btn_header_sidemenu_search_hover);
				// Removing the listeners blocks navigation while results are open; the dismiss
				// listener below puts them back.
				btnHome.setOnClickListener(null);
				btnSideMenu.setOnClickListener(null);
				isSearchWindowShown = true;
				imgSearchCancel.setVisibility(View.VISIBLE);
			}

			// Replaced on every call. It restores the backgrounds, reattaches the side menu
			// listener and clears isSearchWindowShown. The home listener comes back only when
			// fromHome is set, so a home button wired elsewhere is left without a listener.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(fromHome){
						btnHome.setBackgroundResource(R.drawable.btn_header_home);
					}else{
						btnHome.setBackgroundResource(R.drawable.btn_header_home_blue);
					}
					btnSideMenu.setBackgroundResource(R.drawable.btn_header_sidemenu);
					if(fromHome){
						btnHome.setOnClickListener(onClickListner);
					}
					btnSideMenu.setOnClickListener(onClickListner);
					isSearchWindowShown = false;
				}
			});
		}
	}

	/**
	 * List adapter for search rows. Each row opens the chosen result, and the nested filter
	 * narrows the rows from a snapshot taken when the adapter was built.
	 */
	private class SearchListAdapter extends ArrayAdapter<SearchResult> implements
			Filterable {
		private Context context;
		private int resId;
		private LayoutInflater inflater;
		private TextView txtSearch;
		private ArrayList<SearchResult> data;
		private ArrayList<SearchResult> tempItems;
		private final Object mLock = new Object();
		private SearchFilter searchFilter;
	
		public SearchListAdapter(Context context, int resourceId,
				ArrayList<SearchResult> data1) {
			super(context, resourceId, data1);
			this.context = context;
			this.resId = resourceId;
			this.data = data1;
			// Separate copy of the initial rows, so later clear and add calls on the adapter do
			// not shrink the set that the filter searches.
			this.tempItems = new ArrayList<SearchResult>();
			tempItems.addAll(data1);
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Created on first use and reused after that.
		 */
		@Override
		public Filter getFilter() {
			if(searchFilter == null){
				searchFilter = new SearchFilter();
			}
			return searchFilter;
		}

	
		/**
		 * Inflates a new row on every call, without reusing convertView, and binds the display
		 * value of the result at this position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(resId, parent, false);
			txtSearch = (TextView) view.findViewById(R.id.txtSearch);
			
			synchronized (mLock) {	
			
			txtSearch.setText(data.get(position).getDisplayValue());
			myApp.setTypeFace(txtSearch, myApp.boschBold);
			// The placeholder row gets no click listener, so tapping it does nothing.
			if (!txtSearch.getText().toString().equals("No result found")) {
				view.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) act
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								etxtSearch.getWindowToken(), 0);
						// The selection is passed on through default preferences rather than
						// intent extras: "fromSearch", the node ids, the result type, the typed
						// text and the display value.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("fromSearch", true);
						editor.putInt("nodeid", data.get(position).getNodeId());
						editor.putInt("parent_nodeid", data.get(position).getParentNodeId());
						editor.putString("searchType", data.get(position)
								.getResultType());
						// Read before the field is cleared below, because clearing it fires the
						// text watcher, which empties the lists.
						editor.putString("searchText", etxtSearch.getText()
								.toString());
						editor.putString("display_result", data.get(position)
								.getDisplayValue());

						editor.commit();

						// Outside the product screen a new one is started. Inside it, the listener
						// is called instead, so setOnSearchListener must have been called first on
						// that screen.
						if (!(act instanceof ProductDetail)) {
							Intent intent = new Intent(act, ProductDetail.class);
							act.startActivity(intent);
						} else {
							searchListener.OnSearchCompleteListener();
						}
						// Dismiss first, then clear the text; the empty text makes the watcher
						// clear arlSearch and the adapter and cancel any running task.
						popupWindow.dismiss();
						data = null;
						etxtSearch.setText("");
						imgSearchCancel.setVisibility(View.GONE);
					}
				});
			}
			}
			return view;
		}
		
		
		/**
		 * Matches rows case-insensitively against the getResult text, not the display text. For
		 * example, the prefix "Dri" matches a row whose result is "Power drill".
		 */
		private class SearchFilter extends Filter {
				
			private ArrayList<SearchResult> filteredItem;
				
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				synchronized (mLock) {	
					// Each pass starts from the full snapshot, so narrowing and widening the
					// prefix both work.
					filteredItem = tempItems;
				}

				// A null or empty prefix returns the whole snapshot.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {	
					results.values = filteredItem;
					results.count = filteredItem.size();
				}
				} else {
					String prefixString = prefix.toString().toLowerCase();

					final int count = filteredItem.size();
					final ArrayList<SearchResult> newitems = new ArrayList<SearchResult>(count);

					for (int i = 0; i < count; i++) {
						final SearchResult item = filteredItem.get(i);
						final String itemName = item.getResult().toString().toLowerCase();

						if (itemName.contains(prefixString)) {
							newitems.add(item);
						} else {
							final String[] words = itemName.split(" ");
							for (final String word : words) {
								if (word.startsWith(prefixString)) {
									newitems.add(item);
									break;
								}
							}
						}
					}

					results.values = newitems;
					results.count = newitems.size();
				}

				return results;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix,
					FilterResults results) {
				 // Redraws, then replaces the adapter's contents with the filtered rows: the
				 // adapter is cleared and the rows are added back one by one.
				 filteredItem = (ArrayList<SearchResult>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
				
					// Remove all elements from the previous filter
				SearchListAdapter.this.clear();
					// Add the newly filtered elements
					
					final int count = filteredItem.size();
					for (int i=0; i<count; i++) {
						SearchListAdapter.this.add(filteredItem.get(i));
					}
				
			}
		}
		
	}

	/**
	 * Drives the search from onTextChanged; the before and after callbacks are unused.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			try {

				// A non-empty text cancels any task still running, so results for an older prefix
				// are not delivered, then starts a query for the full current text.
				if (s.toString().length() > 0) {

					if (task != null) {
						task.cancel(true);
					}
					task = new SearchResultTask();
					task.execute(s.toString());

				} else {
					// An empty text tears the search down: it dismisses the drop-down, empties the
					// shared result list and the adapter, hides the cancel icon and cancels a
					// pending query.
					if(popupWindow != null){
						popupWindow.dismiss();
					}
					if (arlSearch != null) {
						arlSearch.clear();
					}

					if (searchListAdapter != null) {
						searchListAdapter.clear();
					}
					imgSearchCancel.setVisibility(View.GONE);
					if (task != null) {
						AndroidLog.e("in 0", "task not null");
						task.cancel(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs the database search under mLock. It returns null when the query throws, so callers must
	 * cope with a null list.
	 */
	private ArrayList<SearchResult> getSearchData(String searchText) {
		ArrayList<SearchResult> alSearch;
	
		synchronized (mLock) {	
			
		
		try {

			alSearch = db.getSearchResult(searchText);

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}
		}

		return alSearch;

	}

	/**
	 * Background query for one search text. It writes its result into the shared arlSearch field,
	 * which is what onPostExecute displays.
	 */
	private class SearchResultTask extends
			AsyncTask<String, Void, ArrayList<SearchResult>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<SearchResult> doInBackground(String... params) {

			if (params[0] != null) {
				// Written from the background thread; the latest query to finish replaces the
				// list.
				arlSearch = getSearchData(params[0]);
				// A task cancelled during the query returns early, and a cancelled AsyncTask does
				// not call onPostExecute.
				if (isCancelled()) {
					return null;
				}
			}
			return arlSearch;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult> result) {
			super.onPostExecute(result);
			
			// Shows the shared list rather than the result parameter. If the list is null because
			// the query failed, the exception is caught here and no popup appears.
			synchronized (mLock) {
			try {
				showSearchPopup(arlSearch);
				// Shows the drop-down only if showSearchPopup has not already shown it, and sets
				// INPUT_METHOD_NEEDED so the popup works together with the soft keyboard.
				if (popupWindow != null) {
					if (!popupWindow.isShowing()) {
						popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						popupWindow.showAsDropDown(llSearch);
						btnHome.setBackgroundResource(R.drawable.btn_header_home_search_hover);
						btnSideMenu.setBackgroundResource(R.drawable.btn_header_sidemenu_search_hover);
						btnHome.setOnClickListener(null);
						btnSideMenu.setOnClickListener(null);
						isSearchWindowShown = true;
						imgSearchCancel.setVisibility(View.VISIBLE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}

	}

	public void setHomeImage(int resId) {
		btnHome.setImageResource(resId);
	}

	/**
	 * Attaches the shared handler to the home button and sets fromHome, so closing the search
	 * drop-down reattaches it later.
	 */
	public void setHomeCliklistner() {
		btnHome.setOnClickListener(onClickListner);
		fromHome = true;
	}

	/**
	 * Pixel margins: 0 left, 5 top, -30 right and 5 bottom; the negative right margin lets the
	 * icon extend 30 px beyond its slot.
	 */
	public void setLogoMragin() {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 5, -30, 5);
		ivHeaderIcon.setLayoutParams(layoutParams);
	}

	/**
	 * Replaces the home button's listener with a confirmation dialog. Only OK resets
	 * "home_pressed" and returns home with CLEAR_TOP; Cancel only closes the dialog.
	 */
	public void setEshopHomeButtonAction() {
		btnHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert=new AlertDialog.Builder(act);
				alert.setTitle("Warning")

	             // Set the Dialog message
	            .setMessage("You are about to leave the eShop check-out process, any progress you have made will be lost.")
	           
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            
		              	SharedPreferences.Editor editor = preferences.edit();

		    			editor.putBoolean("home_pressed", false);
		    		
		    			editor.commit();
		            
		    		Intent intent = new Intent(act, NewHomeAct.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		act.startActivity(intent);
		            	
		            	
		            }
		        })
		        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });
		        
		        // Create an AlertDialog object and show it
		       AlertDialog dialog =  alert.create();
		       
		       dialog.show();
				
			}
		});
	}

	/**
	 * Shows or hides the side menu button; hiding uses GONE, so the button's space is removed.
	 */
	public void setNavBarVisibility(boolean isVisible) {
		if (!isVisible) {
			btnSideMenu.setVisibility(View.GONE);
		} else {
			btnSideMenu.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reverses the GONE set by setDelaerLocator.
	 */
	public void setPageCurlImage() {
		btnPagecarl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only stores the tab name; nothing in this class reads it.
	 */
	public void setFromTab(String fromTab){
		
		this.fromTab = fromTab;
		
		
	}
	
	/**
	 * Re-evaluates the "update_on" preference, in the same way as init.
	 */
	public void setAlertVisibility(){

			if (preferences.getBoolean("update_on", false)) {
				btnAlert.setVisibility(View.VISIBLE);

			} else {
				btnAlert.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Only ever hides the alert icon, keeping its space; passing true changes nothing.
	 */
	public void setAlert(boolean isVisible){
		if(!isVisible){
		 btnAlert.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method is for show popup
	 */
	private void showInfoWindow() {

		// Builds a new info popup on each call and places it below the header icon's top edge; it
		// holds the menu rows for program info, corporate, about, video, terms and contact.
		LayoutInflater mInflater = (LayoutInflater) act
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewItem = mInflater.inflate(R.layout.info_popup, null);
		int[] screenLocation = new int[2];
		ivHeaderIcon.getLocationOnScreen(screenLocation);
		p = new Point();
		p.x = screenLocation[0];
		p.y = screenLocation[1];

		// The width equals the icon's x position on screen, for example an icon at x=600 gives a
		// 600 px wide popup. The popup is focusable.
		window = new PopupWindow(viewItem, p.x, LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.PopupWindowAnimation);

		txtGotoInfo = (TextView) viewItem.findViewById(R.id.txtGotoInfo);
		txtCorporate = (TextView) viewItem.findViewById(R.id.txtCorporate);
		txtAboutUs = (TextView) viewItem.findViewById(R.id.txtAbout);
		txtBoschVideo = (TextView) viewItem.findViewById(R.id.txtBoschVideo);
		txtTerms = (TextView) viewItem.findViewById(R.id.txtTerms);
		txtContactUs = (TextView) viewItem.findViewById(R.id.txtContactUs);
		txtCall = (TextView) viewItem.findViewById(R.id.txtCall);
		txtEmail = (TextView) viewItem.findViewById(R.id.txtEmail);
		
		txtCall.setText(com.lormerix.library.common.Utils.getCountrySpecificContactNumberLAbel(country));

		llGotoInfo = (LinearLayout) viewItem.findViewById(R.id.llGotoInfo);
		llCorporate = (LinearLayout) viewItem.findViewById(R.id.llCorporate);
		llCorporateView = (LinearLayout) viewItem
				.findViewById(R.id.llCorporateView);
		llAboutUs = (LinearLayout) viewItem.findViewById(R.id.llAbout);
		llBoschVideo = (LinearLayout) viewItem.findViewById(R.id.llBoschVideo);
		llTerms = (LinearLayout) viewItem.findViewById(R.id.llTerms);
		llContactUs = (LinearLayout) viewItem.findViewById(R.id.llContactUs);
		llContactView = (LinearLayout) viewItem.findViewById(R.id.llContactView);
		llCall = (LinearLayout) viewItem.findViewById(R.id.llCall);
		llEmail = (LinearLayout) viewItem.findViewById(R.id.llEmail);
		imgExpandContact = (ImageView) viewItem
				.findViewById(R.id.imgExpandContact);
		imgExpandCorporate = (ImageView) viewItem
				.findViewById(R.id.imgExpandCorporate);
		dividerCorporate = viewItem.findViewById(R.id.dividerCorporate);
		dividerContact = viewItem.findViewById(R.id.dividerContact);

		llGotoInfo.setOnClickListener(infoTextClick);
		llCorporate.setOnClickListener(infoTextClick);
		llAboutUs.setOnClickListener(infoTextClick);
		llBoschVideo.setOnClickListener(infoTextClick);
		llTerms.setOnClickListener(infoTextClick);
		llContactUs.setOnClickListener(infoTextClick);
		llCall.setOnClickListener(infoTextClick);
		llEmail.setOnClickListener(infoTextClick);

		
		// A press outside the bounds of llInfoPopup dismisses the popup and consumes the event;
		// other touches go through.
		viewItem.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Rect rect = new Rect();
					viewItem.findViewById(R.id.llInfoPopup).getGlobalVisibleRect(
							rect);

					if (!rect.contains((int) event.getX(), (int) event.getY())) {
						window.dismiss();
						return true;
					}
				}

				return false;
			}
		});

		window.setBackgroundDrawable(new BitmapDrawable());
		// Placed at x=5 with its top at the icon's screen y.
		window.showAtLocation(ivHeaderIcon, Gravity.NO_GRAVITY, 5, p.y);
		
	}

	/**
	 * Handles the info menu rows. Program info, video and terms set the isGotoInfo and isVideo
	 * pair before showPopupProgramInfo reads it.
	 */
	OnClickListener infoTextClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.llGotoInfo:
				window.dismiss();
				// The pair (true, false) selects program info in showPopupProgramInfo.
				isGotoInfo = true;
				isVideo = false;
				window.dismiss();
				showPopupProgramInfo();
				break;

			case R.id.llCorporate:

				// Toggles the corporate sub-list and switches the text color and arrow image to
				// match.
				if (llCorporateView.getVisibility() == View.GONE) {
					llCorporateView.setVisibility(View.VISIBLE);
					dividerCorporate.setVisibility(View.VISIBLE);
					txtCorporate.setTextColor(act.getResources().getColor(
							R.color.white));

					imgExpandCorporate
							.setImageResource(R.drawable.subnav_squarearrowdown);
				} else {
					llCorporateView.setVisibility(View.GONE);
					dividerCorporate.setVisibility(View.GONE);
					txtCorporate.setTextColor(act.getResources().getColor(
							R.color.info_text_color));

					imgExpandCorporate
							.setImageResource(R.drawable.info_arrowright);
				}
				break;
			case R.id.llAbout:

				Intent intent = new Intent(act, BrowserActivity.class);
				// Passes the country-specific about page to the browser screen under "about_link",
				// the same key MyWebViewClient uses.
				intent.putExtra("about_link", com.lormerix.library.common.Utils.getCountrySpecificAboutUsLink(country));
				act.startActivity(intent);

				break;

			case R.id.llBoschVideo:
				// The pair (false, true) selects the video layout.
				isGotoInfo = false;
				isVideo = true;
				window.dismiss();
				showPopupProgramInfo();

				break;

			case R.id.llTerms:
				// The pair (false, false) falls to the terms branch.
				isGotoInfo = false;
				isVideo = false;
				window.dismiss();
				showPopupProgramInfo();
				break;

			case R.id.llContactUs:

				// Like the corporate toggle, but it also swaps the row background between the
				// middle and bottom variants.
				if (llContactView.getVisibility() == View.GONE) {
					llContactView.setVisibility(View.VISIBLE);
					dividerContact.setVisibility(View.VISIBLE);
					llContactUs
							.setBackgroundResource(R.drawable.info_middle_light);
					txtContactUs.setTextColor(act.getResources().getColor(
							R.color.white));

					imgExpandContact
							.setImageResource(R.drawable.subnav_squarearrowdown);
				} else {
					llContactView.setVisibility(View.GONE);
					dividerContact.setVisibility(View.GONE);
					llContactUs
							.setBackgroundResource(R.drawable.info_bottom_light);
					txtContactUs.setTextColor(act.getResources().getColor(
							R.color.info_text_color));

					imgExpandContact
							.setImageResource(R.drawable.info_arrowright);
				}

				break;

			case R.id.llCall:

				AndroidLog.e("Number==", com.lormerix.library.common.Utils.getCountrySpecificContactNimber(country));

				// Opens the dialer with a tel: URI for the country's contact number, without
				// placing the call.
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:"+com.lormerix.library.common.Utils.getCountrySpecificContactNimber(country))));

				break;

			case R.id.llEmail:
				// Sends the country's address array, subject and HTML body through a chooser, so
				// the user picks the mail app.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				email.putExtra(android.content.Intent.EXTRA_EMAIL, com.lormerix.library.common.Utils.getCountrySpecificEmailArray(country));
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						act.getString(R.string.mail_subject));
				email.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(com.lormerix.library.common.Utils.emailbody(act.getString(R.string.mail_body_text),act)));
				act.startActivity(Intent.createChooser(email, "Email Application"));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows a dialog whose content depends on isGotoInfo and isVideo as set by infoTextClick:
	 * program info HTML, the video panel, or terms text. Touching outside the dialog or the close
	 * button dismisses it.
	 */
	private void showPopupProgramInfo() {
		
		Display display = act.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		final Dialog dialog_model = new Dialog(act);
		dialog_model.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_model.setContentView(R.layout.popup_info_content);

		dialog_model.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog_model.setCancelable(true);
		dialog_model.setCanceledOnTouchOutside(true);
		
		ImageButton btnClose = (ImageButton) dialog_model.findViewById(R.id.btnClose);
		LinearLayout llVideo = (LinearLayout) dialog_model.findViewById(R.id.llVideo);
		WebView web_text = (WebView) dialog_model.findViewById(R.id.webProgramInfo);
		RelativeLayout rlVideo = (RelativeLayout) dialog_model.findViewById(R.id.rlVideo);
		LinearLayout llVideoHeader = (LinearLayout) dialog_model.findViewById(R.id.llVideoHeader);
		ImageButton btnPlay = (ImageButton) dialog_model.findViewById(R.id.imgbtn_play);
		TextView txtview_loading = (TextView) dialog_model.findViewById(R.id.txtview_loading);
		TextView txtVideoHeader = (TextView) dialog_model.findViewById(R.id.txtVideoHeader);
		ImageView imgVideoThumb = (ImageView) dialog_model.findViewById(R.id.img_video);
		
		dialog_model.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// isGotoInfo is checked first, so it decides the content if both flags are true.
		if(isGotoInfo){
			llVideo.setVisibility(View.GONE);
			web_text.setVisibility(View.VISIBLE);
			web_text.loadDataWithBaseURL(null, com.lormerix.library.common.Utils.getCountrySpecificGotoProgramInfo(country), "text/html", "utf-8",
                    null);
		
			
		}
		else if(isVideo){
			llVideo.setVisibility(View.VISIBLE);
			web_text.setVisibility(View.GONE);
			// The video views and the link are handed to SetVideoImage, which runs as a task and
			// fills them.
			SetVideoImage setVideo = new SetVideoImage(txtview_loading,
					txtVideoHeader, btnPlay, imgVideoThumb, llVideoHeader, act);
			setVideo.execute(new String[]{VIDEO_LINK});
			
		}
		else{
			llVideo.setVisibility(View.GONE);
			web_text.setVisibility(View.VISIBLE);
			try {
				// The saved "sync_date", with Constant.SYNC_DATE as the default, is parsed as
				// yyyy-MM-dd, and only its four-digit year is passed into the terms text.
				String sync_date = preferences.getString("sync_date",
						Constant.SYNC_DATE);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
						Locale.ENGLISH);
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy",
						Locale.ENGLISH);
				String year = df1.format(df.parse(sync_date));
				
				String terms = com.lormerix.library.common.Utils.getCountrySpecificTermsandCondText(country, year,true);
				web_text.loadData(terms, "text/html", "utf-8");
			} catch (ParseException e) {
				// If parsing fails, the web view stays empty, but the dialog is still shown.
				e.printStackTrace();
			}
			
		}

		
		 // Applies to content loaded above as well as later link taps.
		 web_text.setWebViewClient(new MyWebViewClient());
		 
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_model.dismiss();
			}
		});

        dialog_model.show();
	}
	
	private ImageView imgVideoThumb;
	
	 /**
	  * Sends every link tapped in the dialog's web view to the browser screen under "about_link";
	  * returning true stops the web view from loading the link itself.
	  */
	 public class MyWebViewClient extends WebViewClient {
		 
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          
	        	Intent intent2 = new Intent(act,BrowserActivity.class);
				intent2.putExtra("about_link", url);
				act.startActivity(intent2);
				
	            return true;
	        }

	        @Override
			public void onPageFinished(WebView view, String url) {
	        	super.onPageFinished(view, url);
			
			}

	    }
	 
	 /**
	  * Fetches a video thumbnail in the background behind a progress dialog, then makes both the
	  * thumbnail and the play button open the video link.
	  */
	 class ImageDownload extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					act,
					act.getResources().getText(R.string.app_name),
					act.getResources()
							.getText(R.string.loading));
			// The play button and the thumbnail stay inert until a thumbnail has loaded.
			btnPlay.setVisibility(View.GONE);
			btnPlay.setOnClickListener(null);
			imgVideoThumb.setOnClickListener(null);
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			try {

				String	id = VIDEO_LINK;

				// Keeps the text after the last slash of the link as the video id.
				if (id.contains("/")) {
					id = VIDEO_LINK.substring(
							VIDEO_LINK.lastIndexOf("/") + 1,
							VIDEO_LINK.length());
				}

				// Builds the high-quality thumbnail URL from that id; any network or decode
				// exception gives a null bitmap.
				String img_url = "http://img.youtube.com/vi/" + id
						+ "/hqdefault.jpg";

				URL url = new URL(img_url);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				return BitmapFactory.decodeStream(input);

			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}

		}
		
		@Override
		protected void onPostExecute(Bitmap image){
			
			// With no image, the play button stays hidden and neither view opens the video.
			if(image != null){
				
				imgVideoThumb
				.setBackgroundDrawable(new BitmapDrawable(image));
		imgVideoThumb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				act.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(VIDEO_LINK)));
				
			}
		});
		btnPlay.setVisibility(View.VISIBLE);
		btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				act.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(VIDEO_LINK)));
			}
		});
			}
		
			// Dismissed whether or not the image loaded.
			progressDialog.dismiss();
			
		}
		
		
	}

}
