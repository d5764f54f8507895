/*
 * Posts tweets through one twitter4j client given the consumer keys, splitting the OAuth sign-in
 * into a request-token step and a later access-token step. twitterLogin fetches the request token
 * off the main thread and keeps it in requestToken for the caller to pair with the verifier. Each
 * post sets the stored access token on the client, sends the status in the background and shows
 * the outcome as a toast.
 */
package com.bosch.gotoapp.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bosch.gotoapp.BrowserActivity;
import com.lormerix.library.bean.ResourceTreeBean;
import com.lormerix.library.bean.ShareMedia;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Tweets through twitter4j. twitterLogin opens the sign-in page in BrowserActivity for request
 * code 0; the caller trades the returned oauth_verifier for the access token and keeps it in the
 * default preferences, where tweetPost reads it.
 */
public class TwitterImplement {

	/** placeholders for the app's own keys */
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * BrowserActivity ends the sign-in on any URL starting with this value, so it must match the
	 * callback passed to getOAuthRequestToken.
	 */
	public static final String CALLBACK_URL = "oauth://twitter";

	private final Activity activity;
	private final Twitter twitter;
	/**
	 * Null until twitterLogin's background step succeeds; getRquestToken returns whatever is
	 * there.
	 */
	private RequestToken requestToken;

	public TwitterImplement(Activity activity) {
		this.activity = activity;
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public RequestToken getRquestToken() {
		return requestToken;
	}

	public void twitterLogin() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					// A network call, so it runs in doInBackground; returning null signals success
					// to onPostExecute, any other value is the error text.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					return null;
				} catch (TwitterException e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (error == null) {
					// requestToken is read only on the success path, right after it was set.
					activity.startActivityForResult(new Intent(activity, BrowserActivity.class)
							.putExtra("about_link", requestToken.getAuthenticationURL()), 0);
				} else {
					Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	public void tweetPost(ResourceTreeBean bean) {
		// The status is the name and the file name on two lines.
		post(bean.getName() + "\n" + bean.getOrgFileName());
	}

	public void tweetPost(ShareMedia share) {
		post(share.getText() + "\n" + share.getUrl());
	}

	private void post(final String status) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The token is set on the shared client before every post, so a newer stored token
		// replaces the previous one.
		twitter.setOAuthAccessToken(new AccessToken(preferences.getString("access_token_twitter", ""),
				preferences.getString("access_token_secret_twitter", "")));
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					twitter.updateStatus(status);
					// The returned text becomes the toast, on success and on error alike.
					return "Posted";
				} catch (TwitterException e) {
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String message) {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}.execute();
	}
}
