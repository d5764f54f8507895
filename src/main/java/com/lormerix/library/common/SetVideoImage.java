/*
 * Runs as an AsyncTask executed with the video URL as its single parameter. onPreExecute hides the
 * play button, clears the click handlers and shows the loading text. doInBackground picks the
 * cache folder, optionally fetches the title, derives the thumbnail address and returns a cached
 * or freshly downloaded bitmap decoded at reduced size. onPostExecute installs that bitmap and the
 * click handlers. The context is a static field shared by every instance, so the context of the
 * most recently constructed task is the one used everywhere.
 */
package com.lormerix.library.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a YouTube thumbnail in the background and caches it on external storage, or in the app
 * cache when that is not mounted. It then shows the thumbnail, with click handlers that open the
 * video URL. With isFromMyResource it also fetches and shows the video title.
 */
public class SetVideoImage extends AsyncTask<String, Void, Bitmap>
{
	ImageView imgVideo;
	private ImageButton imgbtnVideoPlay = null;
	private String url;
	private static Context context;
	private TextView txtviewLoading, txtVideoHeader;
	File cacheDir;
	private LinearLayout llVideoHeader;
	private String title;
	/**
	 * Stays false with the six-argument constructor, so no title is fetched or shown.
	 */
	private boolean isFromMyResource;

	public SetVideoImage(TextView txtviewLoading, TextView txtVideoHeader, ImageButton imgbtnVideoPlay,
			ImageView imgVideo, LinearLayout llVideoHeader, Context context)
	{
		this.txtviewLoading = txtviewLoading;
		this.txtVideoHeader = txtVideoHeader;
		this.imgbtnVideoPlay = imgbtnVideoPlay;
		this.imgVideo = imgVideo;
		this.llVideoHeader = llVideoHeader;
		SetVideoImage.context = context;
	}

