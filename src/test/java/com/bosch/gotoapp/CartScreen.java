package com.bosch.gotoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormerix.library.bean.Parts;
import com.lormerix.library.common.FindCategory;
import com.lormerix.library.database.GoToDataSource;

import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: the cart screen as the side menu opens it, over parts put in the cart as the parts list puts them. */
final class CartScreen {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The country, the disclaimer counter and the top-level categories the home screen saves. */
	static void prepare(String country, int cartHelp) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("select_country", country)
				.putInt("cart_help", cartHelp).commit();
		FindCategory categories = new FindCategory(app(), 35);
		categories.getCategoryFromDB();
		try (ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("mainparentcategory.txt", 0))) {
			out.writeObject(categories.getCategory(0));
		}
	}

	/** Puts each part of a product node in the cart, priced for the country, as the parts list does. */
	static void addToCart(String country, String mainCategory, int mainNodeId, int productNode) {
		GoToDataSource db = new GoToDataSource(app());
		db.open();
		for (Parts part : db.getParts(productNode, country))
			db.insertSinglePartToMyCart(mainCategory, mainNodeId, "", productNode, part);
		db.close();
	}

	/** Starts the cart as the side menu does; background work runs in place, as soon as it is started. */
	static MyCartActivity open() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class, new Intent(app(), MyCartActivity.class))
				.setup().get();
		idle();
		return cart;
	}

	/** Lets the screen's half-second double-tap guard pass, then taps. */
	static void tap(View view) {
		idle();
		view.performClick();
		idle();
	}

	/** A finger put down on the view and lifted (the tree rows act on touches, not clicks). */
	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** For work the app runs on a thread of its own. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The shown list row (a child of the list) holding the text in the view with that id. */
	static View row(View list, int textId, String text) {
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			TextView label = ((ViewGroup) list).getChildAt(i).findViewById(textId);
			if (label != null && label.isShown() && label.getText().toString().equals(text))
				return ((ViewGroup) list).getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps a button of the latest dialog. */
	static void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}
}
