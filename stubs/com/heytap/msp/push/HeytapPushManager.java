/*
 * Stand-in for heytap (OPPO) push's com.heytap.msp.push.HeytapPushManager: supported on OPPO,
 * OnePlus and realme devices; register answers the callback with a new register id.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Arrays;
import java.util.UUID;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return Arrays.asList("oppo", "oneplus", "realme").contains(Build.MANUFACTURER.toLowerCase());
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, null);
            return;
        }
        callback.onRegister(0, UUID.randomUUID().toString().replace("-", ""));
    }

    public static void requestNotificationPermission() {
    }

    public static void pausePush() {
    }
}
