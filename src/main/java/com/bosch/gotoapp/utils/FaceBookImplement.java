/*
 * Shares a text and link on the user's Facebook wall through the Facebook SDK's Facebook class.
 * loginFacebook restores a saved access token and expiry from the default shared preferences. If
 * that session is valid it opens a share dialog; otherwise it starts authorization, and onComplete
 * saves the new token and opens the dialog. Posting runs in MyTask off the UI thread. An error
 * response whose message contains its own code as "(#code)" clears the saved token, so the next
 * login authorizes again.
 */
package com.bosch.gotoapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bosch.gotoapp.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lormerix.library.bean.ShareMedia;
import com.lormerix.library.common.AndroidLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookImplement implements Facebook.DialogListener {

	Activity act;
	private Facebook facebook = new Facebook(APP_ID);
	private SharedPreferences preferences;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	EditText edtSharelink;
	private RelativeLayout rlFacebookMainLayout;
	ShareMedia share;

	public FaceBookImplement(Activity activity, ShareMedia sharemedia) {
		act = activity;
		preferences = PreferenceManager.getDefaultSharedPreferences(act);
		share = sharemedia;

	}

	public Facebook getFaceBook() {
		return facebook;
	}

	public void loginFacebook() {
		loginToFacebook();

	}

	// facebook customed dailog
	private void facebookCustomedilog(ShareMedia share) {
		// The dialog closes on back or on an outside tap, and a tap on its main layout also
		// dismisses it.
		final Dialog facebookDilog = new Dialog(act, R.style.customPopup);
		facebookDilog.setCancelable(true);
		facebookDilog.setCanceledOnTouchOutside(true);
		facebookDilog.setContentView(R.layout.share_dailog);
		TextView txtHeader = (TextView) facebookDilog
				.findViewById(R.id.txtShareHeader);
		txtHeader.setText("Facebook");
		Button btnShare = (Button) facebookDilog.findViewById(R.id.btnDone);
		Button btnCancel = (Button) facebookDilog.findViewById(R.id.btnCancel);
		edtSharelink = (EditText) facebookDilog.findViewById(R.id.tweet_text);

		rlFacebookMainLayout = (RelativeLayout) facebookDilog
				.findViewById(R.id.rlMainLayout);

		// Prefills the editable message with the share text and URL on separate lines; the user
		// may edit it before posting.
		edtSharelink.setText(share.getText() + "\n" + share.getUrl());
		btnShare.setText("Post");
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the edited text at click time, then starts the post before dismissing the
				// dialog; the task's progress dialog uses the activity, so it is not tied to this
				// dialog.
				MyTask myTask = new MyTask();
				myTask.execute(edtSharelink.getText().toString());
				ConstantsValues.closekeypad(edtSharelink, act);
				facebookDilog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ConstantsValues.closekeypad(edtSharelink, act);
				facebookDilog.dismiss();
			}
		});
		rlFacebookMainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				facebookDilog.dismiss();
			}
		});
		facebookDilog.show();
		// Resize mode shrinks the dialog window to make room for the keyboard.
		facebookDilog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(act);
			progressDialog.setMessage("Posting Data...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return postToWall(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// There are three outcomes. A non-empty response without "error" counts as success. A
			// non-empty response with "error" is parsed for its code and message. null or "",
			// which postToWall returns on an exception, shows the failure toast.
			if (result != null
					&& !result.equalsIgnoreCase("")
					&& !result.contains("error")) {
				Toast.makeText(act, "Product posted on facebook wall!",
						Toast.LENGTH_SHORT).show();
			} else if (result != null && !result.equalsIgnoreCase("")) {
				FacebookReponse facebookerr = checkMessagePost(result);
				// For example, code 10 with message "(#10) Not allowed" shows " Not allowed" and
				// clears the saved token; if the marker is absent, including the parse-failure
				// defaults, nothing is shown.
				if (facebookerr.getErrorMessage().contains(
						"(#" + facebookerr.getResCode() + ")")) {
					String replacetext = facebookerr.getErrorMessage().replace(
							"(#" + facebookerr.getResCode() + ")", "");
					Toast.makeText(act, replacetext, Toast.LENGTH_SHORT)
							.show();
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("access_token");
					editor.remove("access_expires");
					editor.commit();

				}
			} else {
				Toast.makeText(act, "Failed to post on facebook wall!",
						Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is dismissed last, after whichever toast was chosen.
			if (progressDialog != null && progressDialog.isShowing()) {
				AndroidLog.d("", "Dismiss progress dialog...");
				progressDialog.dismiss();
			}
		}

	}

	private class FacebookReponse {
		/**
		 * These defaults remain when the body is not JSON or has no error object.
		 */
		private int resCode = 1;
		private String errorMessage = "";

		public int getResCode() {
			return resCode;
		}

		public void setResCode(int resCode) {
			this.resCode = resCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

	}

	private FacebookReponse checkMessagePost(String result) {
		FacebookReponse facebookReponse = new FacebookReponse();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			JSONObject error = jsonObject.getJSONObject("error");
			// optInt and optString give 0 and "" when a field is missing.
			facebookReponse.setResCode(error.optInt("code"));
			facebookReponse.setErrorMessage(error.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return facebookReponse;
	}

	private String postToWall(String message) {
		Bundle parameters = new Bundle();
		// The same text is sent as both name and message.
		parameters.putString("name", message);
		parameters.putString("message", message);

		try {
			// The "me" request runs first and its response is discarded; only the feed post's
			// response is returned.
			facebook.request("me");

			String response = facebook.request("me/feed", parameters, "POST");
			Log.e("Tests", "got response: " + response);
			if (response != null && !response.equals("")
					&& !response.equals("false")) {
				AndroidLog.e("", "Message posted to your facebook wall!");
			} else {
				AndroidLog.e("", "Blank response.");
			}
			return response;
		} catch (Exception e) {
			Log.e("", e.toString() + "");
			Log.e("", "Failed to post to wall!");
			e.printStackTrace();
			// Any exception yields "", which onPostExecute reports as a failure.
			return "";
		}

	}

	private void loginToFacebook() {
		String access_token = preferences.getString("access_token", null);
		// 0 means no expiry was saved, so the SDK's expiry is left as it is.
		long expires = preferences.getLong("access_expires", 0);

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (access_token != null) {
			facebook.setAccessToken(access_token);
			// With a valid restored session the dialog opens and authorization is skipped; a
			// missing or invalid token falls through to authorize.
			if (facebook.isSessionValid()) {
				facebookCustomedilog(share);

			}
		}

		if (!facebook.isSessionValid()) {
			String permission[] = new String[] { "email", "publish_stream",
					"publish_checkins" };
			// This object receives the result, and only onComplete acts on it.
			facebook.authorize(act, permission, this);
		}
	}

	@Override
	public void onComplete(Bundle arg0) {
		SharedPreferences.Editor editor = preferences.edit();
		// Persists the token and expiry so a later loginFacebook can skip authorization while the
		// session stays valid.
		editor.putString("access_token", facebook.getAccessToken());
		editor.putLong("access_expires", facebook.getAccessExpires());
		editor.commit();

		facebookCustomedilog(share);

	}

	@Override
	public void onFacebookError(FacebookError arg0) {

	}

	@Override
	public void onError(DialogError arg0) {

	}

	@Override
	public void onCancel() {

	}
}
