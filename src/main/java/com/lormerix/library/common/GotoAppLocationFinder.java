/*
 * Requests location updates from whichever of the network and GPS providers are enabled. It then
 * hands a fix, or whatever location is stored when 5 seconds pass, to a LocationResult together
 * with the caller's tag. getLocation stores the callback and tag, registers the listeners and
 * schedules runnable. A listener that gets a fix stores it, cancels the pending runnable and
 * reposts it to run at once, and runnable unregisters both listeners before calling gotLocation.
 * The location field is never cleared, so a later request that times out returns the fix from an
 * earlier one.
 */
package com.lormerix.library.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GotoAppLocationFinder
{
	private LocationManager locationManager = null;
	private LocationResult locationResult = null;
	private Location location = null;
	public static boolean isLoactionScreen = false;
	private Activity context;

	boolean isNetworkEnabled = false;
	boolean isGpsenabled = false;

	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * creates this object, and runnable runs on that thread.
	 */
	private Handler handler = new Handler();

	ProgressDialog dialogGettingLocation = null;

	long currentTime = 0;

	private String onClickTag = "";

	// delivers the result once a location arrives or the timeout expires
	private Runnable runnable = new Runnable()
	{
		// Removes both listeners first so no more fixes arrive for this request, then delivers the
		// location, which may be null.
		public void run()
		{
			AndroidLog.e("ON RUnnable called ", "ON RUnnable called ");
			removeUpdates();
			AndroidLog.e("Time==", "totla time== ruunable " + (System.currentTimeMillis() - currentTime));

			if (location == null)
			{
				locationResult.gotLocation(location, onClickTag);
			}
			else
			{
				locationResult.gotLocation(location, onClickTag);
			}
		}
	};

	/**
	 * Calls show() from a message handled on the creating thread's Looper; nothing is shown when
	 * no dialog was given.
	 */
	private Handler progressDisplay = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (dialogGettingLocation != null)
			{
				dialogGettingLocation.show();
			}
		}
	};

	public GotoAppLocationFinder(Activity context, ProgressDialog dialogGettingLocation)
	{
		this.context = context;
		this.dialogGettingLocation = dialogGettingLocation;
	}

	public GotoAppLocationFinder(Activity context)
	{
		this.context = context;
	}

	public boolean getLocation(LocationResult result, String onClickTag)
	{
		AndroidLog.d("CountryDebug", "locationfinder get location ");

		this.onClickTag = onClickTag;

		currentTime = System.currentTimeMillis();

		locationResult = result;

		AndroidLog.d("CountryDebug", "locationfinder result: " + result + " currentTime: " + currentTime);

		if (locationManager == null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		// If the check throws, the flag keeps its previous value: false on the first call, or the
		// result from an earlier call.
		try
		{
			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception ex)
		{

			AndroidLog.d("CountryDebug", "locationfinder network ex: " + ex);
		}

		try
		{
			isGpsenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception ex)
		{
			AndroidLog.d("CountryDebug", "locationfinder isGpsenabled ex: " + ex);
		}

		if (isNetworkEnabled)
		{
			// A minimum time and distance of 0 asks for every update the provider produces.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
		}

		if (isGpsenabled)
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		}

		if (!isNetworkEnabled && !isGpsenabled)
		{
			// With no provider enabled, only "HomeScreen" gets displayPopupHome, which does
			// nothing unless overridden. Every other tag gets gotLocation at once with the stored
			// location, which is null on a first call. The tag must be non-null here.
			if (onClickTag.equals("HomeScreen"))
			{
				locationResult.displayPopupHome();
			}
			else if (onClickTag.equals("Sync"))
			{
				locationResult.gotLocation(location, onClickTag);
			}
			else if (onClickTag.equals("MyCart"))
			{
				locationResult.gotLocation(location, onClickTag);
			}
			else if (onClickTag.equals("MyWishLIst"))
			{
				locationResult.gotLocation(location, onClickTag);
			}
			else
			{
				locationResult.gotLocation(location, onClickTag);
			}
		}
		else
		{
			// Shows dialogGettingLocation, which only the two-argument constructor sets.
			progressDisplay.sendEmptyMessage(0);
			// If no fix arrives within 5000 ms, runnable delivers the stored location.
			handler.postDelayed(runnable, 5000);
		}
		return true;
	}

	private LocationListener locationListenerGps = new LocationListener()
	{

		public void onLocationChanged(Location location)
		{
			AndroidLog.e("Location Found", "locationListenerGps Dialog dismiss");

			GotoAppLocationFinder.this.location = location;
			handler.removeCallbacks(runnable);
			handler.post(runnable);

		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}
	};

	private LocationListener locationListenerNetwork = new LocationListener()
	{

		public void onLocationChanged(Location location)
		{
			AndroidLog.e("Time==", "totla time==" + (System.currentTimeMillis() - currentTime));
			GotoAppLocationFinder.this.location = location;
			handler.removeCallbacks(runnable);
			handler.post(runnable);

		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}
	};

	/**
	 * Callers subclass this: gotLocation is required and displayPopupHome is an optional hook.
	 */
	public static abstract class LocationResult
	{

		public abstract void gotLocation(Location location, String onClickTag);

		public void displayPopupHome()
		{
		}

	}

	private void removeUpdates()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
		}
	}
}
