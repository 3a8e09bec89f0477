/*
 * Sends a URL-encoded form by POST on a new thread for each call and hands the parsed JSON to the
 * callback on the main thread. post folds every outcome into a code and a message, so a callback
 * sees either the server's code or NET_ERROR. send does the blocking connection work.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the OneSDK server on a worker thread and hands its JSON answer
 * ({"code": 0, "msg": ..., ...}) to the callback on the main thread.
 */
public final class HttpRequest {
    /**
     * Used when the request or parsing fails, and also when the response has no code field.
     */
    public static final int NET_ERROR = -1;

    public interface Callback {
        void onResponse(int code, String msg, JSONObject data);
    }

    public static void post(final String url, final Map<String, String> params, final Callback callback) {
        // Bound to the main looper, so the callback runs on the main thread whatever thread called
        // post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    data = new JSONObject(send(url, params));
                    // A response without a code reads as NET_ERROR even though its data is kept.
                    // For example, {"msg":"ok"} gives code -1 and message ok.
                    code = data.optInt("code", NET_ERROR);
                    msg = data.optString("msg");
                } catch (Exception e) {
                    // data stays null on this path, so a code of 0 always comes with non-null
                    // data.
                    code = NET_ERROR;
                    msg = "网络错误: " + e.getMessage();
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final JSONObject resultData = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(resultCode, resultMsg, resultData);
                    }
                });
            }
        }).start();
    }

    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs are joined with &, and a null value is sent empty. For example, a="x y" and
            // b=null become a=x+y&b=.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second limits, in milliseconds, for both connecting and reading.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, so post reports it as NET_ERROR
            // with the exception's message.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until end of stream and buffers the whole body before decoding it as
                // UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // In finally, so the connection is released on success and on every exception path.
            conn.disconnect();
        }
    }
}
