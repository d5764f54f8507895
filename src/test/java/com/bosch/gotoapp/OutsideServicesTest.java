package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.bosch.imprintsdk.ImprintOptions;
import com.bosch.imprintsdk.RBImprintManager;
import com.bosch.imprintsdk.models.domain.Imprint;
import com.lormerix.library.bean.Parts;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.database.GoToDataSource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

/** The jobs that call outside servers, through the app's own callers, against the stand-ins in stubs/. */
@RunWith(AppTestRunner.class)
public class OutsideServicesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void pointAtStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void syncFetchesTheChangesAfterTheSyncDateIntoTheCatalogue() {
		Message reply = sync("2024-01-01");
		assertEquals(103, reply.what);
		assertEquals(true, reply.obj);
		GoToDataSource db = new GoToDataSource(activity);
		db.open();
		assertEquals("Compact Power Unit CU4", db.getSingleCategory(113).getName());
		ArrayList<Parts> parts = db.getParts(113, "US");
		assertEquals("CU4-040", parts.get(0).getPartNumber());
		assertEquals("1,250.00", parts.get(0).getListPrice());
		db.close();
	}

	@Test
	public void syncAfterEveryChangeFindsNoNewData() {
		Message reply = sync("2030-01-01");
		assertEquals(102, reply.what);
		assertEquals(true, reply.obj);
	}

	@Test
	public void ossPageComesFromTheImprintService() {
		AtomicReference<Imprint> imprint = new AtomicReference<>();
		new RBImprintManager(new ImprintOptions("YOUR_IMPRINT_ID", "YOUR_API_KEY"), activity).fetchImprint((got, stale) -> {
			imprint.set(got);
			return Unit.INSTANCE;
		}, null);
		for (int i = 0; i < 500 && imprint.get() == null; i++)
			idle();
		assertTrue(imprint.get().getPage("Android OSS").getContent().contains("Gson"));
	}

	@Test
	public void countryComesFromTheIpLookupWhenNoLocationIsFound() {
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		AtomicReference<String> done = new AtomicReference<>();
		new CountrySelection(activity).gettingLocation((found, screen) -> done.set(screen), CountrySelection.SYNC);
		for (int i = 0; i < 500 && done.get() == null; i++)
			idle();
		assertEquals(CountrySelection.SYNC, done.get());
		assertEquals("US", PreferenceManager.getDefaultSharedPreferences(activity).getString("select_country", ""));
	}

	private Message sync(String syncDate) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sync_date", syncDate).commit();
		AtomicReference<Message> reply = new AtomicReference<>();
		Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
			reply.set(Message.obtain(message));
			return true;
		}));
		Robolectric.buildIntentService(SyncService.class, new Intent().putExtra("MESSENGER", messenger)).create().handleIntent();
		idle();
		return reply.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
