/*
 * Stand-in for vivo push's com.vivo.push.sdk.OpenClientPushMessageReceiver: the vivo push service
 * is absent here, so nothing is broadcast to it.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
