/*
 * Static helpers for three jobs: checking that the expansion files listed in xAPKS are on the
 * device with the expected size, hiding the soft keyboard, and switching a cart or wishlist screen
 * to its empty-state layout.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.gotoapp.XAPKFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.bosch.gotoapp.GoToApplication;
import com.lormerix.library.common.CountrySelection;

public class ConstantsValues {
	public final long EXPANSIONSIZE = 33221939;
	public static final XAPKFile[] xAPKS = { new XAPKFile(
			true, // true signifies a main file
			GoToApplication.EXPANSIONVERSION, // the version of the APK that the file was uploaded against
			62141904L // the length of the file in bytes
	)

	};

	/**
	 * Returns false at the first listed file that is missing or has a different size, and true
	 * only when every entry passes; with the single entry here, that main file decides the result.
	 */
	public static boolean expansionFilesDelivered(Context context) {
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain,
					xf.mFileVersion);
			if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}
	public static void closekeypad(View view, Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds view; flag 0 adds no extra hide conditions.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void setCartEmptyLayoutVisible(LinearLayout llEmptyLayout,
			RelativeLayout relTopText, TextView txtEmptyCart,
			LinearLayout llEmptyImagLayout, LinearLayout llBottom,
			boolean isCartLoading, ImageButton btnBottomLeft, Activity act) {
		// Both cases show the empty-state views and hide the bottom bar; only the empty text and
		// the left bottom button differ between cart and wishlist.
		llEmptyLayout.setVisibility(View.VISIBLE);
		relTopText.setVisibility(View.VISIBLE);
		llEmptyImagLayout.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.GONE);
		// For the cart, the left bottom button is shown only when the selected country is USA; for
		// the wishlist it is always hidden.
		if (isCartLoading) {
			com.lormerix.library.common.Utils.setMyCartEmptyText(txtEmptyCart);
			CountrySelection selection = new CountrySelection(act);
			if (!selection.isCountryUSA()) {
				btnBottomLeft.setVisibility(View.GONE);
			} else {
				btnBottomLeft.setVisibility(View.VISIBLE);

			}
		} else {
			com.lormerix.library.common.Utils.setMyWishlistEmptyText(txtEmptyCart);
			btnBottomLeft.setVisibility(View.GONE);
		}
	}
}
