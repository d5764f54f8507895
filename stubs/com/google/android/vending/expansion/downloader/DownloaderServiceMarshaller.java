package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (not served by
 * any registry): a client's proxy that sends its requests to the service's Messenger.
 */
public class DownloaderServiceMarshaller {
	/** Client to service; replyTo is the client's messenger. */
	static final int MSG_CLIENT = 1;
	static final int MSG_PAUSE = 2;
	static final int MSG_CONTINUE = 3;

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			public void requestPauseDownload() {
				send(Message.obtain(null, MSG_PAUSE));
			}

			public void requestContinueDownload() {
				send(Message.obtain(null, MSG_CONTINUE));
			}

			/** The flags steer only a running download, and none runs without a licence. */
			public void setDownloadFlags(int flags) {
			}

			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_CLIENT);
				msg.replyTo = clientMessenger;
				send(msg);
			}

			private void send(Message msg) {
				try {
					service.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
