package com.dc.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dc.yatudc.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews. Loaded bitmaps stay in a memory cache (LruCache, an eighth
 * of the heap), so a url already loaded shows at once.
 */
public class ImageCache {

	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};

	private static final ExecutorService sLoader = Executors.newFixedThreadPool(3);

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows defaultRes in imageView, then the image at url once it has loaded. The view remembers
	 * the url it last asked for, so when it is reused for another url (list rows) a late answer
	 * for the old url is dropped. An empty url, or one that fails to load, leaves the default.
	 * Call on the main thread.
	 */
	public static void displayImage(final String url, final ImageView imageView, int defaultRes) {
		imageView.setTag(R.id.image_cache_url, url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defaultRes);
			return;
		}
		Bitmap cached = sMemoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultRes);
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				sMemoryCache.put(url, bitmap);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag(R.id.image_cache_url))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads and decodes the image; null when the request fails or the data is no image.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
