package com.lormerix.library.common;

/**
 * Values shared across screens.
 */
public class Constant {

	/** Row picked in the share and media lists. */
	public static int CUR_POSITION = 0;

	/** Folder part of the image URLs, set while the categories are read. */
	public static String IMAGEDOWNLOAD_PATH = "";

	/** Date of the bundled catalogue, in the yyyy-MM-dd form the catalogue service takes. */
	public static String SYNC_DATE = "2024-01-01";
}
