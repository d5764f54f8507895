package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK expansion downloader library's DownloadProgressInfo (not served by any
 * registry): bytes done and in all, speed in KB/s and milliseconds left.
 */
public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;
}