	public SetVideoImage(TextView txtviewLoading, TextView txtVideoHeader, ImageButton imgbtnVideoPlay,
			ImageView imgVideo, LinearLayout llVideoHeader, Context context, boolean isFromMyResource)
	{
		this.txtviewLoading = txtviewLoading;
		this.txtVideoHeader = txtVideoHeader;
		this.imgbtnVideoPlay = imgbtnVideoPlay;
		this.imgVideo = imgVideo;
		this.llVideoHeader = llVideoHeader;
		SetVideoImage.context = context;
		this.isFromMyResource = isFromMyResource;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		imgbtnVideoPlay.setVisibility(View.GONE);
		imgbtnVideoPlay.setOnClickListener(null);
		imgVideo.setOnClickListener(null);
		txtviewLoading.setVisibility(View.VISIBLE);
		imgVideo.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected Bitmap doInBackground(String... params)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory()
					+ "/.com.example.catalog/.DownLoadProjectImages/");
		}
		else
		{
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists())
		{
			// If the folder cannot be created, opening the output file below throws and the task
			// returns null.
			cacheDir.mkdirs();
		}

		try
		{
			// url keeps the original address for the click handlers, while vidUrl is rewritten
			// into the thumbnail address.
			this.url = params[0];
			String vidUrl = params[0];
			if(isFromMyResource)
			{
				title = getTitleQuietly(url);
			}
			String fileName = "";
			if (vidUrl.contains("/"))
			{
				fileName = vidUrl.substring(vidUrl.lastIndexOf("/") + 1, vidUrl.length());
			}

			vidUrl = "http://img.youtube.com/vi/" + fileName.trim() + "/hqdefault.jpg";

			// The cache file name is the decimal String.hashCode of the thumbnail address, which
			// can be negative.
			String urlHashKey = String.valueOf(vidUrl.hashCode());

			File file = new File(cacheDir, urlHashKey);

			// An empty file counts as a cache miss.
			if (file.exists() && file.length() > 0)
			{
				Bitmap bitmap = decodeFile(file);
				if (bitmap != null)
				{
					return bitmap;
				}
			}
			// A missing or undecodable cache file is downloaded again.
			{
				HttpURLConnection httpConnection = (HttpURLConnection) (new URL(vidUrl).openConnection());
				httpConnection.setConnectTimeout(30000);
				httpConnection.setReadTimeout(30000);
				httpConnection.setInstanceFollowRedirects(true);
				InputStream is = null;
				OutputStream output = null;
				int expectedLength = -1;
				try
				{
					is = httpConnection.getInputStream();
					// getContentLength returns -1 when the server sends no length, which skips the
					// size check below.
					expectedLength = httpConnection.getContentLength();

					output = new FileOutputStream(file);
					// CopyStream ends silently on a read or write error, leaving whatever was
					// written so far.
					CopyStream(is, output);
				}
				finally
				{
					// The nested finally closes the input stream and disconnects even if closing
					// the output throws.
					try
					{
						if (output != null) output.close();
					}
					finally
					{
						if (is != null) is.close();
						httpConnection.disconnect();
					}
				}

				// An incomplete download is not kept as a cache entry.
				if (expectedLength >= 0 && file.length() != expectedLength)
				{
					file.delete();
					return null;
				}

				return decodeFile(file);
			}
		}
		catch (Exception e)
		{
			// Any failure yields null, which onPostExecute treats as no image.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		// With a null bitmap the views stay as onPreExecute left them: loading text shown, play
		// button hidden and no click handlers.
		if (bitmap != null)
		{
			imgVideo.setImageBitmap(bitmap);
			txtviewLoading.setVisibility(View.GONE);
			imgVideo.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
			
			imgbtnVideoPlay.setVisibility(View.VISIBLE);
			imgbtnVideoPlay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
			
			if(isFromMyResource)
			{
				// Posted so it runs after imgVideo has been laid out and getWidth returns its real
				// width. The header is sized to that width and placed centered above the image.
				imgVideo.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								imgVideo.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ABOVE, imgVideo.getId());
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						llVideoHeader.setLayoutParams(layoutParams);
					}
				});
				
				if (title != null)
				{
					txtVideoHeader.setText(title);
					llVideoHeader.setVisibility(View.VISIBLE);
				} else
				{
					llVideoHeader.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called with the full video URL, it asks the YouTube oEmbed endpoint for JSON and returns its
	 * title field. It returns null when the argument is null, when no network is available or when
	 * any step throws. It does network I/O, so it is called from doInBackground.
	 */
	public static String getTitleQuietly(String videoId)
	{
		try
		{
			if (videoId != null && Utils.isNetworkAvailable(context))
			{
					String oenmbed_url = "http://www.youtube.com/oembed?url=" + videoId + "&format=json";
					String response = Utils.getResponseString(oenmbed_url);
					JSONObject jsonObj = new JSONObject(response);
					return jsonObj.getString("title");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, without closing either stream; the caller
	 * closes them.
	 */
	public void CopyStream(InputStream is, OutputStream os)
	{
		final int buffer_size = 1024;
		try
		{
			byte[] bytes = new byte[buffer_size];
			for (;;)
			{
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) break;
				os.write(bytes, 0, count);
			}
		}
		catch (Exception ex)
		{
		}
	}

	private Bitmap decodeFile(File dest)
	{

		try
		{

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size, without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(dest);
			BitmapFactory.decodeStream(boundsStream, null, o);
			boundsStream.close();

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 200;
			// Halves both sides while each half stays at least 200. Example: 1280x720 halves once
			// to 640x360, then 360/2=180 is below 200, so the scale is 2. A 480x360 image keeps a
			// scale of 1.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true)
			{
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			FileInputStream fileInputStream = new FileInputStream(dest);
			Bitmap b1 = BitmapFactory.decodeStream(fileInputStream, null, o2);
			fileInputStream.close();
			return b1;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
