/*
 * Walks every activity the app's manifest declares under the app's own package prefix and builds
 * each one through Robolectric's full setup, from create through resume. Each is built with one
 * intent carrying every extra the screens read. The first failure stops the test, with that
 * activity's class name attached.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bosch.imprintsdk.models.domain.ImprintPage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * AppTestRunner clears the Picasso singleton and the splash screen's what's-new flag after each
 * test, so one test's state does not carry into the next.
 */
@RunWith(AppTestRunner.class)
public class ActivitiesTest {

	/** Every activity of the manifest is created, with the extras its callers pass, without a missing resource. */
	@Test
	public void eachManifestActivityIsCreated() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// Activities whose names fall outside this prefix are skipped.
			if (!info.name.startsWith("com.bosch."))
				continue;
			// A screen ignores the extras it does not read, so this one shared intent can serve
			// every screen.
			Intent intent = new Intent().setClassName(app, info.name)
					.putExtra("sideMenufromhome", NewHomeAct.class.getName())
					.putExtra("viewtype", "images").putExtra("orgfilename", "a.png").putExtra("parentcatname", "A|B")
					.putExtra("DisplayPosition", "LEFT").putExtra("OrgData", "a.png").putExtra("DataTypes", "links")
					.putExtra("about_link", "http://www.company.example/").putExtra("url", "http://eshop.example/")
					.putExtra("params", "").putExtra("LENGTH", 10).putExtra("URL", "a.png").putExtra("IMAGEARRAY", new String[] {"a.png"})
					.putExtra("PRODUCTVIDEO", "https://youtu.be/a").putExtra("PRODUCTVIDEOTEXT", "A video")
					.putExtra("document", new ImprintPage("terms", "<p>Terms</p>"))
					.putStringArrayListExtra("WHATSNEWPOPUP", new ArrayList<String>(Arrays.asList("a", "b")));
			try {
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
			} catch (RuntimeException e) {
				// Only runtime exceptions are wrapped; a ClassNotFoundException from Class.forName
				// leaves through the method's throws clause instead.
				throw new AssertionError(info.name, e);
			}
		}
	}
}
