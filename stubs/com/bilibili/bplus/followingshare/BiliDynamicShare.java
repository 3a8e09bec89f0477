/*
 * Stand-in for the bilibili share SDK's BiliDynamicShare (no registry serves it). No bilibili app:
 * shareMedia answers at once, code 3 for missing credentials, IMAGE_NOT_FOUND for a local image
 * that is not a file, else success. "installed" is a setting of the stand-in, default true.
 */
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bilibili.bplus.followingshare.api.entity.AppInfo;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;

import java.io.File;

public class BiliDynamicShare {
    public static final int APP_INFO_INVALID = 3;
    public static final int IMAGE_NOT_FOUND = 4;
    public static boolean installed = true;

    public static boolean hasSupportShareApp(Context context) {
        return installed;
    }

    public static void shareMedia(Activity activity, MediaRequest request, DynamicShareListener listener, AppInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppKey())) {
            listener.onShareFailed(APP_INFO_INVALID, "app info invalid");
            return;
        }
        for (String image : request.getLocalImages()) {
            if (!new File(image).isFile()) {
                listener.onShareFailed(IMAGE_NOT_FOUND, "image not found: " + image);
                return;
            }
        }
        listener.onShareSuccess();
    }
}
