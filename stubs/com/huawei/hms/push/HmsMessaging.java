/*
 * Stand-in for Huawei HMS push's com.huawei.hms.push.HmsMessaging: turning push on or off
 * finishes at once with success.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return new Task<>(true);
    }

    public Task<Void> turnOffPush() {
        return new Task<>(true);
    }
}
