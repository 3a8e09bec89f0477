/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient. Keeps the registration id in
 * the app's "mipush" preferences and sends each command's result to the app's PushMessageReceiver
 * as a package-scoped broadcast, as the push service would.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    static final String COMMAND_REGISTER = "register";
    private static final String KEY_REG_ID = "reg_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush appId = " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendResult(context, COMMAND_REGISTER, null, 1, "app id or app key is empty");
            return;
        }
        String regId = getRegId(context);
        if (regId == null) {
            // This id is made at random on the device and the answer goes out at once, where
            // MiPush gets the id from its push service and answers later.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        sendResult(context, COMMAND_REGISTER, regId, 0, null);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void enablePush(Context context) {
        sendResult(context, "enable-push", null, 0, null);
    }

    public static void disablePush(Context context) {
        sendResult(context, "disable-push", null, 0, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        sendIfRegistered(context, "set-alias", alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        sendIfRegistered(context, "subscribe-topic", topic);
    }

    /**
     * This only logs the click, where MiPush reports it to its service.
     */
    public static void reportMessageClicked(Context context, MiPushMessage message) {
        Logger.log("reportMessageClicked " + message.getMessageId());
    }

    private static void sendIfRegistered(Context context, String command, String value) {
        if (getRegId(context) == null) {
            sendResult(context, command, value, 1, "not registered");
            return;
        }
        sendResult(context, command, value, 0, null);
    }

    private static void sendResult(Context context, String command, String argument, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command,
                argument == null ? null : Collections.singletonList(argument), resultCode, reason));
        context.sendBroadcast(intent);
    }
}
