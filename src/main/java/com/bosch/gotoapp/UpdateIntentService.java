/*
 * Checks at most once per calendar day whether the catalog has changed since "sync_date", and
 * stores the answer as the "update_on" preference. "current_date" records the day of the last
 * check that got a non-empty response. Afterwards a Message with arg1 set to result is sent to the
 * Messenger in the "MESSENGER" extra.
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
import android.util.Log;

import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;
import com.lormerix.library.common.Utils;
import com.lormerix.library.common.WebServiceCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateIntentService extends IntentService {

	private Context context;
	private SharedPreferences preferences;
	private String currentDate;
	/**
	 * Never changed here, so the reply's arg1 is always -1.
	 */
	private int result = -1;

	public UpdateIntentService(String name) {
		super(name);
	}

	public UpdateIntentService() {
		super("Upadate service intent");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context= UpdateIntentService.this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			// The pattern yyyy-MM-dd with ENGLISH locale gives a fixed-format string that can be
			// compared with the stored one.
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			currentDate = sdf.format(new Date());

			AndroidLog.e("", "From Pref " + preferences.getString("current_date", Constant.SYNC_DATE));
			AndroidLog.e("", "same date " + preferences.getString("current_date", Constant.SYNC_DATE)
					                    .equals(currentDate));
			AndroidLog.e("", "is net Avail " + Utils.isNetworkAvailable(context));
			
			// Example: if the stored "current_date" equals today's string, no request is made. If
			// it differs, or is unset and falls back to Constant.SYNC_DATE, the check runs, but
			// only when a network is available.
			if (!preferences.getString("current_date", Constant.SYNC_DATE)
					.equals(currentDate) && Utils.isNetworkAvailable(context)) {
				AndroidLog.e("", "In Network Available ");

				String urlForSync = "http://catalog.example/V2/EPDSCategoryRetrieveService_REST.svc/Category/Get/REXROTH/"
						+ preferences.getString("sync_date", Constant.SYNC_DATE);
				AndroidLog.e("URL ", urlForSync);

				try {
					
					String response = WebServiceCall.executeHttpGetForCheckUpdate(urlForSync);
					AndroidLog.e("response ", response);
					
					if (response != null && response.length() > 0) {

						// The date is stored only after a non-empty response, so failed or empty
						// checks are tried again on the next run that day.
						preferences.edit().putString("current_date", currentDate).commit();

						// "update_on" is overwritten on each answered check.
						if (WebServiceCall.updateAvailable(response))
							preferences.edit().putBoolean("update_on", true).commit();
						else
							preferences.edit().putBoolean("update_on", false).commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {

			AndroidLog.e("", e.getMessage());
			e.printStackTrace();
		}

		Bundle bundle = intent.getExtras();

		// The reply is sent even when the check was skipped; only arg1 is set, so what stays 0.
		if (bundle != null) {
			Messenger messenger = (Messenger) bundle.get("MESSENGER");
			Message message = Message.obtain();
			message.arg1 = result;

			try {
				messenger.send(message);
			} catch (RemoteException e1) {
				Log.w(getClass().getName(), "Exception sending message", e1);
			}
		}
	}



}
