package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip-file library's ZipResourceFile (not served by any
 * registry): the entries of the app's expansion zips, read with java.util.zip. A patch file's
 * entry wins over the main file's.
 */
public class ZipResourceFile {
	private final List<ZipFile> zips = new ArrayList<ZipFile>();

	ZipResourceFile(List<File> mainThenPatch) throws IOException {
		for (File file : mainThenPatch)
			zips.add(0, new ZipFile(file));
	}

	/** The entry at the given path inside the zip (e.g. "ProjectImages/a.png"), or null. */
	public InputStream getInputStream(String assetPath) throws IOException {
		for (ZipFile zip : zips) {
			ZipEntry entry = zip.getEntry(assetPath);
			if (entry != null)
				return zip.getInputStream(entry);
		}
		return null;
	}
}
