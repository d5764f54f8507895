/*
 * Starts location updates from whichever of the network and GPS providers are enabled, waits up to
 * five seconds, and hands one Location to a LocationResult callback. getLocation registers both
 * listeners and posts a shared runnable with a five-second delay. A fix from either listener
 * cancels that delayed post and runs the runnable at once. The runnable stops both listeners and
 * reports the stored fix, or the GPS provider's last known location if no fix arrived. When
 * neither provider is enabled, a dialog instead offers the location settings screen, or reports
 * the current stored location on Cancel.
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
import android.os.Message;
import android.provider.Settings;

import com.bosch.gotoapp.GoToApplication;
import com.bosch.gotoapp.R;
import com.lormerix.library.common.AndroidLog;

public class GotoAppLocationFinder {
    private static final String TAG = "MersanLocationFinder";
    private static final String IS_DISCLAIMER_SHOWN = "IS_DISCLAIMER_SHOWN";
    private LocationManager locationManager = null;
    private LocationResult locationResult = null;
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

    ProgressDialog dialogGettingLocation = null;

    long currentTime=0;

    /**
     * Single completion step, posted with a five-second delay by getLocation or at once by either
     * listener. Both listeners are stopped before reporting, so no later fix changes location
     * afterwards. With no fix stored, it falls back to the last known location of provider, which
     * is the GPS provider; that value may itself be null, and the callback receives it as is.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
           AndroidLog.e("ON RUnnable called ","ON RUnnable called ");
            removeUpdates();
            AndroidLog.e("Time==","totla time== ruunable "+ (System.currentTimeMillis() - currentTime));
            if (location == null) {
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
     * Static, so one value is shared by every instance; this class only sets it to true, when the
     * user opens the location settings.
     */
    public static boolean isLoactionScreen = false;

    public GotoAppLocationFinder(Activity context) {
        this.context = context;
        myApp = GoToApplication.getInstance();
    }

    /**
     * The caller supplies the dialog, and this class only shows and dismisses it; with the other
     * constructor it stays null and no progress indicator appears.
     */
    public GotoAppLocationFinder(Activity context, ProgressDialog dialogGettingLocation) {
        this.context = context;
        myApp = GoToApplication.getInstance();
        this.dialogGettingLocation = dialogGettingLocation;
    }

    /**
     * Always returns true, whether updates started or the settings prompt appeared. Each call
     * replaces the callback. The handlers were created on the constructing thread, so the timeout
     * and the result callback run on that thread's looper.
     */
    public boolean getLocation(LocationResult locationResult) {

        currentTime = System.currentTimeMillis();


        this.locationResult = locationResult;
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
        // Zero minimum time and distance request every update; the first fix from either provider
        // ends the wait through the shared runnable.
        if (isNetworkEnabled)
            locationManager.requestLocationUpdates(networkProvider, 0, 0,
                    locationListenerNetwork);

        if (isGpsenabled)
            locationManager.requestLocationUpdates(gpsProvider, 0, 0,
                    locationListenerGps);

        // No updates are requested and no timeout is posted here, so the callback is reached only
        // through the Cancel button.
        if (!isNetworkEnabled && !isGpsenabled) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.strDialogLocationError)
                    .setMessage(R.string.strLocationErrorMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface paramDialog, int which) {
                                    isLoactionScreen = true;
                                    okFalg = true;
                                    paramDialog.dismiss();
                                    if (dialogGettingLocation != null && dialogGettingLocation.isShowing()) {
                                        dialogGettingLocation.dismiss();
                                        // This branch posts no runnable, so only one still pending
                                        // from an earlier call can be removed here.
                                        handler.removeCallbacks(runnable);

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
                        handler.removeCallbacks(runnable);

                    }
                    dialog.dismiss();
                    // location is not reset on this path, so it is null or a fix left from an
                    // earlier call.
                    GotoAppLocationFinder.this.locationResult.gotLocation(location);
                }
            })
                    .show();
        } else {
            progressDisplay.sendEmptyMessage(0);
            location = null;
            // Five seconds in milliseconds; location was cleared just before, so the timeout
            // cannot report a fix from an earlier call.
            handler.postDelayed(runnable, 5 * 1000);
        }
        return true;
    }

    /**
     * Does nothing until getLocation has fetched the manager.
     */
    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerGps);
            locationManager.removeUpdates(locationListenerNetwork);
        }
    }

    /**
     * Receives one result per completed wait; the argument may be null when there is neither a fix
     * nor a last known location.
     */
    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * Handler to show the progress dialog while waiting for a location
     */
    private Handler progressDisplay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With the one-argument constructor the dialog is null and nothing is shown.
            if (dialogGettingLocation != null) {
                dialogGettingLocation.show();
            }
        }
    };

    private LocationListener locationListenerGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AndroidLog.e("Location Found",
                    "locationListenerGps Dialog dismiss");
            GotoAppLocationFinder.this.location = location;
            // If several fixes arrive before it runs, the runnable still runs only once, with the
            // newest stored fix.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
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
            AndroidLog.e("Time==","totla time=="+ (System.currentTimeMillis() - currentTime));

            // Handled the same way as in the GPS listener, so whichever provider reports first
            // supplies the result.
            GotoAppLocationFinder.this.location = location;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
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
