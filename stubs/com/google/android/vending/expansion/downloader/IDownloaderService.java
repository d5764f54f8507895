package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's IDownloaderService (not served by any
 * registry): what a client asks of the download service.
 */
public interface IDownloaderService {
	/** Lets the download go over a cellular network. */
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void requestPauseDownload();

	void requestContinueDownload();

	void setDownloadFlags(int flags);

	/** Registers the client's messenger; the service answers with its current state. */
	void onClientUpdated(Messenger clientMessenger);
}
