/*
 * Stand-in for the game's servers (account login, orders, anti-addiction, redeem/cdkey/role list,
 * scan login, the terms pages): one small HTTP server on 127.0.0.1, at the port of "server.url"
 * in the app's settings file (assets/onesdk_settings.properties). Each area's routes live in a
 * class of its own beside this one and answer from what they are sent.
 */
package com.brimemex.stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class GameServer {
    public static final String SETTINGS_FILE = "onesdk_settings.properties";

    private static GameServer running;

    private final HttpServer server;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // routes: account and orders (onesdk)
        AccountRoutes.register(server);
        // routes: anti-addiction, certify, cdkey, redeem, role list, scan login (fatigue)
        FatigueRoutes.register(server);
        // routes: terms pages (userterm)
        TermsRoutes.register(server);
        server.start();
    }

    /** Starts the server once, on the port of "server.url" in the settings file. */
    public static synchronized GameServer start(Context context) throws IOException {
        if (running == null) {
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                settings.load(in);
            }
            running = new GameServer(URI.create(settings.getProperty("server.url")).getPort());
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The query and the url-encoded form body of a request, as one map. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        parse(body.toString("UTF-8"), params);
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
