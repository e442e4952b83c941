/*
 * Written replacement for the modified afinal HTTP library (net.tsz.afinal): real HTTP with
 * HttpURLConnection on a background thread, callbacks on the main thread. GET carries the
 * params in the query string, POST as a UTF-8 application/x-www-form-urlencoded body. A POST
 * with a cacheable CacheControl stores a successful page (code "1000") in JPDBUtils' list cache;
 * reading that cache back on failure is left to HttpClientRequest and its callers.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.pelvolin.bean.CacheControl;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.util.JPLog;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalHttp {

	private static final String TAG = "FinalHttp";
	private static final int TIMEOUT = 10 * 1000;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	};
	private static final Executor executor = Executors.newCachedThreadPool(sThreadFactory);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("GET", getUrlWithQueryString(url, params), null, null, callBack);
	}

	/**
	 * cacheControl may be null: the page is then never stored.
	 */
	public void post(String url, AjaxParams params, CacheControl cacheControl, AjaxCallBack<String> callBack) {
		send("POST", url, params == null ? "" : params.getParamString(), cacheControl, callBack);
	}

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString.length() > 0) {
				url = url + "?" + paramString;
			}
		}
		return url;
	}

	private void send(final String method, final String url, final String body,
			final CacheControl cacheControl, final AjaxCallBack<String> callBack) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (body != null) {
						byte[] bytes = body.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setFixedLengthStreamingMode(bytes.length);
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();
					}
					int status = conn.getResponseCode();
					if (status >= 300) {
						conn.disconnect();
						String msg = "response status error code:" + status;
						postFailure(callBack, new IOException(msg), status, msg);
						return;
					}
					final String result = read(conn.getInputStream());
					conn.disconnect();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							saveCache(cacheControl, result);
							callBack.onSuccess(result);
						}
					});
				} catch (IOException e) {
					JPLog.i(TAG, method + " " + url + " failed: " + e);
					// The failure goes to the callback at once, with errorNo -1, while afinal's
					// FinalHttp first retries the request through its RetryHandler.
					postFailure(callBack, e, -1, e.getMessage());
				}
			}
		});
	}

	private void postFailure(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg, null, 0, false);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	/**
	 * Stores the page under its cache key when the CacheControl allows it (cacheable and page
	 * within max_page) and the envelope's code is "1000", with data.dataversion when it has one.
	 */
	private static void saveCache(CacheControl cacheControl, String result) {
		if (cacheControl == null || !cacheControl.isCanche()
				|| cacheControl.getPage() > cacheControl.getMax_page()) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			if ("1000".equals(obj.optString("code"))) {
				JSONObject data = obj.optJSONObject("data");
				String dataversion = data == null ? "0" : data.optString("dataversion", "0");
				JPDBUtils.getInstance().insertCacheData(cacheControl.getCache_key(), dataversion,
						result, cacheControl.getCacheTime());
				JPLog.i(TAG, "cache stored, cache_key=" + cacheControl.getCache_key());
			}
		} catch (JSONException e) {
			JPLog.i(TAG, "cache not stored, body is not JSON");
		}
	}
}
