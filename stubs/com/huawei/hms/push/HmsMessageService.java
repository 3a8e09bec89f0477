/*
 * Stand-in for Huawei HMS push's com.huawei.hms.push.HmsMessageService: the service the HMS core
 * hands messages and new tokens to; the stand-in starts it never, so the callbacks do nothing.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
