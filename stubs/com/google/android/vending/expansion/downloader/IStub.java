package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's IStub (not served by any registry): a
 * client's link to the download service.
 */
public interface IStub {
	/** The messenger on which the client receives the service's updates. */
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
