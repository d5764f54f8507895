package com.bosch.gotoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIns;

/**
 * The start (not a test of a job): does what a phone's launcher and system do, with Robolectric as the host.
 * It resolves the launcher activity from the manifest, starts it in the real GoToApplication, grants each
 * runtime permission the app requests, plays a started video to its end, starts each service and follows each
 * activity the app starts until the chain settles, and prints every screen reached with the texts it shows.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication system = shadowOf(app);

	@Test
	public void start() throws Exception {
		StandIns.start();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screens = 0; next != null && screens < 20; screens++) {
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			next = settle(screen);
		}
	}

	/** Runs the screen until it starts another one of the app's, or stays put; returns that start. */
	private Intent settle(Activity screen) throws Exception {
		PermissionsRequest asked = null;
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			if (request != null && request != asked) {
				asked = request;
				system.grantPermissions(request.requestedPermissions);
				int[] granted = new int[request.requestedPermissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
			for (Intent service; (service = system.getNextStartedService()) != null;)
				runService(service);
			VideoView video = find(screen.getWindow().getDecorView(), VideoView.class);
			if (video != null && shadowOf(video).getOnCompletionListener() != null && i == 0)
				shadowOf(video).getOnCompletionListener().onCompletion(null);
			Intent started = system.getNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& app.getPackageName().equals(started.getComponent().getPackageName())) {
				print(screen);
				return started;
			}
			Thread.sleep(20);
		}
		print(screen);
		return null;
	}

	private void runService(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		if (android.app.IntentService.class.isAssignableFrom(type))
			Robolectric.buildIntentService(type.asSubclass(android.app.IntentService.class), intent).create().handleIntent();
	}

	private void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			System.out.println("   " + ((TextView) view).getText().toString().trim().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
