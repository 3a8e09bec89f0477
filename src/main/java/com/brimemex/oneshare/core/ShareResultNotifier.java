/*
 * Enum singleton that passes share outcomes to the one registered listener; a new listener
 * replaces any earlier one. With no listener set, outcomes are only logged. Each failure also
 * increments a counter.
 */
package com.brimemex.oneshare.core;

import android.content.Context;
import android.util.Log;

/**
 * Hands every share result to the listener the caller registered.
 */
public enum ShareResultNotifier {
    INSTANCE;

    public interface ShareResultListener {
        void onShareSuccess();

        void onShareCancel();

        void onShareFailed(int code, String msg);
    }

    private ShareResultListener listener;
    /**
     * The counter only grows and is never reset, so callers compare two readings rather than test
     * for zero.
     */
    private int failures;

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    /**
     * How many failures were reported so far; ShareComponent uses it to see whether a handler's
     * init failed.
     */
    int failureCount() {
        return failures;
    }

    public void notifySuccess(Context context) {
        Log.d("ShareResultNotifier", "share success");
        if (listener != null) {
            listener.onShareSuccess();
        }
    }

    public void notifyCancel(Context context) {
        Log.d("ShareResultNotifier", "share cancel");
        if (listener != null) {
            listener.onShareCancel();
        }
    }

    public void notifyFailure(Context context, int code, String msg) {
        Log.d("ShareResultNotifier", "share failed: " + code + " " + msg);
        failures++;
        if (listener != null) {
            listener.onShareFailed(code, msg);
        }
    }

    /**
     * Logs the stack trace, then goes through notifyFailure, so this path also increments the
     * failure count.
     */
    public void notifyException(Context context, String msg, Exception e, int code) {
        Log.e("ShareResultNotifier", msg, e);
        notifyFailure(context, code, msg);
    }
}
