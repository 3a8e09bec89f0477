/*
 * Stand-in for the OneSDK account and order servers (routes of GameServer): /onesdk/login signs
 * a channel account in (OneSDK user id, token, extrasOne with the real-name data); /onesdk/order
 * makes an order id for a signed-in user.
 */
package com.brimemex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountRoutes {
    /** Tests: a non-zero code makes the server refuse logins with it. */
    public static volatile int refuseLoginCode;

    private static final Map<String, String> USER_IDS = new ConcurrentHashMap<>(); // channel:uid -> user id
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // user id -> token
    private static final AtomicLong NEXT_ID = new AtomicLong(100000);

    static void register(HttpServer server) {
        server.createContext("/onesdk/login", AccountRoutes::login);
        server.createContext("/onesdk/order", AccountRoutes::order);
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> p = GameServer.params(exchange);
        String uid = p.getOrDefault("channelUid", "");
        JSONObject answer = new JSONObject();
        try {
            if (refuseLoginCode != 0) {
                answer.put("code", refuseLoginCode).put("msg", "账号登录被拒绝");
            } else if (uid.isEmpty() || p.getOrDefault("channelToken", "").isEmpty()) {
                answer.put("code", 1001).put("msg", "渠道账号无效");
            } else {
                String userId = USER_IDS.computeIfAbsent(p.get("channelId") + ":" + uid,
                        k -> String.valueOf(NEXT_ID.incrementAndGet()));
                String token = UUID.randomUUID().toString();
                TOKENS.put(userId, token);
                answer.put("code", 0).put("msg", "ok").put("userId", userId).put("token", token)
                        .put("extrasOne", new JSONObject().put("age", 0).put("realNameAuth", 0).toString());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        GameServer.reply(exchange, 200, "application/json", answer.toString());
    }

    private static void order(HttpExchange exchange) throws IOException {
        Map<String, String> p = GameServer.params(exchange);
        String token = TOKENS.get(p.getOrDefault("userId", ""));
        JSONObject answer = new JSONObject();
        try {
            if (token == null || !token.equals(p.get("token"))) {
                answer.put("code", 1002).put("msg", "未登录");
            } else {
                answer.put("code", 0).put("msg", "ok").put("orderId", "OD" + NEXT_ID.incrementAndGet());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        GameServer.reply(exchange, 200, "application/json", answer.toString());
    }
}
