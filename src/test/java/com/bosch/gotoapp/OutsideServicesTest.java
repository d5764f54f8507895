/*
 * Checks how CountrySelection and GotoAppLocationFinder settle on a country or a fix under
 * Robolectric, with Wi-Fi reported as connected before every test. Each country test passes a
 * callback that keeps only its second argument in an AtomicReference. It then pumps the main
 * looper, with short sleeps, until that reference is set, and expects "US" under the
 * select_country preference. One test turns off both location providers. Another reports an absent
 * SIM, cancels the dialog and feeds a fix that NoMatchGeocoder cannot resolve. The last checks
 * that a simulated GPS fix reaches the finder's callback unchanged.
 */
package com.bosch.gotoapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.lormerix.library.common.CountrySelection;
import com.lormerix.library.common.GotoAppLocationFinder;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

/** The country from the location finder, and its last fallback, the IP lookup over Wi-Fi, through CountrySelection against its stand-in in stubs/. */
@RunWith(AppTestRunner.class)
public class OutsideServicesTest {

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own started
	 * activity and its own system-service shadows.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void pointAtStandInsOverWifi() throws Exception {
		StandIns.start();
		// Registering the connected Wi-Fi info both by type and as the active network means code
		// that checks either getNetworkInfo(TYPE_WIFI) or getActiveNetworkInfo sees a connection.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	@Test
	public void countryComesFromTheIpLookupWhenNoLocationIsFound() {
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With GPS and network providers both disabled no fix can arrive, so the selection has to
		// reach the lookup path.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AtomicReference<String> done = new AtomicReference<>();
		// The same SYNC value passed here is what countryFromTheIpLookup expects to come back as
		// the screen argument.
		new CountrySelection(activity).gettingLocation((found, screen) -> done.set(screen), CountrySelection.SYNC);
		countryFromTheIpLookup(done);
	}

	@Test
	@Config(shadows = NoMatchGeocoder.class)
	public void aFixWithoutAGeocoderMatchFallsPastAnAbsentSimToTheIpLookupEvenWithTheDialogCancelled() {
		// The device claims telephony but reports SIM_STATE_ABSENT, so no country can be read from
		// the SIM.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		AtomicReference<String> done = new AtomicReference<>();
		new CountrySelection(activity).gettingLocation((found, screen) -> done.set(screen), CountrySelection.SYNC);
		// Runs queued main-thread work first, so the dialog exists by the time getLatestDialog is
		// read.
		idle();
		ShadowDialog.getLatestDialog().cancel();
		// The fix keeps its default latitude and longitude of 0, and NoMatchGeocoder answers null
		// for it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		countryFromTheIpLookup(done);
	}

	@Test
	public void aFinderBuiltWithoutADialogHandsOnTheFix() {
		AtomicReference<Location> got = new AtomicReference<>();
		new GotoAppLocationFinder(activity).getLocation(new GotoAppLocationFinder.LocationResult() {
			public void gotLocation(Location location, String onClickTag) {
				got.set(location);
			}
		}, CountrySelection.SYNC);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.88);
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle();
		assertEquals(41.88, got.get().getLatitude(), 0);
	}

	/**
	 * Polls at most 500 times, each pass idling the looper and sleeping 10 ms, so about five
	 * seconds before the asserts run; if the callback never fires, done stays null and the first
	 * assert fails.
	 */
	private void countryFromTheIpLookup(AtomicReference<String> done) {
		for (int i = 0; i < 500 && done.get() == null; i++)
			idle();
		assertEquals(CountrySelection.SYNC, done.get());
		// The "" default makes a missing preference fail the comparison rather than pass.
		assertEquals("US", PreferenceManager.getDefaultSharedPreferences(activity).getString("select_country", ""));
	}

	/** A geocoder without a match or a backend, which answers null. */
	@Implements(Geocoder.class)
	public static class NoMatchGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns null rather than an empty list, so the caller gets no address at all for the
			// fix.
			return null;
		}
	}

	/**
	 * Runs every task queued on the main looper, then sleeps briefly so background threads can
	 * post more work; an interrupt is rethrown unchecked because the callers declare no
	 * exceptions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
