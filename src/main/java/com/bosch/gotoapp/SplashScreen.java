/*
 * Plays a bundled intro video with a skip button and a mute toggle, and opens NewHomeAct with the
 * "fromSplash" extra when the video ends or is skipped. Muting sets the music stream to 0 while
 * systemVolume keeps the level to restore later. isMute is saved under "SAVEVOLUME" whenever the
 * screen is left and is read back in onResume. A SettingsContentObserver keeps isMute, the icon
 * and systemVolume in step with volume changes made outside the button. The skip, completion and
 * onPause paths each put the stream back to systemVolume.
 */
package com.bosch.gotoapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.lormerix.library.common.AndroidLog;

public class SplashScreen extends Activity {
	private VideoView splashVideo;
	private Button btnSkipVideo;
	private Context context = null;
	private GoToApplication myApp;
	private ImageButton btnMute;
	/**
	 * True while this screen has silenced the music stream; it is written by the button handler,
	 * onResume and the observer.
	 */
	private boolean isMute = false;
	int volume = 0;
	private AudioManager manager = null;
	/**
	 * The music stream level to restore on unmute and on leaving. It is refreshed in onResume, on
	 * volume key presses, and by the observer while not muted.
	 */
	int systemVolume = 0;
	boolean saveVolume = false;
	int muteVolume = 0;
	/**
	 * Set by the mute button so the observer ignores the next two change callbacks instead of
	 * treating the button's own change as a user change.
	 */
	private boolean isMuteButtonClick = false;

	private SettingsContentObserver mSettingsContentObserver;

	private SharedPreferences preferences;

