/*
 * Shows server images in ImageViews through three layers: DisplayImage checks the memory cache,
 * and on a miss shows the stub and hands the work to a pool of three threads. The pool's getBitmap
 * first decodes a cached file, otherwise downloads into that file and decodes it. The result is
 * posted back to the main thread. mImageViews records the last url asked for each view, so a
 * reused view never takes an older image.
 */
package com.selritra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the server: from memory, else from a file cache in the app's cache folder,
 * else fetched off the main thread. A view shows only the last url asked for it.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer in use drop out of the map.
	 */
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mCacheDir;

	public ImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	public void DisplayImage(final String url, int stubId, final ImageView imageView) {
		// Recorded before any early return, so even a memory hit replaces an older request still
		// running for this view.
		mImageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = getBitmap(url);
				if (fetched == null) {
					return;
				}
				// Cached even when the view has moved on to another url, so a later request is
				// served from memory.
				mMemoryCache.put(url, fetched);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; a view asked again for a different url
						// meanwhile keeps that newer request.
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The cache file is named by the url's hash code, so the same url always finds the same
		// file.
		File file = new File(mCacheDir, String.valueOf(url.hashCode()));
		// decodeFile gives null for a missing or unreadable file, which leads to the download.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			connection.disconnect();
			// Still null if the downloaded bytes are not an image; the file is then kept.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			Log.e(TAG, "Error: " + e);
			// Drops a partly written file, so the next request downloads it again rather than
			// decoding a broken copy.
			file.delete();
			return null;
		}
	}
}
