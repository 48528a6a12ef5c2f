/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows pictures from http(s) URLs or local file paths in views: read and decoded (at most about 800 px a side) on a
 * background thread, shown on the main thread. Loads count in HttpUtils.inFlight().
 */
public class BitmapUtils {
	private static final int MAX_SIZE = 800;
	/** The URI each view was last asked to show, so a late load does not overwrite a newer one. */
	private static final Map<View, String> SHOWING = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		config.setLoadingDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.setLoadFailedDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.setBitmapConfig(bitmapConfig);
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** Shows the loading drawable, then hands the picture (or the failure) to callBack, or to a default one when null. */
	public <T extends View> void display(final T container, final String uri, DefaultBitmapLoadCallBack<T> callBack) {
		final DefaultBitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		SHOWING.put(container, uri);
		if (uri == null || uri.length() == 0) {
			cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		cb.setDrawable(container, config.getLoadingDrawable());
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.IN_FLIGHT.incrementAndGet();
		// Every call reads and decodes the picture anew. Unlike xUtils, this stub keeps no memory
		// or disk cache, so the callback always gets BitmapLoadFrom.URI.
		HttpUtils.EXECUTOR.execute(new Runnable() {
			public void run() {
				byte[] data = null;
				Bitmap bitmap = null;
				try {
					data = read(uri);
					bitmap = decode(data, config.getBitmapConfig());
				} catch (Exception e) {
					Log.w("BitmapUtils", uri + ": " + e);
				}
				final long size = data == null ? 0 : data.length;
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					public void run() {
						try {
							if (!uri.equals(SHOWING.get(container))) {
								return;
							}
							SHOWING.remove(container);
							if (result != null) {
								cb.onLoading(container, uri, config, size, size);
								cb.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
							} else {
								cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
							}
						} finally {
							HttpUtils.IN_FLIGHT.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private static byte[] read(String uri) throws IOException {
		HttpURLConnection conn = null;
		InputStream in;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				conn.disconnect();
				throw new IOException("HTTP " + code);
			}
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Decodes the picture, halving its size until neither side is above MAX_SIZE; null if it is no picture. */
	private static Bitmap decode(byte[] data, Bitmap.Config bitmapConfig) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
