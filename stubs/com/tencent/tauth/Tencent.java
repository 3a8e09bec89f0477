/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (no registry serves it). No QQ app:
 * a share answers at once, success when its local image files exist (web addresses pass),
 * otherwise onError(IMAGE_NOT_FOUND). "installed" is a setting of the stand-in, default true.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class Tencent {
    public static final int IMAGE_NOT_FOUND = -6;
    public static boolean installed = true;

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** Shares answer at once, so no result waits in an Activity result. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return installed;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> images = new ArrayList<>();
        images.add(params.getString("imageLocalUrl"));
        images.add(params.getString("imageUrl"));
        answer(images, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params.getStringArrayList("imageUrl"), listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params.getStringArrayList("imageUrl"), listener);
    }

    private void answer(ArrayList<String> images, IUiListener listener) {
        if (images != null) {
            for (String image : images) {
                if (image != null && !image.startsWith("http") && !new File(image).isFile()) {
                    listener.onError(new UiError(IMAGE_NOT_FOUND, "image not found: " + image));
                    return;
                }
            }
        }
        listener.onComplete(null);
    }
}
