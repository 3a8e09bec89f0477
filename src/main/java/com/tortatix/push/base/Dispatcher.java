/*
 * Sends a Serializable payload as a broadcast limited to the app's own package; receivers read it
 * back as a PushCommand through getPushCommand, with both sides sharing the extra key.
 */
package com.tortatix.push.base;

import android.content.Context;
import android.content.Intent;

import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

import java.io.Serializable;

/**
 * 类似于广播转发，用于传递应用内的推送消息和注册结果等
 */
class Dispatcher {

    private static final String EXTRA_DATA_KEY = "tortatix_push_data";

    /**
     * 以应用内广播的方式发送数据
     *
     * @param context 上下文
     * @param action  action 类型
     * @param data    数据
     */
    static void sendPushData(Context context, String action, Serializable data) {
        if (context == null) {
            Logger2.error("Dispatcher sendPushData() failed !!! context == null");
            return;
        }

        // Receivers get the broadcast only if they hold this permission built from the package
        // name.
        String permission = context.getPackageName() + ".permission.PW_PUSH_PROCESS_MSG";

        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA_KEY, data);
        intent.setPackage(context.getPackageName());
        // setFlags replaces any other flags; this one lets the broadcast reach components of an
        // app in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent, permission);
        Logger2.debug("Dispatcher sendPushData() intent == " + intent.toString());
    }

    static PushCommand getPushCommand(Intent intent) {
        // Returns null when the extra is absent; a payload of another type fails the cast.
        return (PushCommand) intent.getSerializableExtra(EXTRA_DATA_KEY);
    }
}
