package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's DownloaderClientMarshaller (not served by
 * any registry): starts the download service and links a client to it over Messengers.
 */
public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	private static final int DOWNLOAD_REQUIRED = 1;
	/** Service to client: the download state is in arg1. */
	static final int MSG_STATE = 1;

	/**
	 * Which files are to be fetched comes only with the app store's licence, so the service is
	 * always started to ask for it.
	 */
	public static int startDownloadServiceIfRequired(Context context,
			PendingIntent notificationClient, Class<? extends Service> serviceClass)
			throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client,
			final Class<? extends Service> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_STATE)
					client.onDownloadStateChanged(msg.arg1);
			}
		});
		final ServiceConnection connection = new ServiceConnection() {
			/** A service that gives no binder gives the client nothing to talk to. */
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null)
					client.onServiceConnected(new Messenger(service));
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {
			public Messenger getMessenger() {
				return messenger;
			}

			/** Binds only to a running service: connecting starts no download. */
			public void connect(Context c) {
				c.bindService(new Intent(c, serviceClass), connection, 0);
			}

			public void disconnect(Context c) {
				c.unbindService(connection);
			}
		};
	}
}
