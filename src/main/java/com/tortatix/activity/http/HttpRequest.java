/*
 * Performs one HTTP GET or POST on a shared background pool and delivers either the body text or
 * the exception to a ResponseCallback on the main thread. Callers build the request, add headers
 * and params, then call execute once. request does the blocking work: it sets timeouts and
 * headers, writes the form body for POST, rejects non-2xx codes and reads the body as UTF-8.
 */
package com.tortatix.activity.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call on a background thread (POST sends the params as a form); the callback is
 * answered on the main thread.
 */
public class HttpRequest {
    /**
     * The cached pool is shared by all requests; it reuses idle threads and creates new ones when
     * none are free, so concurrent calls never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public enum HttpMethod {
        GET, POST
    }

    private final String url;
    private final HttpMethod method;
    /**
     * Insertion order is kept, so form fields go out in the order they were added. Adding a key
     * again replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void execute(final ResponseCallback<String> callback) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // UI thread whatever thread called execute.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String request() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after 15 seconds and end in onFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A header with a null value is skipped rather than sent.
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Params are written only for POST; a GET sends the url exactly as given.
            if (method == HttpMethod.POST) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8. For example, q with a value of a
                    // b&c becomes q=a+b%26c.
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any code outside 200–299, such as 404, becomes an IOException with the text HTTP
            // 404, which reaches onFailure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns 0 or less, appending each chunk of up to 4096 bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including thrown errors, so the connection is always closed.
            conn.disconnect();
        }
    }
}