	/**
	 * Static, so one value is shared across instances; set to true on every onCreate.
	 */
	static boolean isAppupdatePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.splashscreen);

		mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
		getApplicationContext().getContentResolver().registerContentObserver(
				android.provider.Settings.System.CONTENT_URI, true,
				mSettingsContentObserver);

		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		isAppupdatePopup = true;

		AndroidLog
				.e("Widthh==",getResources().getString(R.string.myresorces_checkbox_width));

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// VIEW INITIALIZATION
		splashVideo = (VideoView) findViewById(R.id.videoSplash);
		// The path is built from the package name and the raw resource id, which is the URI form
		// VideoView accepts for bundled media.
		String uripath = "android.resource://" + getPackageName() + "/raw/" + R.raw.intro;
		splashVideo.setVideoPath(uripath);
		splashVideo.setOnCompletionListener(onSplashCompletionListener);

		myApp = GoToApplication.getInstance();
		btnSkipVideo = (Button) findViewById(R.id.btnSkipVideo);
		myApp.setTypeFace(btnSkipVideo, myApp.boschBold);

		btnSkipVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				splashVideo.pause();

				Intent intent = new Intent(context, NewHomeAct.class);
				intent.putExtra("fromSplash", true);
				startActivity(intent);
				overridePendingTransition(0, 0);

				// The observer is unregistered before the volume is restored below, so that
				// restore is not fed back into isMute or systemVolume.
				getApplicationContext().getContentResolver()
						.unregisterContentObserver(mSettingsContentObserver);

				SharedPreferences.Editor editor = preferences.edit();
				// The saved flag decides whether the next onResume starts muted.
				editor.putBoolean("SAVEVOLUME", isMute);
				editor.commit();
				// Flag 0 changes the level without showing the system volume panel.
				manager.setStreamVolume(AudioManager.STREAM_MUSIC,
						systemVolume, 0);

				finish();

			}
		});

		btnMute = (ImageButton) findViewById(R.id.btnMute);
		systemVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

		AndroidLog.e("Volume==", systemVolume + "==save volume==" + saveVolume);

		btnMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMuteButtonClick = true;

				muteVolume = manager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				saveVolume = preferences.getBoolean("SAVEVOLUME", false);

				AndroidLog.e("ON MUte Button LCick==", "Mute==" + saveVolume
						+ "==systemVolume==" + systemVolume + "===" + muteVolume);

				// The observer is removed during the change and registered again at the end of the
				// handler; isMuteButtonClick covers callbacks that still arrive after it is
				// registered again.
				getApplicationContext()
						.getContentResolver()
						.unregisterContentObserver(
								mSettingsContentObserver);
				try{
					Thread.sleep(10);	
				}catch(InterruptedException e){
					e.printStackTrace();
				}

				// With a remembered level of 0 there is nothing to unmute to, so the stream stays
				// at 0, the icon shows muted and isMute is left unchanged.
				if (systemVolume == 0) {
					manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 1);
					btnMute.setImageResource(R.drawable.btn_mute);
					AndroidLog.e("ON MUte Button LCick==", "if Mute==" + saveVolume
							+ "==systemVolume==" + systemVolume + "===" + muteVolume);

				} else {
					if (isMute) {
						// Flag 1 is AudioManager.FLAG_SHOW_UI, so button toggles show the system
						// volume panel, unlike the silent restores elsewhere.
						manager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 1);

						btnMute.setImageResource(R.drawable.btn_sound);
						isMute = false;
						AndroidLog.e("ON MUte Button LCick==", "if ==Mute==" + saveVolume
								+ "==systemVolume==" + systemVolume + "===" + muteVolume);

					} else {
						manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 1);

						btnMute.setImageResource(R.drawable.btn_mute);
						
						isMute = true;

						AndroidLog.e("ON MUte Button LCick==else ", "rlse===Mute==" + saveVolume
								+ "==systemVolume==" + systemVolume + "===" + muteVolume);
					}
				}

				getApplicationContext().getContentResolver()
						.registerContentObserver(
								android.provider.Settings.System.CONTENT_URI,
								true, mSettingsContentObserver);
				
			}
		});

	}

	/*
	 * ON VIDEO COMPLETION MOVE ON TO THE HOME SCREEN
	 */
	private MediaPlayer.OnCompletionListener onSplashCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// This is the same hand-off as skip, but the observer is not unregistered here; the
			// onPause that follows finish() unregisters it and saves and restores again.
			Intent intent = new Intent(context, NewHomeAct.class);
			intent.putExtra("fromSplash", true);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("SAVEVOLUME", isMute);
			editor.commit();
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 0);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// onPause last restored the stream to systemVolume, so reading it here recovers the
		// unmuted level even when the saved state is muted.
		systemVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		saveVolume = preferences.getBoolean("SAVEVOLUME", false);

		// The saved flag drives the mute state; saveVolume is only logged.
		isMute = preferences.getBoolean("SAVEVOLUME", false);

		AndroidLog.e("Volume", systemVolume + "==" + saveVolume);

		// Example: stream at 6 and saved mute true leads to the else branch, which sets the stream
		// to 0 and the muted icon, while systemVolume stays 6 for the later restore.
		if (systemVolume == 0) {
			btnMute.setImageResource(R.drawable.btn_mute);
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		} else {

			if (isMute) {
				isMute = true;
				btnMute.setImageResource(R.drawable.btn_mute);
				manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			} else {
				isMute = false;
				btnMute.setImageResource(R.drawable.btn_sound);
				manager.setStreamVolume(AudioManager.STREAM_MUSIC,
						systemVolume, 0);

			}

		}

		// Playback restarts on every resume because onPause pauses it.
		splashVideo.requestFocus();
		splashVideo.start();

		getApplicationContext().getContentResolver().registerContentObserver(
				android.provider.Settings.System.CONTENT_URI, true,
				mSettingsContentObserver);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// The level is read before the event is passed on, so it holds the value prior to this
		// press; the observer records the new level afterwards unless muted.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				systemVolume = manager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

			}
			return super.dispatchKeyEvent(event);

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				systemVolume = manager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
			}

			return super.dispatchKeyEvent(event);
		default:
			return super.dispatchKeyEvent(event);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (splashVideo != null && splashVideo.isPlaying()) {
			splashVideo.pause();
		}

		// Unregistering before restoring keeps the restore from reaching the observer.
		getApplicationContext().getContentResolver()
				.unregisterContentObserver(mSettingsContentObserver);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("SAVEVOLUME", isMute);
		editor.commit();
		manager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		getApplicationContext().getContentResolver()
				.unregisterContentObserver(mSettingsContentObserver);
	}

	/** ON PANEL CLOSED STOP VIDEO */
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		if (splashVideo != null && splashVideo.isPlaying()) {
			splashVideo.stopPlayback();
		}
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings an existing instance of that activity to the top and removes the
		// activities above it; "EXIT" is passed as a double.
		Intent intent = new Intent(this, GoogleExpnasionDownloaderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", 1.0);
		startActivity(intent);
		finish();
	}

	/**
	 * A non-static inner class, so it can update the outer isMute, systemVolume and btnMute
	 * directly.
	 */
	public class SettingsContentObserver extends ContentObserver {

		Context context;
		int previousVolume;
		int muteIndex = 0;

		public SettingsContentObserver(Context c, Handler handler) {
			super(handler);
			context = c;

			AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			int currentVolume = audio
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Any level above 0 counts as unmuted, so raising the volume with the keys while muted
			// clears isMute and switches the icon.
			if (currentVolume == 0) {
				isMute = true;
				btnMute.setImageResource(R.drawable.btn_mute);

			} else {

				isMute = false;
				btnMute.setImageResource(R.drawable.btn_sound);
			}

			// Example: after a button press, the first and second callbacks only advance
			// muteIndex; at 2 the counter and flag reset, so the third change updates systemVolume
			// again.
			if (isMuteButtonClick) {
				// Changes made by the mute button itself are skipped
				muteIndex++;
				if (muteIndex == 2) {
					muteIndex = 0;
					isMuteButtonClick = false;
				}
			} else {

				// Only a nonzero level reaches this assignment, so the observer never stores 0
				// into systemVolume.
				if (!isMute) {
					systemVolume = currentVolume;
				}
			}

		}
	}

}
