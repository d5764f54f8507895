/*
 * Checks two parts of the expansion-file handling. One test writes a main expansion obb holding a
 * zip entry under ProjectImages/ and checks that TechImages copies the image out to external
 * storage. The other builds the downloader activity with check set and no expansion file present,
 * runs the download service it starts by hand, and checks the unlicensed-failure state it then
 * shows.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.lormerix.library.imageloader.TechImages;

@RunWith(AppTestRunner.class)
public class ExpansionTest {
	/**
	 * The current test's application, used to build intents and obtain the package name.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void techImageIsCopiedOutOfTheMainExpansionFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = app.getPackageName();
		// The obb path is built from the package name, under Android/obb on external storage.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.35." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		byte[] image = { 1, 2, 3, 4 };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("ProjectImages/pump.png"));
			zip.write(image);
		}
		// The copy must be on disk when DisplayImage returns, because the next line reads it
		// without waiting.
		new TechImages(app, GoToApplication.EXPANSIONVERSION).DisplayImage("pump.png", new ImageView(app));
		assertArrayEquals(image, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"com.lormerix.rexroth/ProjectImages/pump.png").toPath()));
	}

	@Test
	public void missingExpansionFileStartsTheDownloadWhichIsRefusedALicence() {
		// create() only: by this point the activity has started the download service; start() and
		// resume() come only after the service's binder is registered.
		ActivityController<GoogleExpnasionDownloaderActivity> controller = Robolectric.buildActivity(
				GoogleExpnasionDownloaderActivity.class,
				new Intent(app, GoogleExpnasionDownloaderActivity.class).putExtra("check", true)).create();
		// the system's part: run the started download service and hand its binder to the binding
		Intent started = shadowOf(app).getNextStartedService();
		SampleDownloaderService service = Robolectric.buildService(SampleDownloaderService.class, started)
				.create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
		GoogleExpnasionDownloaderActivity activity = controller.start().resume().get();
		// Runs the queued state changes from the service to the activity.
		shadowOf(Looper.getMainLooper()).idle();

		// The status text shows the string for the unlicensed state, the dashboard is hidden and
		// no further screen is started.
		assertEquals(Helpers.getDownloaderStringResourceIDFromState(IDownloaderClient.STATE_FAILED_UNLICENSED),
				((TextView) activity.findViewById(R.id.statusText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
