/*
 * Shows named images, first from a cache folder and then by extracting them from the APK expansion
 * zip's ProjectImages/ folder. In both cases the bitmap is decoded here and shrunk when it is very
 * large. When the name is neither cached nor extracted, it goes to ImageLoaderLazy instead. The
 * constructor opens the zip, creates the cache folder, builds ImageLoaderLazy and initialises the
 * shared ImageLoader singleton, so it must run before any DisplayImage call. The URL overload
 * skips the cache and the zip entirely.
 */
package com.lormerix.library.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lormerix.library.common.AndroidLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TechImages {

	private ImageLoaderLazy imageLoaderLazy;
	private DisplayImageOptions options;
	/**
	 * Holds extracted copies named exactly as requested, so a copy made once is reused on later
	 * calls.
	 */
	File cacheDir;
	/**
	 * Stays null if opening fails; the lookup then throws, that is caught, and display falls back
	 * to ImageLoaderLazy.
	 */
	ZipResourceFile expansionFile;
	private int expansionVersion;
	Context context;

	public TechImages(Context mcontext, int expansionVersion) {
		this.context = mcontext;
		System.gc();
		this.expansionVersion = expansionVersion;
		
		// Uses the external folder only when storage is mounted; otherwise the app's private
		// cache.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(
					android.os.Environment.getExternalStorageDirectory()
							+ "/com.lormerix.rexroth/ProjectImages/");
		else
			cacheDir = mcontext.getCacheDir();
		// Created up front because FileOutputStream in copyImageInSdCard needs the parent folder
		// to exist.
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		try {
			// The version is the main expansion version; 0 is the patch version.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(
					mcontext, expansionVersion, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		imageLoaderLazy = new ImageLoaderLazy(mcontext, expansionVersion);
		initImageLoader();

	}

	public void DisplayImage(String imageName, ImageView imageView) {
		// True means the image was handled here, so the lazy loader is skipped.
		boolean isImageFromExpansion = copyImageInSdCard(imageName, imageView);
		if (!isImageFromExpansion) {
			imageLoaderLazy.DisplayImage(imageName, imageView,
					expansionVersion);
		}
	}

	public void DisplayImage(String imageName, String url, ImageView imageView) {
		imageLoaderLazy.DisplayImage(imageName, url, imageView,
				expansionVersion);
	}

	/** copies the image out of the expansion file into the cache folder if needed and displays it **/

	private boolean copyImageInSdCard(String sdCardimagename,
			ImageView imageView) {
		// Returned to DisplayImage: true stops the lazy-loader fallback, false triggers it.
		boolean isImageFromExpansion = false;

		File sdCardfile = new File(cacheDir, sdCardimagename);

		// A zero-length file counts as missing, so an empty leftover is extracted again.
		if (sdCardfile.exists() && sdCardfile.length() > 0) {

			if (sdCardfile.exists() && sdCardfile.length() > 0) {
				Bitmap bitmap = decodeFile(sdCardfile);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
			}
			// True even if decoding gave null, so a cached but undecodable file is never retried
			// remotely.
			isImageFromExpansion = true;
		} else {
			try {
				// Get an input stream for a specific
				// file inside the primary asset pack.
				// The path to the resource has must be fully
				// qualified as if it was a path inside a
				// zip file.
				InputStream fileIs = null;
				// The entry path must include the ProjectImages/ prefix; the name is trimmed
				// first.
				fileIs = expansionFile
						.getInputStream("ProjectImages/"
								+ sdCardimagename.trim());// it has to
															// appear
															// with full
															// path on
															// zip
															// file,
															// other way
															// not found
				if (fileIs != null) {
					AndroidLog.e("Expansion", "Expansion");
					try {
						OutputStream out = new FileOutputStream(sdCardfile);
						try {
							TechImages.CopyStream(fileIs, out);
						} finally {
							out.close();
						}
					} catch (Exception e) {
						// Removes the partial copy, which would otherwise pass the length check
						// later and be shown truncated.
						sdCardfile.delete();
						// Rethrown to the outer Throwable catch, which reports false.
						throw e;
					} finally {
						fileIs.close();
					}
					isImageFromExpansion = true;

					if (sdCardfile.exists() && sdCardfile.length() > 0) {
						Bitmap bitmap = decodeFile(sdCardfile);
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
					}
				}

			} catch (Throwable throwable) {
				// Any failure here, including out-of-memory or the null zip, returns false so the
				// caller uses the lazy loader.
				isImageFromExpansion = false;
				try {
					throwable.printStackTrace();
					AndroidLog.e("Exception", throwable.toString());
				} catch (Throwable ex) {
					ex.printStackTrace();
					if (ex instanceof OutOfMemoryError) {
						isImageFromExpansion = false;
					}
				}

			}
		}
		return isImageFromExpansion;
	}

	/**
	 * Copies until end of stream. Any exception ends the copy and is rethrown unchecked, so the
	 * caller can drop the partial output. Neither stream is closed here; the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			// Copies in 1024-byte chunks until read returns -1.
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void initImageLoader() {
		// Default 2 MB; on API 5+ one eighth of the memory class, using integer division: 64 gives
		// 8 MB, 24 gives 3 MB.
		int memoryCacheSize = 2 * 1024 * 1024;
		if (Build.VERSION.SDK_INT >= 5)
			memoryCacheSize = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass() / 8 * 1024 * 1024;
		// Five lower-priority threads, LIFO so the most recent requests load first, one size per
		// image in memory, MD5 file names on disk.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(memoryCacheSize)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	private int dpToPx(int dp) {
		final float scale = context.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Example: at density 2.0, 700 dp gives 1400 px.
		return Math.round((float) dp * scale);
	}

	private Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;

			FileInputStream fis = new FileInputStream(f);
			Bitmap b;
			try {
				// Reads the whole file into one array and decodes from it.
				byte[] buf = new byte[(int) f.length()];
				fis.read(buf);
				b = BitmapFactory.decodeByteArray(buf, 0, buf.length,
						options);
			} finally {
				fis.close();
			}
			if (b != null) {
				AndroidLog.e("Length==", b.getWidth() + "==" + b.getHeight());
				// Only bitmaps wider or taller than 2048 px are scaled, to fit a 700 dp square.
				if (b.getWidth() > 2048 || b.getHeight() > 2048) {
					int width = b.getWidth();
					int height = b.getHeight();
					int screenWidth = dpToPx(700);
					float scaleWidth = ((float) screenWidth) / width;
					float scaleHeight = ((float) screenWidth) / height;
					// Keeps the smaller ratio so both sides fit: 4000x3000 at density 2 gives
					// 0.35, producing 1400x1050.
					if (scaleWidth > scaleHeight) {
						scaleWidth = scaleHeight;
					}
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleWidth);
					Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, width,
							height, matrix, true);
					System.gc();
					return resizedBitmap;
				} else {
					System.gc();
					return b;
				}
			} 
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any caught error or when decoding yields null.
		return null;
	}

}
