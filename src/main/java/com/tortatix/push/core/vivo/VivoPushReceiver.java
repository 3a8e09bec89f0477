/*
 * Receives vivo push SDK callbacks by subclassing its message receiver. The notification click and
 * registration id callbacks have empty bodies, so neither forwards anything.
 */
package com.tortatix.push.core.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.tortatix.push.base.message.PushCommand;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    }


    @Override
    public void onReceiveRegId(Context context, String regId) {
    }

    /**
     * The map must be non-null. A msgId entry is copied into the builder, and the whole map is
     * still attached as extras.
     */
    private PushCommand.Builder buildCommand(Map<String, String> customContentMap) {
        final PushCommand.Builder builder = new PushCommand.Builder();
        if (customContentMap.containsKey("msgId")) {
            builder.msgId(customContentMap.get("msgId"));
        }
        return builder.extraMap(customContentMap);
    }
}
