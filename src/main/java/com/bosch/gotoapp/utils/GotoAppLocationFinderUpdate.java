/*
 * Obtains one Location by trying GPS first and falling back to the network provider, giving each
 * stage a five-second window, and passes the result to a LocationResultUpdate callback.
 * getLocation creates its own progress dialog. It then requests GPS updates with gpsrunnable as
 * the timeout, or network updates with netrunnable when GPS is off. A GPS fix or the GPS timeout
 * runs gpsrunnable, which stops GPS and either reports the fix or starts the network stage.
 * netrunnable ends that stage, dismisses the dialog and reports the fix or the GPS provider's last
 * known location. When both providers are off, a dialog offers the settings screen and no result
 * is reported.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.R;
import com.lormerix.library.common.AndroidLog;

public class GotoAppLocationFinderUpdate {
    private static final String TAG = "MersanLocationFinder";
    private static final String IS_DISCLAIMER_SHOWN = "IS_DISCLAIMER_SHOWN";
    private LocationManager locationManager = null;
    private LocationResultUpdate locationResult = null;
    private Location location = null;
    boolean isNetworkEnabled = false;
    boolean isGpsenabled = false;
    private boolean okFalg = false;
    private Handler handler = new Handler();
    private Activity context = null;
    private GoToApplication myApp;
    /**
     * Providers used in this class
     */
    private String gpsProvider = LocationManager.GPS_PROVIDER;
    private String networkProvider = LocationManager.NETWORK_PROVIDER;

    private ProgressDialog dialogGettingLocation=null;

    long currentTime=0;



    /**
     * Ends the GPS stage after either a timeout or a fix. Worked case: both providers are enabled
     * and no GPS fix arrives in 5 s. location is still null, so network updates start and
     * netrunnable is armed for another 5 s, about 10 s in all before a result. With the network
     * provider off, the last known GPS location, possibly null, is reported at once.
     */
    private Runnable gpsrunnable = new Runnable() {
        @Override
        public void run() {
            removeUpdatesGps();
            AndroidLog.e("Time== ","Total time Gps "+ (System.currentTimeMillis() - currentTime));



            if (GotoAppLocationFinderUpdate.this.location == null)
            {
                // The flag holds what getLocation checked at the start, not the provider's current
                // state.
                if(GotoAppLocationFinderUpdate.this.isNetworkEnabled)
                {
                    locationManager.requestLocationUpdates(networkProvider, 0, 0,
                            locationListenerNetwork);
                    AndroidLog.e("ON RUnnable called ","Gps  RUnnable called ");
                    handler.postDelayed(netrunnable, 5 * 1000);

                }else
                {
                    // provider is the GPS provider, so this reports the last known GPS location
                    // even though GPS just gave no fix.
                    location = locationManager
                            .getLastKnownLocation(provider);
                    if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                        dialogGettingLocation.dismiss();

                    }
                    locationResult.gotLocation(location);
                }

            } else {
                if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                    dialogGettingLocation.dismiss();

                }
                AndroidLog.e("ON RUnnable called ","else Gps  RUnnable called ");
                locationResult.gotLocation(location);
            }


        }
    };





    /**
     * Ends the network stage, reached either from gpsrunnable's fallback or directly when GPS was
     * disabled. The progress dialog is dismissed before the callback runs in both branches.
     */
    private Runnable netrunnable = new Runnable() {
        @Override
        public void run() {


            removeUpdatesNet();
            AndroidLog.e("Time==","totla time== net  "+ (System.currentTimeMillis() - currentTime));
            if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                dialogGettingLocation.dismiss();
            }

            if (location == null) {
                // Falls back to the GPS provider's last known location, not the network
                // provider's, and may pass null.
                location = locationManager
                        .getLastKnownLocation(provider);
                locationResult.gotLocation(location);
            } else {
                locationResult.gotLocation(location);
            }
        }



    };


    /**
     * provider key
     */
    private String provider = LocationManager.GPS_PROVIDER;

    /**
     * Static and shared by every instance; this class only sets it to true, when the user opens
     * the location settings.
     */
    public static boolean isLoactionScreen = false;

    public GotoAppLocationFinderUpdate(Activity context) {
        this.context = context;
        myApp = GoToApplication.getInstance();
    }

    /**
     * Always returns true. Clearing location first keeps a fix from a previous call from being
     * reported. Each call replaces the callback and, on the waiting path, the progress dialog
     * field.
     */
    public boolean getLocation(LocationResultUpdate locationResult) {
        this.locationResult = locationResult;
        this.location = null;
        if (locationManager == null)
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

        // exceptions will be thrown if provider is not permitted.
        try {
            // If the check throws, the flag keeps its previous value: false on the first call, but
            // possibly true carried over from an earlier call.
            isNetworkEnabled = locationManager
                    .isProviderEnabled(networkProvider);
        } catch (Exception ex) {
        }
        try {
            isGpsenabled = locationManager.isProviderEnabled(gpsProvider);
        } catch (Exception ex) {
        }


        // Neither button invokes the callback, so on this path the caller receives no result until
        // getLocation is called again.
        if (!isNetworkEnabled && !isGpsenabled) {
            new AlertDialog.Builder(GotoAppLocationFinderUpdate.this.context)
                    .setTitle(R.string.strDialogLocationError)
                    .setMessage(R.string.strLocationErrorMessage)
                    .setPositiveButton(android.R.string.ok,
                            new OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface paramDialog, int which) {
                                    isLoactionScreen = true;
                                    okFalg = true;
                                    paramDialog.dismiss();

                                    // This branch creates no progress dialog, so any dialog
                                    // dismissed here is one left from an earlier call.
                                    if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                                        dialogGettingLocation.dismiss();

                                    }
                                    context.startActivity(
                                            new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }).setNegativeButton(android.R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                        dialogGettingLocation.dismiss();

                    }
                    dialog.dismiss();
                }
            })
                    .show();
        } else {


            // Timing starts only once updates are about to be requested, so the logs measure the
            // wait alone.
            currentTime= System.currentTimeMillis();



            // Indeterminate and not cancelable by the user; this class dismisses it when a
            // runnable reports a result.
            dialogGettingLocation=ProgressDialog.show(context, "", context.getString(R.string.waiting_for_location), true, false);

            // GPS is tried first. The network stage starts here only when GPS is disabled;
            // otherwise gpsrunnable starts it after an empty GPS window.
            if(isGpsenabled)
            {
                locationManager.requestLocationUpdates(gpsProvider, 0, 0,
                        locationListenerGps);

                handler.postDelayed(gpsrunnable, 5 * 1000);

            }else
            {
                if(isNetworkEnabled) {

                    locationManager.requestLocationUpdates(networkProvider, 0, 0,
                            locationListenerNetwork);

                    handler.postDelayed(netrunnable, 5 * 1000);
                }
            }
        }
        return true;
    }

    /**
     * Only the listeners are removed; runnables already posted stay queued and still run.
     */
    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGps);
            locationManager.removeUpdates(locationListenerNetwork);
        }
    }


    /**
     * Called by gpsrunnable, so a late GPS fix cannot rerun gpsrunnable while the network stage is
     * waiting.
     */
    public void removeUpdatesGps() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGps);


        }
    }
    public void removeUpdatesNet() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerNetwork);

        }
    }

    /**
     * Receives one result per completed wait; the argument may be null when there is neither a fix
     * nor a last known location.
     */
    public abstract static class LocationResultUpdate {
        public abstract void gotLocation(Location location);
    }


    private LocationListener locationListenerGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AndroidLog.e("Location Found",
                    "locationListenerGps Dialog dismiss");
            GotoAppLocationFinderUpdate.this.location = location;
            // The fix cuts the GPS window short. Because location is now non-null, gpsrunnable
            // reports it directly and skips the network stage, running once with the newest fix
            // even if several arrive.
            handler.removeCallbacks(gpsrunnable);
            handler.post(gpsrunnable);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AndroidLog.e("Time==","totla time==Network"+ (System.currentTimeMillis() - currentTime));

            GotoAppLocationFinderUpdate.this.location = location;
            // Replaces the pending network timeout with an immediate run, so netrunnable reports
            // this fix once instead of waiting out the five seconds.
            handler.removeCallbacks(netrunnable);
            handler.post(netrunnable);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
}
