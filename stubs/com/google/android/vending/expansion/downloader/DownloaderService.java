package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the APK expansion downloader library's DownloaderService (not served by any
 * registry). A download first needs a licence from the app store's licence server, which is not
 * rebuilt: its stand-in here always refuses, so a started download ends in
 * STATE_FAILED_UNLICENSED and nothing is fetched. Clients bind to it and get its state.
 */
public class DownloaderService extends Service {
	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client;
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT)
				client = msg.replyTo;
			else if (msg.what == DownloaderServiceMarshaller.MSG_PAUSE)
				state = IDownloaderClient.STATE_PAUSED_BY_REQUEST;
			else if (msg.what == DownloaderServiceMarshaller.MSG_CONTINUE)
				requestLicence();
			report();
		}
	});

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestLicence();
		report();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	/** The licence server's stand-in: it always refuses. */
	private void requestLicence() {
		state = IDownloaderClient.STATE_FAILED_UNLICENSED;
	}

	private void report() {
		if (client == null)
			return;
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE, state, 0));
		} catch (RemoteException e) {
			client = null;
		}
	}
}
