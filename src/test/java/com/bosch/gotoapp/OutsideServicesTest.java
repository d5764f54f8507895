package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bosch.gotoapp.utils.DealerLocatiorAsynctask;
import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.dealerlocator.bean.DealerLocation;

import java.util.concurrent.atomic.AtomicReference;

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
	public void dealerSearchGeocodesThePostalCodeAndListsTheNearestMatchingDealers() throws Exception {
		DealerLocation found = dealers("60601");
		assertTrue(found.HasLocations);
		assertEquals(2, found.Locations.size());
		assertEquals("Lakeside Fluid Power", found.Locations.get(0).Name);
		assertEquals("19.8", found.Locations.get(0).Distance);
		assertEquals("Prairie Motion Supply", found.Locations.get(1).Name);
	}

	@Test
	public void dealerSearchForAnUnknownPostalCodeFindsNone() throws Exception {
		DealerLocation found = dealers("00000");
		assertFalse(found.HasLocations);
		assertEquals("No locations found near this place.", found.Status);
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

	private DealerLocation dealers(String postalCode) throws Exception {
		AtomicReference<DealerLocation> found = new AtomicReference<>();
		DealerLocatiorAsynctask search = new DealerLocatiorAsynctask(activity, postalCode, found::set,
				"Industrial Hydraulics,Linear Motion", "Distributor");
		search.execute().get();
		idle();
		return found.get();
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
