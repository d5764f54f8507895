package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherActivityStartsInsideTheApplicationWithTheBuildsResources() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		assertSame(app, GoToApplication.getInstance());
		assertNotNull(GoToApplication.getInstance().boschRegular);
		assertEquals("Product Catalog", app.getString(R.string.app_name));
	}
}
