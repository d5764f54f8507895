package com.lormerix.library.imageloader;

import android.content.Context;
import android.os.Environment;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lormerix.library.common.AndroidLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies catalogue images out of the expansion file into the image folder that TechImages and
 * ImageLoaderLazy read.
 */
public class DecodeImages {

	private Context context;
	private ZipResourceFile expansionFile;
	File folder;

	public DecodeImages(Context context) {
		this.context = context;
		// The same folder as TechImages: external storage when mounted, else the cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			folder = new File(Environment.getExternalStorageDirectory() + "/com.lormerix.rexroth/ProjectImages/");
		else
			folder = context.getCacheDir();
		folder.mkdirs();
	}

	/** Also opens the expansion file of this version at once. */
	public DecodeImages(Context context, int expansionVersion) {
		this(context);
		getExpansionFile(expansionVersion);
	}

	/** Null when the expansion file cannot be opened. */
	private ZipResourceFile getExpansionFile(int expansionVersion) {
		if (expansionFile == null) {
			try {
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, expansionVersion, 0);
			} catch (Exception e) {
				AndroidLog.e("DecodeImages", e.toString());
			}
		}
		return expansionFile;
	}

	/**
	 * Copies ProjectImages/imageName from the expansion file into the image folder, unless a
	 * non-empty copy is there already.
	 */
	public void copyImagetoSDCard(String imageName, int expansionVersion) {
		File file = new File(folder, imageName);
		if (file.length() > 0 || getExpansionFile(expansionVersion) == null)
			return;
		InputStream in = null;
		OutputStream out = null;
		boolean copied = false;
		try {
			in = expansionFile.getInputStream("ProjectImages/" + imageName.trim());
			if (in != null) {
				out = new FileOutputStream(file);
				TechImages.CopyStream(in, out);
				out.close();
				copied = true;
				in.close();
			}
		} catch (Exception e) {
			AndroidLog.e("DecodeImages", e.toString());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (!copied)
				file.delete();
		}
	}
}
