package com.lormerix.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lormerix.library.common.AndroidLog;
import com.lormerix.library.common.Constant;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and shows them when they are ready. An image name is looked up
 * in the image folder, then in the expansion file, and is otherwise downloaded; the copy stays in
 * the image folder. Built with isUrl, the name passed to DisplayImage is the image's URL itself.
 */
public class ImageLoaderLazy {

	private DecodeImages decodeImages;
	private boolean isUrl;
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view was last given; a view reused for another image ignores older loads. */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoaderLazy(Context context, int expansionVersion) {
		this(context, false, expansionVersion);
	}

	public ImageLoaderLazy(Context context, boolean isUrl, int expansionVersion) {
		decodeImages = new DecodeImages(context, expansionVersion);
		this.isUrl = isUrl;
	}

	/** A bare name is downloaded, if need be, from the web folder of the catalogue images. */
	public void DisplayImage(String name, ImageView imageView, int expansionVersion) {
		if (isUrl)
			DisplayImage(String.valueOf(name.hashCode()), name, imageView, expansionVersion);
		else
			DisplayImage(name, Constant.IMAGEDOWNLOAD_PATH + name, imageView, expansionVersion);
	}

	public void DisplayImage(final String name, final String url, final ImageView imageView,
			final int expansionVersion) {
		imageViews.put(imageView, url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(name, url, expansionVersion);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** Null when the image is nowhere to be had. */
	private Bitmap getBitmap(String name, String url, int expansionVersion) {
		try {
			File file = new File(decodeImages.folder, name);
			synchronized (name.intern()) {
				if (!isUrl)
					decodeImages.copyImagetoSDCard(name, expansionVersion);
				if (file.length() == 0)
					ImageDownloader.download(url, file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Throwable e) {
			AndroidLog.e("ImageLoaderLazy", e.toString());
			return null;
		}
	}
}
