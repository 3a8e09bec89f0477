/*
 * Stand-in for the phone's camera reading a QR code (a device). What it reads is the text last put
 * before it with show(); with nothing before it, the scan ends without a code (null), as when the
 * player backs out of the camera.
 */
package com.brimemex.stubdevice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class QrCamera {
    public interface Reader {
        void onRead(String text);
    }

    private static String shown;

    public static synchronized void show(String text) {
        shown = text;
    }

    public static void read(Activity activity, final Reader reader) {
        final String text;
        synchronized (QrCamera.class) {
            text = shown;
            shown = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> reader.onRead(text));
    }
}
