/*
 * Stand-in for the game's anti-addiction, real-name, cdkey, redeem, role list and scan-login
 * servers: routes of GameServer. It keeps, per user id, the real-name record and the play time it
 * has counted (each heartbeat counts the interval it last gave). Rules: a real-named user (given a
 * name and an ID number) plays freely and the timer is closed; a guest has 3600 s, after which the
 * verdict is forbid. Empty keys and codes are refused, the others are used once; the PC asks
 * /scanlogin/qrcode for a login QR code, which a phone confirms once.
 */
package com.brimemex.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class FatigueRoutes {
    private static final int GUEST_LIMIT = 3600;
    private static final int BEAT = 600;

    private static final class User {
        int realUser, played, lastInterval;
        final Set<String> roles = new LinkedHashSet<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> cdkeys = new HashMap<>();
    private final Set<String> redeemed = new LinkedHashSet<>();
    private final Map<String, String> tickets = new HashMap<>();

    static void register(HttpServer server) {
        FatigueRoutes routes = new FatigueRoutes();
        for (String path : new String[]{"/fatigue/", "/cdkey/", "/redeem/", "/scanlogin/"}) {
            server.createContext(path, routes::handle);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = GameServer.params(exchange);
        String uid = p.getOrDefault("user_id", "");
        User user = users.computeIfAbsent(uid, k -> new User());
        Map<String, Object> reply = new LinkedHashMap<>();
        String path = exchange.getRequestURI().getPath();
        switch (path) {
            case "/fatigue/heartbeat":
                user.played += user.lastInterval;
                // fall through: a beat answers like a role login
            case "/fatigue/prelogin":
            case "/fatigue/rolelogin":
                verdict(reply, user, p, exchange);
                break;
            case "/fatigue/certify":
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("id_card", "").isEmpty()) {
                    result(reply, 1001, "身份信息有误，请重新填写");
                    break;
                }
                user.realUser = 1;
                verdict(reply, user, p, exchange);
                result(reply, 0, "实名认证成功");
                break;
            case "/cdkey/activate": {
                String key = p.getOrDefault("cdkey", "");
                String owner = cdkeys.get(key);
                if (key.isEmpty()) {
                    result(reply, 2001, "激活码无效");
                } else if (owner != null && !owner.equals(uid)) {
                    result(reply, 2002, "激活码已被使用");
                } else {
                    cdkeys.put(key, uid);
                    result(reply, 0, "激活成功");
                }
                break;
            }
            case "/redeem/verify": {
                String code = p.getOrDefault("code", "");
                if (code.isEmpty()) {
                    result(reply, 3001, "兑换码无效");
                } else if (!redeemed.add(p.get("server_id") + "|" + p.get("role_id") + "|" + code)) {
                    result(reply, 3002, "兑换码已使用");
                } else {
                    result(reply, 0, "兑换成功");
                    reply.put("data", Map.of("code", code, "roleId", p.get("role_id"), "serverId", p.get("server_id")));
                }
                break;
            }
            case "/redeem/rolelogin":
                user.roles.add(p.get("server_id") + "|" + p.get("role_id"));
                result(reply, 0, "");
                break;
            case "/redeem/roles": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String role : user.roles) {
                    String[] parts = role.split("\\|", 2);
                    if ("-1".equals(p.get("server_id")) || parts[0].equals(p.get("server_id"))) {
                        list.add(Map.of("serverId", Integer.parseInt(parts[0]), "roleId", parts[1]));
                    }
                }
                result(reply, 0, "");
                reply.put("data", list);
                break;
            }
            case "/scanlogin/qrcode": {
                String ticket = UUID.randomUUID().toString().replace("-", "");
                tickets.put(ticket, "");
                result(reply, 0, "");
                reply.put("data", Map.of("qrcode", "brimemex://scanlogin?ticket=" + ticket));
                break;
            }
            case "/scanlogin/confirm":
                if ("".equals(tickets.get(p.get("ticket"))) && !uid.isEmpty()) {
                    tickets.put(p.get("ticket"), uid);
                    result(reply, 0, "登录成功");
                } else {
                    result(reply, 4001, "二维码已失效");
                }
                break;
            default:
                GameServer.reply(exchange, 404, "text/plain", "no route " + path);
                return;
        }
        GameServer.reply(exchange, 200, "application/json", gson.toJson(reply));
    }

    private static void result(Map<String, Object> reply, int code, String msg) {
        reply.put("code", code);
        reply.put("msg", msg);
    }

    private void verdict(Map<String, Object> reply, User user, Map<String, String> p, HttpExchange exchange) {
        int limit = user.realUser == 1 ? -1 : GUEST_LIMIT;
        int remaining = limit - user.played;
        boolean banned = limit >= 0 && remaining <= 0;
        user.lastInterval = limit >= 0 && !banned ? Math.min(BEAT, remaining) : BEAT;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appId", Integer.parseInt(p.getOrDefault("app_id", "0")));
        info.put("userId", p.get("user_id"));
        info.put("status", banned ? 1 : 0);
        info.put("heartbeatInterval", user.lastInterval);
        info.put("newHeartbeatInterval", user.lastInterval);
        info.put("bannedType", banned ? 1 : 0);
        info.put("bannedReason", banned ? "您的游客体验时长已用完，请完成实名认证后继续游戏" : "");
        info.put("breakNotice", limit >= 0 && !banned ? "您今日剩余游戏时长" + remaining / 60 + "分钟" : "");
        info.put("realUser", user.realUser);
        // a real-named user is a citizen's adult account
        info.put("civicType", user.realUser);
        info.put("accountType", user.realUser);
        info.put("dayOnlineDuration", user.played);
        info.put("requestIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        info.put("realNameAuthCategory", 2);
        info.put("wmAuthTips", "根据国家规定，游戏用户需要进行实名认证");
        result(reply, 0, "");
        reply.put("timerClose", limit < 0 || banned);
        reply.put("data", info);
    }
}
