/*
 * Stand-in for the game's terms pages (user agreement and compliance guide) on the stand-in game
 * server: GET /terms/<name>.html answers a plain page with a title; other names answer 404.
 */
package com.brimemex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

final class TermsRoutes {
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("/terms/contract.html", "用户协议");
        TITLES.put("/terms/compliance.html", "个人信息保护指引");
    }

    static void register(HttpServer server) {
        server.createContext("/terms/", exchange -> {
            String title = TITLES.get(exchange.getRequestURI().getPath());
            if (title == null) {
                GameServer.reply(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
            } else {
                GameServer.reply(exchange, 200, "text/html", "<html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>");
            }
        });
    }

    private TermsRoutes() {
    }
}
