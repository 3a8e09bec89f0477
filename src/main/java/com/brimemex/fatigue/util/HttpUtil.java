/*
 * Posts form-encoded requests to a server whose base URL is read once from an asset file, and
 * delivers the outcome on the main thread. post copies the caller's params, builds a Call from the
 * application context and the base URL plus path, and runs it on a shared cached thread pool.
 * Call.run does the blocking exchange. On any failure it logs the error, reports it through
 * DfgaReporter and produces NET_ERROR with a null body. It then posts the result to the main
 * looper, where a canceled Call drops it.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.platform.DfgaReporter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 防沉迷、兑换码、激活码、角色列表、扫码登录的服务器请求。
 * 服务器地址为 assets/onesdk_settings.properties 的 server.url；结果在主线程回调，网络错误经 Dfga 上报。
 */
public class HttpUtil {
	/**
	 * Callbacks get this code when the connection, the HTTP status or JSON parsing fails, and also
	 * when the reply has no code field.
	 */
	public static final int NET_ERROR = -1;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static String serverUrl;

	public interface Callback {
		/**
		 * @param code 服务器返回的 code，0 为成功；网络错误为 NET_ERROR
		 * @param body 服务器返回的 json，网络错误时为 null
		 */
		void onResult(int code, String msg, JSONObject body);
	}

	/**
	 * 一次请求；cancel 之后不再回调
	 */
	public static class Call implements Runnable {
		private final Context context;
		private final String url;
		private final Map<String, String> params;
		private final Callback callback;
		/**
		 * cancel may run on any thread while the flag is read on the main thread, so it is
		 * volatile; canceling only stops delivery and does not stop the connection.
		 */
		private volatile boolean canceled;

		Call(Context context, String url, Map<String, String> params, Callback callback) {
			this.context = context;
			this.url = url;
			this.params = params;
			this.callback = callback;
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			int httpCode = 0;
			int code = NET_ERROR;
			String msg;
			JSONObject body = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(encode(params).getBytes("UTF-8"));
				}
				httpCode = conn.getResponseCode();
				// Any status other than 200 becomes an exception, so it takes the same error path
				// as a network failure.
				if (httpCode != HttpURLConnection.HTTP_OK) {
					throw new IOException("http code " + httpCode);
				}
				body = new JSONObject(read(conn.getInputStream()));
				code = body.optInt("code", NET_ERROR);
				msg = body.optString("msg");
			} catch (Exception e) {
				body = null;
				msg = "网络异常，请稍后重试";
				LogUtil.e("FatiguePlatform", "request " + url + " failed: " + e);
				DfgaReporter.INSTANCE.uploadNetworkError(context, params.get("user_id"), params.get("server_id"),
						params.get("role_id"), httpCode, NET_ERROR, url, e.toString());
			}
			final int resultCode = code;
			final String resultMsg = msg;
			final JSONObject resultBody = body;
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					if (!canceled) {
						callback.onResult(resultCode, resultMsg, resultBody);
					}
				}
			});
		}
	}

	public static Call post(Context context, String path, Map<String, String> params, Callback callback) {
		// The application context is stored instead of the caller's, so a pending request does not
		// hold on to an Activity.
		Context appContext = context.getApplicationContext();
		Call call = new Call(appContext, getServerUrl(appContext) + path, new LinkedHashMap<>(params), callback);
		EXECUTOR.execute(call);
		return call;
	}

	private static synchronized String getServerUrl(Context context) {
		// The URL is loaded lazily under the class lock. If the asset cannot be read, the URL
		// becomes empty and is cached, so later calls do not retry.
		if (serverUrl == null) {
			Properties settings = new Properties();
			try (InputStream in = context.getAssets().open("onesdk_settings.properties")) {
				settings.load(in);
			} catch (IOException e) {
				LogUtil.e("FatiguePlatform", "onesdk_settings.properties " + e);
			}
			serverUrl = settings.getProperty("server.url", "");
		}
		return serverUrl;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are URL-encoded as UTF-8, and a null value becomes the text null
			// through String.valueOf; for example {a=1, b=x y} gives a=1&b=x+y.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = input.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
