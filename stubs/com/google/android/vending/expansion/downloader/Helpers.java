package com.google.android.vending.expansion.downloader;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for the APK expansion downloader library's Helpers (not served by any registry):
 * expansion file names and presence, and the texts of the download screen.
 */
public class Helpers {
	private static final String[] STATE_TEXTS = { "Waiting to start",
			"Looking for the download", "Connecting to the server",
			"Downloading", "Download complete", "Download paused",
			"Wi-Fi is off: download over the mobile network?",
			"Download over the mobile network?",
			"Paused while roaming", "Paused: storage is unavailable",
			"Download failed: the app could not be licensed",
			"Download failed: the download could not be found",
			"Download cancelled", "Download failed" };

	/** main.&lt;version&gt;.&lt;package&gt;.obb or patch.&lt;version&gt;.&lt;package&gt;.obb */
	public static String getExpansionAPKFileName(Context c, boolean mainFile,
			int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "."
				+ c.getPackageName() + ".obb";
	}

	/**
	 * Whether the file is in &lt;external storage&gt;/Android/obb/&lt;package&gt;/ with the given
	 * size; a file of another size is deleted when asked.
	 */
	public static boolean doesFileExist(Context c, String fileName,
			long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + c.getPackageName() + "/" + fileName);
		if (file.exists()) {
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}

	/** The text of an IDownloaderClient.STATE_* value. */
	public static String getDownloaderStringResourceIDFromState(int state) {
		return STATE_TEXTS[state - IDownloaderClient.STATE_IDLE];
	}

	/** e.g. "12.50MB / 59.26MB" */
	public static String getDownloadProgressString(long overallProgress,
			long overallTotal) {
		return String.format("%.2fMB / %.2fMB", overallProgress / 1048576f,
				overallTotal / 1048576f);
	}

	public static String getSpeedString(float kilobytesPerSecond) {
		return String.format("%.2f", kilobytesPerSecond);
	}

	/** Milliseconds as h:mm:ss, or m:ss under an hour. */
	public static String getTimeRemaining(long millis) {
		long s = millis / 1000;
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format("%d:%02d", s / 60, s % 60);
	}
}
