/*
 * Runs a catalog sync on the IntentService worker thread. With a network connection, it asks the
 * server whether anything changed since the stored "sync_date". If so, it downloads category JSON
 * and product JSON and hands both to WebServiceCall.updateDatabase. The outcome goes back through
 * the Messenger in the "MESSENGER" extra: what is one of the sync codes, obj is isSuccess and arg1
 * is result.
 */
package com.bosch.gotoapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;
import com.lormerix.library.common.WebServiceCall;
import com.lormerix.library.database.GoToDataSource;

import org.json.JSONObject;

public class SyncService extends IntentService {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Never changed in this class, so arg1 is always -1.
	 */
	private int result = -1;

	/**
	 * Values sent in message.what. DISABLE_SYNC covers an empty check response and the no-update
	 * case, while ENABLE_SYNC covers every path after an update was found.
	 */
	private int NO_INTERNET = 101;
	private int DISABLE_SYNC = 102;
	private int ENABLE_SYNC = 103;
	/**
	 * If an exception is thrown before this is assigned, what carries the value it last held,
	 * which is 0 on a fresh instance.
	 */
	private int SYNC_MESSAGES;
	private boolean isSuccess;

	public SyncService(String name) {
		super(name);
	}

	/**
	 * The no-argument constructor lets the system create the service.
	 */
	public SyncService() {
		super("Upadate service intent");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			context = SyncService.this;
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			if (Utils.isNetworkAvailable(context)) {

				// A missing "sync_date" falls back to Constant.SYNC_DATE; the same date is used in
				// all three requests.
				String urlForSync = "http://catalog.example/V2/EPDSCategoryRetrieveService_REST.svc/Category/Get/REXROTH/"
						+ preferences.getString("sync_date", Constant.SYNC_DATE);
				AndroidLog.e("URL ", urlForSync);
				String response = WebServiceCall.executeHttpGetForCheckUpdate(urlForSync);

				if (response != null && response.length() > 0) {

					// When an update exists, isSuccess ends true only if both JSON objects are
					// non-empty and updateDatabase returns true; all of these paths report
					// ENABLE_SYNC.
					if (WebServiceCall.updateAvailableButtonclick(response)) {
						
						long currentTime = System.currentTimeMillis();
						
						JSONObject categoryjson = WebServiceCall
								.executeHttpGetJson("http://catalog.example/V2/EPDSCategoryRetrieveService_REST.svc/Category/CategoryCategories/REXROTH/"
										+ preferences.getString("sync_date", Constant.SYNC_DATE));
						
						AndroidLog.e("Webservice response time:","" + (System.currentTimeMillis() - currentTime));

						
						long time = System.currentTimeMillis();

						if (categoryjson.length() > 0) {

							JSONObject productJson = WebServiceCall
									.executeHttpGetJson("http://catalog.example/V2/EPDSProductRetrieveService_REST.svc/Product/Search/REXROTH?SearchString="
											+ preferences.getString("sync_date", Constant.SYNC_DATE));
							
							AndroidLog.e("Webservice response time:","" + (System.currentTimeMillis() - time));

							if (productJson.length() > 0) {

								// The country comes from preferences and is empty when unset.
								WebServiceCall.setSelectCountry(preferences.getString("select_country", ""));
								boolean date = WebServiceCall.updateDatabase(context,categoryjson, productJson, new GoToDataSource(context));
								if (date) {
									///set isSuccess is true 
									
									isSuccess = true;
									SYNC_MESSAGES = ENABLE_SYNC;
									
									
								}else{

									isSuccess = false;
									SYNC_MESSAGES = ENABLE_SYNC;
								}
							} else {
								isSuccess = false;
								SYNC_MESSAGES = ENABLE_SYNC;
							}

						} else {

							/* Enable Sync */
							isSuccess = false;
							SYNC_MESSAGES = ENABLE_SYNC;

						}

					} else {

						// Having no update counts as success, reported with DISABLE_SYNC.
						isSuccess = true;
						SYNC_MESSAGES = DISABLE_SYNC;

					}

				} else {

					/* Disable Sync */
					isSuccess = false;
					SYNC_MESSAGES = DISABLE_SYNC;
				}

			} else {
				/*
				 * Disable Sync
				 * 
				 * IF comes here Internet off or network off
				 */
				isSuccess = false;
				SYNC_MESSAGES = NO_INTERNET;

			}
		} catch (Exception e) {

			// Any exception lands here; isSuccess becomes false and SYNC_MESSAGES is left as it
			// was.
			e.printStackTrace();
			isSuccess = false;

		}
		

		
		Bundle bundle = intent.getExtras();

		// The reply is sent whatever the outcome, but only when the intent carries extras.
		if (bundle != null) {

			Messenger messenger = (Messenger) bundle.get("MESSENGER");
			Message message = Message.obtain();
			message.arg1 = result;
			// isSuccess is autoboxed to Boolean for obj.
			message.obj = isSuccess;
			message.what = SYNC_MESSAGES;

			// A failed send is ignored.
			try {
				messenger.send(message);
			} catch (RemoteException e1) {

			}
		}

	}
}
