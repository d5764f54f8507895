package com.bosch.gotoapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormerix.library.database.GoToDataSource;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What a user does on the catalogue screens, waiting (bounded) for the app's background work. */
final class CatalogSteps {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen on the node the previous screen chose, as it does: through the default preferences. */
	static <A extends Activity> A open(Class<A> screen, int nodeId, int parentNodeId, String country) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("select_country", country)
				.putInt("nodeid", nodeId).putInt("parent_nodeid", parentNodeId).commit();
		return settled(Robolectric.buildActivity(screen).setup().get());
	}

	/** Starts the app's screen that the last step started, with that intent. */
	static <A extends Activity> A next(Class<A> screen) {
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started", started);
		return settled(Robolectric.buildActivity(screen, started).setup().get());
	}

	/** Waits until the screen's loading dialog is gone. */
	static <A extends Activity> A settled(A screen) {
		until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
		return screen;
	}

	/** Runs the main thread and lets the background threads work until done, for at most a minute. */
	static void until(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the screen did not get there");
	}

	/** A user's pause, long enough for the screens' double-tap guards. */
	static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A finger down and up on the view, through the activity's touch dispatch. */
	static void tap(Activity screen, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(screen, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[0] + view.getWidth() / 2f);
	}

	/** A quick horizontal swipe across the screen. */
	static void fling(Activity screen, float fromX, float toX) {
		touch(screen, fromX, 200, toX);
	}

	private static void touch(Activity screen, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; x != toX && i <= 5; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		until(() -> true);
		pause();
	}

	/** The shown texts under a view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The view under a screen whose shown text is this. */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The tappable row that shows this text. */
	static View row(View view, String text) {
		View row = withText(view, text);
		while (row != null && !row.hasOnClickListeners())
			row = (View) row.getParent();
		assertNotNull(text, row);
		return row;
	}

	/** Reads or writes the app's database through its own data source. */
	static <T> T database(Function<GoToDataSource, T> work) {
		GoToDataSource database = new GoToDataSource(app());
		database.open();
		try {
			return work.apply(database);
		} finally {
			database.close();
		}
	}

	/** The main expansion file on the device, holding these catalogue images (name, bytes, ...). */
	static void expansionFileWith(Object... images) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = app().getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.35." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			for (int i = 0; i < images.length; i += 2) {
				zip.putNextEntry(new ZipEntry("ProjectImages/" + images[i]));
				zip.write((byte[]) images[i + 1]);
			}
		}
	}

	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Plays the video site's thumbnail server for one video id, as the JVM's http proxy; close() ends it and
	 * puts the proxy back.
	 */
	static AutoCloseable thumbnailOf(String videoId) throws Exception {
		byte[] thumbnail = png(48, 36);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/vi/" + videoId + "/hqdefault.jpg", exchange -> {
			exchange.sendResponseHeaders(200, thumbnail.length);
			exchange.getResponseBody().write(thumbnail);
			exchange.close();
		});
		server.start();
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return () -> {
			server.stop(0);
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		};
	}

	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
