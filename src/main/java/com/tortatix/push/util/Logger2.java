/*
 * Logs under the PushSDK tag. Info and error always go through. Debug goes through only when the
 * system's loggable level for that tag allows DEBUG, which is checked on every call.
 */
package com.tortatix.push.util;

import android.util.Log;

public class Logger2 {

    private static final String TAG = "PushSDK";

    /**
     * debug 日志用 adb shell setprop log.tag.PushSDK DEBUG 打开
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
