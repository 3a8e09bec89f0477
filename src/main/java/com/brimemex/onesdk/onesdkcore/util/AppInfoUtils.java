/*
 * Reads the host app's version name, version code, package name and label from PackageManager, and
 * keeps the first three in static fields so later calls skip the lookup. Each cached field starts
 * at a marker value: an empty name, code 1, or a fixed default package string. A getter queries
 * PackageManager only while its field still holds that marker. Lookup failures are printed, and
 * the getter returns whatever the field holds, so callers never get an exception from these
 * methods.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoUtils {

    private static String packageName = "com.brimemex.onesdk";
    private static String versionName = "";
    private static int versionCode = 1;

    /**
     * 获取应用程序版本名称信息
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Empty means not loaded yet; an app whose versionName is null stores "" and is queried
        // again on the next call.
        if (TextUtils.isEmpty(versionName)) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (null == info.versionName) {
                    versionName = "";
                } else {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * 获取应用程序版本号VersionCode
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // 1 also serves as the not-loaded marker, so each call repeats the lookup while the stored
        // code is 1, including for an app whose real code is 1.
        if (versionCode == 1) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * 获取当前应用的包名
     */
    public static String getPackageName(Context context) {
        // The field keeps its default until a non-empty name is read, so a failed lookup returns
        // the default string.
        if ("com.brimemex.onesdk".equals(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                String name = packageInfo.packageName;
                if (!TextUtils.isEmpty(name)) {
                    packageName = name;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packageName;
    }

    /**
     * Not cached; returns the application label, or "" when the lookup throws, so the result is
     * never null.
     */
    public static String getAppName(Context context) {

        String appName = null;
        try {

            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName == null ? "" : appName;
    }

}
