/*
 * Sends the module's log lines to android.util.Log under Const.LOG_TAG or a given tag. One static
 * flag gates verbose, debug and info, and it stays off until setDebug(true). Every message passes
 * through String.valueOf, so a null message logs as the text null instead of throwing. The format
 * overloads build their text with String.format and then call the tag overload.
 */
package com.tortatix.activity.utils;

import android.util.Log;

/**
 * The module's log: verbose, debug and info only in debug mode; warn and error always.
 */
public class Logger {
    /**
     * One flag for the whole process, read on each gated call.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void verbose(String msg) {
        verbose(Const.LOG_TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(Const.LOG_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String format, Object... args) {
        // The text is formatted before the flag is checked, so the formatting work happens even
        // with debug off.
        debug(Const.LOG_TAG, String.format(format, args));
    }

    public static void info(String msg) {
        info(Const.LOG_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String format, Object... args) {
        info(Const.LOG_TAG, String.format(format, args));
    }

    public static void warn(String msg) {
        warn(Const.LOG_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warning(String format, Object... args) {
        warn(Const.LOG_TAG, String.format(format, args));
    }

    public static void error(String msg) {
        error(Const.LOG_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
