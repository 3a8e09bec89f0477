/*
 * Builds and shows a toast in one call, so the calling thread needs a Looper, usually the UI
 * thread.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void makeToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
