/*
 * Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId: getToken gives one random token
 * per app id and keeps it.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String appId, String scope) {
        String token = tokens.get(appId);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(appId, token);
        }
        return token;
    }
}
