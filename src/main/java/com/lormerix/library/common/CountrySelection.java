/*
 * Works out the user's country, stores it under the select_country preference and reports back to
 * a GettingLocation callback along with a tag naming the screen that asked. gettingLocation starts
 * the flow. When online it asks a GotoAppLocationFinder for a fix and reverse-geocodes it on a
 * worker thread. When offline, or when no fix or no address comes back, it falls back to the SIM
 * country and then to an IP lookup over Wi-Fi. Each path posts a numbered message to the
 * progressDissmiss handler, which either runs Dataupdate to update cart, wish list, category and
 * favorites rows, or finishes without a country. The worker threads and handlers share the
 * callback, onClickTag, mLocations, locationUtils and the progress dialog through fields, so
 * gettingLocation must run first to set them.
 */
package com.lormerix.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.lormerix.library.bean.LocationUtils;
import com.lormerix.library.database.GoToDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CountrySelection {
    
    /**
     * Tag values that callers pass to gettingLocation; every branch compares onClickTag to them
     * with equals, so a caller must pass these exact strings to get screen-specific handling.
     */
    public static final String HOMESCREEN = "HomeScreen";
    public static final String SYNC ="Sync";
    public static final String MYCART ="MyCart";
    public static final String MYWISHLIST ="MyWishLIst";
    /**
     * Callback that receives the final result; it stays null until gettingLocation sets it, and
     * both handlers call it without a null check.
     */
    private com.lormerix.library.common.GettingLocation gettingLocation;
    private SharedPreferences preferences;
    private Handler handler = new Handler();
    private Activity activity;
    /**
     * Progress dialog shared by every path; createDilog makes it lazily, and the handlers dismiss
     * it except on HOMESCREEN.
     */
    private ProgressDialog dialogGettingLocation = null;
    private GotoAppLocationFinder mLocationFinder = null;
    /**
     * Result holder that each lookup path (geocoder, SIM, IP) replaces with a new instance before
     * filling in country name and code.
     */
    private LocationUtils locationUtils = null;
    /**
     * Decides which callback, popup or dialog handling each later step uses; it is set once per
     * gettingLocation call.
     */
    private String onClickTag = "";
    /**
     * Last fix from the location finder; it stays null on the offline paths, so callbacks then
     * receive a null location.
     */
    private Location mLocations = null;
    public CountrySelection(Activity activity) {
    	 this.activity=activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        
    }
    /**
     * A dialog passed in here is reused by createDilog instead of a new one, and it is also handed
     * to the location finder.
     */
    public CountrySelection(Activity activity, ProgressDialog dialogGettingLocation2) {
   	 this.activity=activity;
       preferences = PreferenceManager.getDefaultSharedPreferences(activity);
       this.dialogGettingLocation = dialogGettingLocation2;
       
   }
  
/**
 * Method is used to check the country is already selected or not
 */
    public boolean isCountrySelect() {
        // Reads the stored value; the writers below store only US, CA or MX (in whatever case they
        // received), "other", or "" after a failed database update.
        String selectedCountry = preferences.getString("select_country", "");
        AndroidLog.d("CountryDebug", "CountrySelection selected: " + selectedCountry);
        if (selectedCountry == null) {
            return false;
        }
        if (selectedCountry.equals("")) {
            return false;
        }
        // Case-insensitive, so a stored "mx" counts; a value such as "FR" is never stored because
        // the writers map non-listed countries to "other".
        if (selectedCountry.equalsIgnoreCase("US") || selectedCountry.equalsIgnoreCase("CA")||selectedCountry.equalsIgnoreCase("MX")) {
            return true;
        } else {
            return selectedCountry.equalsIgnoreCase("other");
        }
    }
    
    public boolean isCountryUSA() {
        String selectedCountry = preferences.getString("select_country", "");
       
        if (selectedCountry == null) {
            return false;
        }
      
        // Unlike isCountrySelect, this match is case-sensitive, so only the exact stored value US
        // returns true.
        if (selectedCountry.equals("US")) {
            return true;
        } else {
            return false;
           
        }    
    }
  /**
   * Method is used get the current or user location    
   */
    public void gettingLocation(GettingLocation gettingLocation,String onClickTag) {
    	// Both fields must be set before any asynchronous step runs, because the threads and
    	// handlers read them later.
    	this.onClickTag = onClickTag;
    	this.gettingLocation=gettingLocation;
        AndroidLog.d("CountryDebug", "getting location: ");
        if (Utils.isNetworkAvailable(activity)) {
            AndroidLog.d("CountryDebug", "from network ");
            
            
            // Both tag branches show the dialog and start the finder with locationUpdate as the
            // callback; the result arrives later in gotLocation.
            if(onClickTag.equals(HOMESCREEN))
            {
            	createDilog();
             
            	AndroidLog.d("CountryDebug", "from homeScreen");
            	mLocationFinder = new GotoAppLocationFinder(activity, dialogGettingLocation);
            	mLocationFinder.getLocation(locationUpdate, onClickTag);   		
            }
            
            else
            {
            	createDilog();
            	AndroidLog.d("CountryDebug", "not from homescreen");
            	mLocationFinder = new GotoAppLocationFinder(activity, dialogGettingLocation);
            	mLocationFinder.getLocation(locationUpdate, onClickTag);   		
            	
            }
            
        } else {
            AndroidLog.d("CountryDebug", "getting location alternative: ");
            // Without a network connection, a device with telephony tries the SIM country, which
            // can in turn fall back to the Wi-Fi lookup.
            if (isTelephony())
            {
            	AndroidLog.e("Telephony","true===");
                getLocationBySim();
            }	
            else
            {
            	
            	AndroidLog.e("Telephony","false===");
            	  // With no telephony and no network, the call finishes at once: HOMESCREEN gets
            	  // its callback with mLocations, SYNC gets the no-connection alert, and every
            	  // other tag gets the location-services popup.
            	  if(onClickTag.equals(HOMESCREEN))
              	  {
                  gettingLocation.onAfterGettingLocation(mLocations,HOMESCREEN);
              	  }
                else if(onClickTag.equals(SYNC))
                {	
                	
                	noInternetConnectionPopupMessage();
                }	
                else if(onClickTag.equals(MYCART))
                {	
               
                   
                	noInternetConnectionPopup();
                }	
                else if(onClickTag.equals(MYWISHLIST))
                {	
                   
                	noInternetConnectionPopup();
                }	
                else
                {
                
                	noInternetConnectionPopup();
                	
                }
            }
           
     }
    }
   
/**
 * 
 * Method is used to get location by wifi
 */
    private void getLocationBywifi() {
    	AndroidLog.d("CountryDebug","CountrySelection getLocationBywifi: ");
    	// The IP lookup is attempted only over Wi-Fi; otherwise message 3 ends the flow through
    	// sendLocation.
    	if(Utils.isWifiConnected(activity)){
    	// Also reached from the ReverseGeocode thread, so the dialog is shown on the UI thread.
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			createDilog();
    		}
    	});
       
        new LocationByWifi().start();
    	}else{
    		progressDissmiss.sendEmptyMessage(3);
    	}
    }
    
    /**
     * method is used to initialise the progress dialog
     */
    private void createDilog() {
    	AndroidLog.d("CountryDebug","dialog get location");
    	// The dialog is built once and reused; the isShowing check stops a second show when
    	// several paths call this in one flow.
    	if(dialogGettingLocation==null){
    	dialogGettingLocation = new ProgressDialog(activity);
        dialogGettingLocation.setMessage("Fetching Data...");
        dialogGettingLocation.setIndeterminate(true);
        dialogGettingLocation.setCancelable(true);
    	}
    	if(!dialogGettingLocation.isShowing()){
        dialogGettingLocation.show();
      }
    }

    /**
     * Runs on the LocationByWifi thread; every outcome ends in a handler message, 4 on success and
     * 3 on any failure.
     */
    private void parsinLocationBywifi(String LocationWifiResult) {
    	AndroidLog.d("CountryDebug","LocationWifiResult "+LocationWifiResult);
        try {

            if (LocationWifiResult != null) {
                JSONObject jsonObject = new JSONObject(LocationWifiResult);
                // A response without a "country" key makes getString throw, which the catch below
                // turns into message 3.
                String country = jsonObject.getString("country");

                SharedPreferences.Editor editor = preferences.edit();
                // The code is stored as received, so {"country":"mx"} stores "mx", while
                // {"country":"FR"} stores "other".
                if(country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA")|| country.equalsIgnoreCase("MX")){
                	editor.putString("select_country", country);
                }else {
                	 editor.putString("select_country", "other");
                }

                editor.commit();
                Utils utils = new Utils();
               
                // The code is uppercased only for the full-name lookup and the short name, after
                // the preference has already been committed.
                country = country.toUpperCase(Locale.getDefault());
                locationUtils = new LocationUtils();

                // When no full name is known for the code, the code itself is used as the country
                // name, and message 4 is sent either way.
                if (utils.getCountryFullNameFromIsocode(country) != null) {
                    locationUtils.setCountry(utils.getCountryFullNameFromIsocode(country));
                    locationUtils.setCountryShortName(country);
                    AndroidLog.e("Country", "Country== ifff" + country);
                    progressDissmiss.sendEmptyMessage(4);

                } else {
                    locationUtils.setCountry(country);
                    locationUtils.setCountryShortName(country);
                    AndroidLog.e("Country", "Country== elsee" + country);
                    progressDissmiss.sendEmptyMessage(4);

                }

            } else {
                progressDissmiss.sendEmptyMessage(3);
            }

        } catch (Exception e) {
            progressDissmiss.sendEmptyMessage(3);

        }

    }
   

    /**
     * Checks for the telephony hardware feature only; it says nothing about whether a SIM is
     * inserted or ready.
     */
    private boolean isTelephony() {
         return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

    }

    /**
     * Method is used to get location by Sim
     */
    private void getLocationBySim() {
    	AndroidLog.d("CountryDebug","CountrySelection LocationBySim");
        
        // Can be called from the ReverseGeocode thread; all results go through progressDissmiss,
        // so UI work still happens on the handler's thread.
        if (isTelephony()) {
        	TelephonyManager tpm = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
            int simState = tpm.getSimState();
            AndroidLog.e("SimState","Simstaeee==="+simState);
            switch (simState) {
            // A missing or locked SIM yields no usable country, so the Wi-Fi IP lookup is tried
            // next.
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                getLocationBywifi();
                break;
            case TelephonyManager.SIM_STATE_READY:
                // Only a ready SIM reports its country; an empty ISO sends message 3 instead of
                // storing anything.
                String iso = tpm.getSimCountryIso();
                SharedPreferences.Editor editor = preferences.edit();
                locationUtils = new LocationUtils();
                
                   locationUtils.setOperatorName(tpm.getSimOperatorName());
                    if (iso != null && iso.length() > 0) {
                    	AndroidLog.e("Country","Country=="+iso);
                    	// Example: an ISO of "ca" gives Canada with short name "ca", stores "CA"
                    	// and sends message 2.
                    	if(iso.equalsIgnoreCase("US")){
                           	locationUtils.setCountry("United States");
                           	locationUtils.setCountryShortName("us");
                           	editor.putString("select_country", iso.toUpperCase(Locale.getDefault()));
                           	editor.commit();
                           	progressDissmiss.sendEmptyMessage(2);	
                       	
                       	}else if(iso.equalsIgnoreCase("CA")){
                       		locationUtils.setCountry("Canada");
                           	locationUtils.setCountryShortName("ca");
                           	editor.putString("select_country", iso.toUpperCase(Locale.getDefault()));
                           	editor.commit();
                           	progressDissmiss.sendEmptyMessage(2);	
                       		
                       	}else if(iso.equalsIgnoreCase("MX")){
                       		locationUtils.setCountry("Mexico");
                           	locationUtils.setCountryShortName("mx");
                           	editor.putString("select_country", iso.toUpperCase(Locale.getDefault()));
                           	editor.commit();
                           	progressDissmiss.sendEmptyMessage(2);
                       		
                       	}
                    	else{
                    	
                    	Utils utils = new Utils();
                    	 // Example: "de" becomes "DE" for the name lookup, while select_country is
                    	 // set to "other".
                    	 iso = iso.toUpperCase(Locale.getDefault());

                        if (utils.getCountryFullNameFromIsocode(iso) != null) {
                            locationUtils.setCountry(utils.getCountryFullNameFromIsocode(iso));
                            locationUtils.setCountryShortName(iso);
                           
                            editor.putString("select_country", "other");
                            editor.commit();
                            AndroidLog.e("Country", "Country== ifff" + iso);
                            progressDissmiss.sendEmptyMessage(2);

                        } else {
                            locationUtils.setCountry(iso);
                            locationUtils.setCountryShortName(iso);
                            editor.putString("select_country", "other");
                            editor.commit();
                            AndroidLog.e("Country", "Country== elsee" + iso);
                            progressDissmiss.sendEmptyMessage(2);

                        }
                      } 
                    	
                    }
                    else {
                        progressDissmiss.sendEmptyMessage(3);
                    }
                break;
            default:
                // Any other SIM state, such as unknown, skips the Wi-Fi lookup and ends through
                // sendLocation.
                progressDissmiss.sendEmptyMessage(3);
            }
        } else {
               // Without telephony hardware this goes straight to the Wi-Fi lookup.
               getLocationBywifi();
        }

    }

    /**
     * Callback given to GotoAppLocationFinder; it receives either a fix or null, and the
     * home-screen popup request.
     */
    private GotoAppLocationFinder.LocationResult locationUpdate = new GotoAppLocationFinder.LocationResult() {

   /**
    * Method is used to get current location from receiver
    */
        @Override
        public void gotLocation(Location location, String tag) {
        	AndroidLog.d("CountryDebug","CountrySelection LocationUpdate ");
        	
        	GotoAppLocationFinder.isLoactionScreen=false;
        	
        	// Stored before branching so that the handlers can pass the fix to the callback later,
        	// even if the country lookup fails.
        	mLocations = location;
                
        	if (location != null) {
        	// Geocoding runs on its own thread and reports back through progressDissmiss.
        	new ReverseGeocode(location).start();
        	 } else {

                // With no fix, it tries the SIM, then Wi-Fi; with neither available, message 0
                // ends the flow while mLocations is null.
                if (isTelephony()) {
                	AndroidLog.e("Telephony","true===");
                    getLocationBySim();
                }else{
                	if(Utils.isWifiConnected(activity)){
                		AndroidLog.e("Telephony","Wifffffff===");
                		getLocationBywifi();
                	
                	}else{
                	progressDissmiss.sendEmptyMessage(0);
                	
                	}
                }	
        	 }

        }

        @Override
        public void displayPopupHome() {
        	AndroidLog.e("Telephony","HOMEEEEEE+++LOCATION SIM");
                // On the home screen the popup request is answered with a SIM-based country
                // lookup.
                getLocationBySim();
            

        }
    };


    /**
     * Runs after Dataupdate has finished; on HOMESCREEN the dialog is left showing and the
     * callback decides what to do with it.
     */
    private Handler progressDissmissAfterDatabase = new Handler() {

        public void handleMessage(Message msg) {

        	if(onClickTag.equals(CountrySelection.HOMESCREEN))
        	{
        		gettingLocation.onAfterGettingLocation(mLocations,HOMESCREEN);
        		
        	}else
        	{
        		if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
        			dialogGettingLocation.dismiss();
        		}
        		gettingLocation.onAfterGettingLocation(mLocations,onClickTag);
        		
        	}
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that built
     * this object, and messages sent from worker threads are handled there.
     */
    private Handler progressDissmiss = new Handler() {

   /**
    * Dispatches the result of a location lookup: 0 finishes without a country,
    * 1 geocoded location, 2 SIM country, 3 fallback, 4 country from the IP lookup.
    */
        public void handleMessage(Message msg) {
        	AndroidLog.d("CountryDebug","CountrySelection handleMessage: "+msg);
            if ((msg.what == 0)) {

            	if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
           		 dialogGettingLocation.dismiss();
           	   }
            	// Message 0 with no fix: HOMESCREEN and SYNC get a null location; other tags get
            	// the location-services popup.
            	if(mLocations==null){
            		if(onClickTag.equals(HOMESCREEN))
            		{
            			
            			if(onClickTag.equals(HOMESCREEN))
                    	{
                    		gettingLocation.onAfterGettingLocation(null,HOMESCREEN);
                    	}
            			
            		}
            		else if(onClickTag.equals(SYNC))
            		{
            		
            			gettingLocation.onAfterGettingLocation(null,SYNC);
            		}
            		else if(onClickTag.equals(MYCART))
            		{
                       noInternetConnectionPopup();
            		}
            		else if(onClickTag.equals(MYWISHLIST))
            		{
                       noInternetConnectionPopup();
            			
            			
            		}
            		else 
            		{
            			
            			noInternetConnectionPopup();
            		}
            		
            		
            		
            	}else{
            		
            		
            		// With a fix but no country, only HOMESCREEN gets a callback; other tags
            		// receive nothing after the dialog closes.
            		if(onClickTag.equals(HOMESCREEN))
            		{
            		gettingLocation.onAfterGettingLocation(mLocations,HOMESCREEN);
            		}
            		
            		
            	}
            	
            	
            } else if (msg.what == 1) {

               
                	
                displayLocationPopup();
            	
            	
            }
            else if (msg.what == 2) {

                
               displayCellularLocationPopup();
            }
                else if (msg.what == 3) {

                    sendLocation();
                }
                else if (msg.what == 4) {

                    displayWifiLocationPopup();
                }

            
           
        }

        
    };

    /**
     * Method is used to send the current or user location    
     */
       private void sendLocation() {
    	AndroidLog.d("CountryDebug","CountrySelection sendLocation: (may not update database)");
           switch (onClickTag) {

            // HOMESCREEN keeps the dialog open for its callback, while every other branch
            // dismisses it first.
            case CountrySelection.HOMESCREEN:
            	 gettingLocation.onAfterGettingLocation(mLocations,HOMESCREEN);
            	break;
            case CountrySelection.SYNC:
            	 if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
             		 dialogGettingLocation.dismiss();
             	 }
            	 gettingLocation.onAfterGettingLocation(mLocations,SYNC);
            	break;
            case CountrySelection.MYCART:
	      	 if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
          		 dialogGettingLocation.dismiss();
          	 }
	      	noInternetConnectionPopup();
             break;
            case CountrySelection.MYWISHLIST:
	                         
	      	if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
         		 dialogGettingLocation.dismiss();
         	 }
          noInternetConnectionPopup();
              break;
            	
            default:
              
        	if(dialogGettingLocation!=null&&dialogGettingLocation.isShowing()){
        		 dialogGettingLocation.dismiss();
        	 }
        	noInternetConnectionPopup();
        	break;
        }
            
           
    }

    /**
     * Turns a fix into a country on a background thread, because Geocoder blocks on lookups.
     */
    class ReverseGeocode extends Thread {
        Location location;

        ReverseGeocode(Location location) {
            this.location = location;

        }

   /**
    * method reverse check the country name and country code of user location
    */ 
        public void run() {
        	AndroidLog.d("CountryDebug","ReverseGeocode ");
            // Latitude and longitude are kept as strings in locationUtils and parsed back for the
            // geocoder call.
            String lat = Double.toString(location.getLatitude());
            String lng = Double.toString(location.getLongitude());

            locationUtils = new LocationUtils();
            locationUtils.setLatitude(lat);
            locationUtils.setLongitude(lng);

            AndroidLog.e("ADRESS==",location.getLatitude() + "== " + location.getLongitude());

            Geocoder gcd = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most one match, and only the first address is used.
                addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
                // The geocoder gives null, as well as an empty list, when it finds no match.
                if (addresses == null) {
                    addresses = new ArrayList<Address>();
                }
                AndroidLog.d("CountryDebug","addresses Geocode "+addresses.toString());

                // An empty list throws IndexOutOfBoundsException here, which the catch below turns
                // into the SIM fallback.
                String countryName = addresses.get(0).getCountryName();
                String countryShortNam = addresses.get(0).getCountryCode();
                locationParsing(countryName, countryShortNam, locationUtils);
                AndroidLog.d("CountrySelection", countryName + " " + countryShortNam);

                // locationParsing sets a short name only for a non-empty country code, so an
                // address without one gives message 0 instead of 1.
                if (locationUtils.getCountryShortName() != null && locationUtils.getCountryShortName().trim().length() > 0) {

                    progressDissmiss.sendEmptyMessage(1);

                } else {
                   progressDissmiss.sendEmptyMessage(0);
                }

            } catch (IOException e) {
            	 AndroidLog.d("CountryDebug","IOException ");
                 // A geocoder I/O failure falls back to the SIM country, which may then fall back
                 // to the Wi-Fi lookup.
                 getLocationBySim();
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e){
            	 AndroidLog.d("CountryDebug","IndexOutOfBounds ");
                 getLocationBySim();
            	e.printStackTrace();
            }

        }
    }
    
    /**
     * Does the IP lookup off the UI thread, because the HTTP call blocks.
     */
    class LocationByWifi extends Thread{

    	/**
         * Looks up the country of the current IP address and parses the result
         */
        @Override
        public void run() {
        	AndroidLog.d("CountryDebug","CountrySelection GettingLocationWifi");
            String LocationWifiResult = WebServiceCall.executeHttpGetForCheckUpdate(getTrackApiforWifi().getUrl());
            parsinLocationBywifi(LocationWifiResult);
        }

    }

    /**
     * Returns null until gettingLocation has taken the network path.
     */
    public GotoAppLocationFinder  getLocationFinder(){
    	return mLocationFinder;
    }

   

    /**
     * Shown only for SYNC when the device is offline and has no telephony; the user can close it
     * only with Ok.
     */
    private void noInternetConnectionPopupMessage() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Internet Connection");
			dialog.setMessage("No internet connection available.")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
	}

    
    
    /**
     * Messages 1, 2 and 4 all lead here: they show the dialog and then run the database update for
     * the new country.
     */
    private void displayCellularLocationPopup() {
   
    	createDilog();
    	new Dataupdate().run();
      }
   

    private void displayWifiLocationPopup() {
    	createDilog();
    	new Dataupdate().run();
      }

    private void displayLocationPopup() {
    	createDilog();
    	new Dataupdate().run();
      }
   

    /**
     * Rewrites stored data to match select_country and then signals progressDissmissAfterDatabase.
     */
    class Dataupdate extends Thread{

    	@Override
        public void run() {
        	
        	
    		AndroidLog.d("CountryDebug","CountrySelection Dataupdate: ");
            if (onClickTag.equals(HOMESCREEN)) {

                DataBaseUpdate db = new DataBaseUpdate(activity);
                GoToDataSource sqliteQueryHandler = new GoToDataSource(activity);
                    
                    // If the home-screen database update fails, select_country is cleared to "",
                    // so isCountrySelect returns false and the updates below read the empty value.
                    if (!db.updateDatabse(sqliteQueryHandler)) {
                        SharedPreferences.Editor editor1 = preferences.edit();
                        editor1.putString("select_country", "");
                        AndroidLog.d("CountryDebug", "Clearing country");
                        editor1.commit();
                    }

                    // The four updates share one transaction and are marked successful only if
                    // every one completes; an exception skips transactionSuccess.
                    try {
                    	sqliteQueryHandler.open();
                    	sqliteQueryHandler.startTransaction();
                        sqliteQueryHandler.updateAfterCountrySelectionCart(preferences.getString("select_country", ""));
                        sqliteQueryHandler.updateAfterCountrySelectionWishLIst(preferences.getString("select_country", ""));
                        sqliteQueryHandler.updateAfterCountrySelectionCategory();
                        sqliteQueryHandler.updateAfterCountrySelectionProductFavorites();
                        sqliteQueryHandler.transactionSuccess();
                    } catch (Exception e) {
                    	
                    	AndroidLog.d("CountryDebug", "Error Updating Database");
                    	AndroidLog.e("DDDD==",e.toString());
                    	e.printStackTrace();
                    } finally {
                    	
                        // endTransaction and close run even after a failure, and their own errors
                        // are logged so that the signal below is still sent.
                        try{
                        	sqliteQueryHandler.endTransaction();
                        	sqliteQueryHandler.close();
                        }catch(Exception e){
                        	 AndroidLog.e("close==",e.toString());
                        	e.printStackTrace();
                        	
                             
                        }
                    }
            } else {
                GoToDataSource sqliteQueryHandler1 =null;

                try {
                	sqliteQueryHandler1 = new GoToDataSource(activity);
                	sqliteQueryHandler1.open();
                	sqliteQueryHandler1.startTransaction();

                    sqliteQueryHandler1.updateAfterCountrySelectionCart(preferences.getString("select_country", ""));
                    sqliteQueryHandler1.updateAfterCountrySelectionWishLIst(preferences.getString("select_country", ""));

                    sqliteQueryHandler1.updateAfterCountrySelectionCategory();
                    sqliteQueryHandler1.updateAfterCountrySelectionProductFavorites();
                   
                    sqliteQueryHandler1.transactionSuccess();
                } catch (Exception e) {
                    AndroidLog.e("DDDD==",e.toString());
                    e.printStackTrace();
                } finally {
                	
                	// The null check covers the case where the GoToDataSource constructor itself
                	// threw.
                	if (sqliteQueryHandler1 != null) {
                	try{
                		sqliteQueryHandler1.endTransaction();
                		sqliteQueryHandler1.close();
                	}catch(Exception e){
                		 AndroidLog.e("close==",e.toString());
                		e.printStackTrace();
                    	
                         
                    }
                	}
                }


            }
            // Sent whether or not the updates succeeded, so the callback always follows a
            // Dataupdate run.
            progressDissmissAfterDatabase.sendEmptyMessage(0);
            
        }
    	
    }

    /**
     * Used for every tag other than HOMESCREEN and SYNC when no country could be found; it is not
     * cancelable, so Ok is the only way to close it.
     */
    private void noInternetConnectionPopup() {
    	
	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
	dialog.setTitle("Allow Location Services");
	dialog.setMessage("This feature requires a one-time location setup, please check your settings.")
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	AlertDialog alertDialog = dialog.create();
	alertDialog.show();
    }
	
    /**
     * A new request is built on each call; LocationByWifi reads its URL for the blocking GET.
     */
    private APIRequest getTrackApiforWifi(){
    	APIRequest request = new APIRequest("http://www.trackip.net/ip?json");
    	AndroidLog.e("Api request", request.getUrl());
    	
    	return request;
    }
    
    /**
     * Called from ReverseGeocode; it writes the preference and fills utils only when a country
     * code is present.
     */
    private void locationParsing(String countryName, String countryCode, LocationUtils utils) {

        try {

            // The status is set to OK before the code is checked, so a result without a code still
            // carries OK but no short name.
            utils.setStatus("OK");

            if (countryCode != null && !countryCode.isEmpty()) {

                SharedPreferences.Editor editor = preferences.edit();
                // As in the IP path, US, CA and MX are stored as received and any other code
                // becomes "other"; for example, "JP" stores "other" but keeps "JP" as the short
                // name.
                if(countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA")|| countryCode.equalsIgnoreCase("MX")){
                	editor.putString("select_country", countryCode);
                }else {
                	 editor.putString("select_country", "other");
                }
                utils.setCountry(countryName);
                utils.setCountryShortName(countryCode);
                editor.commit();
                
                	// The address field holds only the country name, not a street address.
                	utils.setAddress(countryName);
                
            }
        } catch (Exception e) {

        	AndroidLog.e("Exception", e.toString());
            e.printStackTrace();

        }
    }
 
}
