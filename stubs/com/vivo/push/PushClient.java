/*
 * Stand-in for vivo push's com.vivo.push.PushClient: supported on vivo devices only; keeps the
 * reg id made by turnOnPush and answers each call with state 0.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private String regId;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Does nothing and never throws here, unlike vivo push, which checks the app's push
     * configuration and throws VivoPushException when it is wrong.
     */
    public void initialize() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }

    public void setTopic(String topic, IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(0);
    }
}
