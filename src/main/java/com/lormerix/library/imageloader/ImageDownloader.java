package com.lormerix.library.imageloader;

import android.content.Context;

import com.lormerix.library.common.AndroidLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads images into the image folder.
 */
public class ImageDownloader {

	private File folder;

	public ImageDownloader(Context context) {
		folder = new DecodeImages(context).folder;
	}

	/** Saves the image at this URL under the part of the URL after its last "/". */
	public void saveImagetoSdcard(String url) {
		download(url, new File(folder, url.substring(url.lastIndexOf("/") + 1)));
	}

	/** A failed download leaves no file behind. */
	static void download(String url, File file) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					TechImages.CopyStream(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AndroidLog.e("ImageDownloader", e.toString());
			file.delete();
		}
	}
}
