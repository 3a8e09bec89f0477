/*
 * Stand-in for the Aliyun OSS service, which can't be had here: a small HTTP server on 127.0.0.1
 * that takes path-style PutObject requests (PUT /<bucket>/<objectKey>), keeps each object and
 * serves it back on GET. The endpoint Unity hands to InitAliYunByData points at it.
 */
package com.brimemex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OssServer {
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts the server once on the given port. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int code = 200;
            if ("PUT".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(data);
                }
                objects.put(path, data.toByteArray());
                exchange.getResponseHeaders().set("ETag", "\"" + md5(data.toByteArray()) + "\"");
            } else if (objects.containsKey(path)) {
                body = objects.get(path);
            } else {
                code = 404;
            }
            exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The object stored under bucket/objectKey, or null. */
    public static byte[] get(String bucket, String objectKey) {
        return objects.get("/" + bucket + "/" + objectKey);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
