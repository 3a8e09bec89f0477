/*
 * Reads device and app facts from the platform: the OS release, the app's version and package
 * name, available and total RAM in megabytes, and a list of device names. The memory getters share
 * one private helper that fills an ActivityManager.MemoryInfo, and the text variants only
 * stringify the numeric ones. Methods that accept a null context return an empty string, while the
 * memory and name methods need a non-null context. The device name list is gathered from the
 * Secure, Global and System settings tables, with the model appended last.
 */
package com.tortatix.activity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    /**
     * 获取安卓操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取app的版本号
     *
     * @param context 上下文
     * @return app的版本号
     */
    public static String getAppVersionName(Context context) {
        // An empty string is returned for a null context or when the package lookup throws
        // NameNotFoundException; the exception is printed, not rethrown.
        String version = "";
        if (context == null) {
            return version;
        }
        context = context.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取可用的内存大小
     *
     * @param context 上下文
     * @return 可用的内存大小
     */
    public static long getAvailableMemoryMb(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        // Shifting right by 20 divides the byte count by 1,048,576 and truncates, so 3,221,225,472
        // available bytes become 3072.
        return mi.availMem >> 20;
    }

    /**
     * 获取可用内存大小的字符串
     *
     * @param context 上下文
     * @return 可用内存大小的字符串
     */
    public static String getAvailableMemoryText(Context context) {
        return String.valueOf(getAvailableMemoryMb(context));
    }

    /**
     * 获取总内存大小
     *
     * @param context 上下文
     * @return 总内存大小
     */
    public static long getTotalMemoryMb(Context context) {
        // totalMem is read only from Jelly Bean on; below that the result is -1, and the text
        // variant then returns "-1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = getMemoryInfo(context);
            return mi.totalMem >> 20;
        }
        return -1;
    }

    /**
     * 获取总内存大小的字符串
     *
     * @param context 上下文
     * @return 总内存大小的字符串
     */
    public static String getTotalMemoryText(Context context) {
        return String.valueOf(getTotalMemoryMb(context));
    }

    /**
     * 获取当前进程所属App的包名
     *
     * @param context 上下文
     * @return 当前进程所属App的包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        context = context.getApplicationContext();
        return context.getPackageName();
    }

    /**
     * 获取设备参数
     *
     * @param context 上下文
     * @return 设备参数，包括：蓝牙名称，设备名称，锁屏信息，设备型号
     */
    public static List<String> getDeviceNames(Context context) {
        List<String> deviceNames = new ArrayList<>();
        // Each setting is read twice, once for the emptiness test and once to add it. Names are
        // collected in this fixed order and duplicates across tables are kept, so the same
        // Bluetooth name stored in both Secure and System appears twice.
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
            deviceNames.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        }
        // The Global settings table is available only from Jelly Bean MR1, so that device_name
        // lookup is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "device_name"))) {
                deviceNames.add(Settings.Global.getString(context.getContentResolver(), "device_name"));
            }
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
            deviceNames.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "device_name"))) {
            deviceNames.add(Settings.System.getString(context.getContentResolver(), "device_name"));
        }
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"))) {
            deviceNames.add(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"));
        }
        // The model is appended unconditionally, so the returned list always has at least one
        // element.
        deviceNames.add(Build.MODEL);
        return deviceNames;
    }

    /**
     * Fills a fresh MemoryInfo from the activity system service on every call, so both memory
     * getters report values current at the moment of the call; the caller's context is used as
     * given.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }
}
