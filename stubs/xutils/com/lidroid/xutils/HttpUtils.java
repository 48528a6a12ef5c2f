/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests and downloads over HttpURLConnection on background threads; the callback hears of them on the main thread.
 */
public class HttpUtils {
	/**
	 * An unbounded cached pool, so every request starts at once; xUtils runs its requests on a
	 * small pool, three threads by default.
	 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	static final AtomicInteger IN_FLIGHT = new AtomicInteger();

	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	/** Requests, downloads and BitmapUtils loads started whose last callback is not yet delivered: tests idle the main looper until it is 0. */
	public static int inFlight() {
		return IN_FLIGHT.get();
	}

	/** GET: the parameters go in the query string; POST: a form body, or multipart/form-data if any value is a File. The reply is read as UTF-8 text. */
	public HttpHandler send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, RequestCallBack<String> callBack) {
		return new Job<String>(callBack) {
			String call() throws Exception {
				List<Map.Entry<String, Object>> entries = params == null ? new ArrayList<Map.Entry<String, Object>>() : params.getEntries();
				String query = method == HttpRequest.HttpMethod.GET ? formEncode(entries) : "";
				HttpURLConnection conn = open(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query);
				try {
					if (method != HttpRequest.HttpMethod.GET) {
						conn.setRequestMethod(method.name());
						if (params != null && params.hasFile()) {
							writeMultipart(conn, entries);
						} else {
							byte[] body = formEncode(entries).getBytes("UTF-8");
							conn.setDoOutput(true);
							conn.setFixedLengthStreamingMode(body.length);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
							progress(body.length, body.length, true);
						}
					}
					checkStatus(conn);
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					copy(conn.getInputStream(), data, conn.getContentLengthLong(), 0);
					return new String(data.toByteArray(), "UTF-8");
				} finally {
					conn.disconnect();
				}
			}
		}.start();
	}

	/**
	 * GETs url into the file target (its folders are made). autoResume: continue a partial file with a Range request;
	 * autoRename: rename the file to the name the reply's Content-Disposition gives.
	 */
	public HttpHandler download(final String url, final String target, final boolean autoResume, final boolean autoRename, RequestCallBack<File> callBack) {
		return new Job<File>(callBack) {
			File call() throws Exception {
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long have = autoResume && file.isFile() ? file.length() : 0;
				HttpURLConnection conn = open(url);
				try {
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
						if (conn.getResponseCode() == 416) {
							return file; // already complete
						}
					}
					checkStatus(conn);
					boolean append = conn.getResponseCode() == 206;
					if (!append) {
						have = 0;
					}
					long length = conn.getContentLengthLong();
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(conn.getInputStream(), out, length < 0 ? -1 : have + length, have);
					} finally {
						out.close();
					}
					String name = fileName(conn.getHeaderField("Content-Disposition"));
					if (autoRename && name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (!renamed.equals(file) && file.renameTo(renamed)) {
							file = renamed;
						}
					}
					return file;
				} finally {
					conn.disconnect();
				}
			}
		}.start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			String message = conn.getResponseMessage();
			throw new HttpException(code + (message == null ? "" : " " + message));
		}
	}

	private static String formEncode(List<Map.Entry<String, Object>> entries) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : entries) {
			if (e.getValue() instanceof File) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = e.getValue() == null ? "" : (String) e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/** Returns the file name of a Content-Disposition header, or null. */
	private static String fileName(String disposition) {
		int i = disposition == null ? -1 : disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
		name = new File(name).getName();
		return name.length() == 0 ? null : name;
	}

	/** Runs call() on a background thread and delivers its outcome to the callback on the main thread. */
	private abstract class Job<T> implements Runnable {
		final HttpHandler handler = new HttpHandler();
		final RequestCallBack<T> callBack;
		final Handler main = new Handler(Looper.getMainLooper());

		Job(RequestCallBack<T> callBack) {
			this.callBack = callBack;
		}

		abstract T call() throws Exception;

		HttpHandler start() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (callBack != null) {
					callBack.onStart();
				}
				IN_FLIGHT.incrementAndGet();
			} else {
				IN_FLIGHT.incrementAndGet();
				main.post(new Runnable() {
					public void run() {
						if (callBack != null && !handler.isCancelled()) {
							callBack.onStart();
						}
					}
				});
			}
			EXECUTOR.execute(this);
			return handler;
		}

		public void run() {
			T result = null;
			HttpException error = null;
			try {
				result = call();
			} catch (HttpException e) {
				error = e;
			} catch (Exception e) {
				error = new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
			}
			final T r = result;
			final HttpException err = error;
			main.post(new Runnable() {
				public void run() {
					try {
						// A cancelled job gets no callback at all in this stub, unlike xUtils,
						// whose callback hears onCancelled.
						if (callBack != null && !handler.isCancelled()) {
							if (err == null) {
								callBack.onSuccess(new ResponseInfo<T>(r));
							} else {
								callBack.onFailure(err, err.getMessage());
							}
						}
					} finally {
						IN_FLIGHT.decrementAndGet();
					}
				}
			});
		}

		void progress(final long total, final long current, final boolean isUploading) {
			if (callBack == null) {
				return;
			}
			main.post(new Runnable() {
				public void run() {
					if (!handler.isCancelled()) {
						callBack.onLoading(total, current, isUploading);
					}
				}
			});
		}

		/** Copies in to out, reporting download progress about every 64 KB and at the end; stops when cancelled. */
		void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
			byte[] buf = new byte[8192];
			long reported = current;
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					if (handler.isCancelled()) {
						throw new IOException("cancelled");
					}
					out.write(buf, 0, n);
					current += n;
					// This stub paces onLoading by bytes, about every 64 KB; xUtils paces it by
					// time, at the callback's rate.
					if (current - reported >= 65536) {
						progress(total < 0 ? current : total, current, false);
						reported = current;
					}
				}
			} finally {
				in.close();
			}
			progress(total < 0 ? current : total, current, false);
		}

		/** Writes the parameters as multipart/form-data, reporting upload progress after each part. */
		void writeMultipart(HttpURLConnection conn, List<Map.Entry<String, Object>> entries) throws IOException {
			String boundary = "----xutils" + System.currentTimeMillis();
			List<Object> parts = new ArrayList<Object>();
			long total = 0;
			for (Map.Entry<String, Object> e : entries) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (e.getValue() instanceof File) {
					File file = (File) e.getValue();
					if (!file.isFile()) {
						throw new FileNotFoundException(file.getPath());
					}
					parts.add((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					parts.add(file);
					parts.add("\r\n".getBytes("UTF-8"));
					total += file.length();
				} else {
					String value = e.getValue() == null ? "" : (String) e.getValue();
					parts.add((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			for (Object part : parts) {
				if (part instanceof byte[]) {
					total += ((byte[]) part).length;
				}
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			long current = 0;
			for (Object part : parts) {
				if (part instanceof byte[]) {
					out.write((byte[]) part);
					current += ((byte[]) part).length;
				} else {
					InputStream in = new FileInputStream((File) part);
					byte[] buf = new byte[8192];
					int n;
					try {
						while ((n = in.read(buf)) > 0) {
							if (handler.isCancelled()) {
								throw new IOException("cancelled");
							}
							out.write(buf, 0, n);
							current += n;
						}
					} finally {
						in.close();
					}
					progress(total, current, true);
				}
			}
			out.close();
			progress(total, current, true);
		}
	}
}
