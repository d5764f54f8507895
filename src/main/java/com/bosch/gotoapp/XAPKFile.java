/*
 * Holds three final values that describe one file: whether it is the main one, a version number
 * and a size.
 */
package com.bosch.gotoapp;

public class XAPKFile {
	public final boolean mIsMain;
	public final int mFileVersion;
	public final long mFileSize;

	public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}
}
