/*
 * Shows a "what's new" screen listing the strings passed in the launching intent under
 * "WHATSNEWPOPUP", under a header built from the installed package's version name. The list keeps
 * its natural height unless it has 8 or more items or the "LENGTH" extra exceeds 430, in which
 * case its height is capped to a dimension resource. An indicator image under the list is hidden
 * when every row fits, and otherwise shows as pressed once the last row is on screen. Three views
 * toggle one shared flag. When OK is tapped while the flag is set, true is written under
 * "appupdate_messge" in the default shared preferences; OK then clears
 * SplashScreen.isAppupdatePopup and finishes.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.gotoapp.adapter.WhatsnewpopupAdapter;
import com.lormerix.library.common.AndroidLog;

import java.util.ArrayList;

public class AppUpdateMessage extends Activity {

	private TextView tvHeader;
	private TextView tvUpdateMessage;
	private Button btnOk;
	private SharedPreferences preferences;
	private CheckBox cbDontShowMessage;
	private ImageButton ibDontshowupdate;

	private LinearLayout llDontShowUpdate;

	/**
	 * Ticked state of the custom checkbox, shown by ibDontshowupdate's background. It starts
	 * false, so nothing is stored unless the user ticks it, and it is read only by the OK handler.
	 */
	private boolean isDontShowupdate = false;
	private ArrayList<String> whatsNewItem = null;
	/**
	 * Taken from the "LENGTH" extra and used only in the height rule against 430. getInt yields 0
	 * when the key is absent, which selects wrap-content for short lists.
	 */
	private int newPopupComponetLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_updatenote);

		// Cleared again in the OK handler, so the static flag is false whether the screen is left
		// through OK or not.
		SplashScreen.isAppupdatePopup = false;

		whatsNewItem = getIntent().getStringArrayListExtra("WHATSNEWPOPUP");
		newPopupComponetLength = getIntent().getExtras().getInt("LENGTH");
		TextView whatsNew = (TextView) findViewById(R.id.tvHeader);
		
		// If the version lookup throws, the exception is swallowed and the header keeps whatever
		// text the layout gives it.
		try {
			whatsNew.setText("What's new in Version "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
		}

		// With a null or empty list, the ListView keeps its layout params, gets no adapter and no
		// scroll listener, and the indicator image is left as the layout sets it.
		if (whatsNewItem != null && whatsNewItem.size() > 0) {

			final ListView listViewNewpopup = (ListView) findViewById(R.id.listViewNewpopup);
			listViewNewpopup.setAdapter(new WhatsnewpopupAdapter(this, R.layout.application_updatenote_row,
					whatsNewItem));

			if (whatsNewItem != null) {
				// Height rule, for example: 5 items with LENGTH 300 wrap content; 5 items with
				// LENGTH 500 are fixed at dpmargin_250; 8 or more items are fixed at dpmargin_250
				// regardless of LENGTH.
				if (whatsNewItem.size() < 8) {

					if (newPopupComponetLength > 430) {
						AndroidLog.e("Length==", "length==" + newPopupComponetLength);
						int height = (int) getResources().getDimension(R.dimen.dpmargin_250);
						listViewNewpopup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
					} else {
						listViewNewpopup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}

				} else {

					int height = (int) getResources().getDimension(R.dimen.dpmargin_250);
					listViewNewpopup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));

				}
			}

			final ImageView imgList = (ImageView) findViewById(R.id.imgList);
			listViewNewpopup.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// When all rows are on screen there is nothing to scroll, so the indicator is
					// hidden. Otherwise its pressed state marks whether the last row (index
					// totalItemCount - 1) has been reached.
					if (visibleItemCount == totalItemCount) {
						imgList.setVisibility(View.INVISIBLE);
					} else {
						imgList.setVisibility(View.VISIBLE);

						if (listViewNewpopup.getLastVisiblePosition() == totalItemCount - 1) {
							imgList.setPressed(true);
						} else {
							imgList.setPressed(false);
						}
					}

				}

			});

		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		btnOk = (Button) findViewById(R.id.btnOk);
		TextView tvOk = (TextView) findViewById(R.id.btnOk);
		ibDontshowupdate = (ImageButton) findViewById(R.id.ibDontshowupdate);
		llDontShowUpdate = (LinearLayout) findViewById(R.id.llDontShowUpdate);

		TextView tvDontShow = (TextView) findViewById(R.id.txtDontShow);
		// This listener and the two after it share the same toggle body, so tapping the label, its
		// row or the image flips the flag and swaps the drawable in step.
		tvDontShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isDontShowupdate) {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkbox);
					isDontShowupdate = false;
				} else {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkcheckbox);
					isDontShowupdate = true;
				}

			}
		});

		llDontShowUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isDontShowupdate) {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkbox);
					isDontShowupdate = false;
				} else {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkcheckbox);
					isDontShowupdate = true;
				}

			}
		});

		ibDontshowupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isDontShowupdate) {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkbox);
					isDontShowupdate = false;
				} else {
					ibDontshowupdate.setBackgroundResource(R.drawable.ic_dealerlocator_checkcheckbox);
					isDontShowupdate = true;
				}

			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An unticked box writes nothing, so a value stored earlier stays. commit() writes
				// synchronously before the activity finishes.
				if (isDontShowupdate) {

					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("appupdate_messge", true);
					editor.commit();
				}

				SplashScreen.isAppupdatePopup = false;

				finish();

			}
		});

	}

}
