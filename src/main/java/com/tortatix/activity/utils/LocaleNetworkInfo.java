/*
 * Reports locale, carrier, time zone offset, app version and connection type as strings. Each
 * method queries the platform on its own. Most fall back to an empty string when a service or
 * value is missing.
 */
package com.tortatix.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

public class LocaleNetworkInfo {

    public static String getLocale() {
        Locale l;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Nougat on, the first entry of the user's locale list is used. English (United
            // States) yields "en-US", and a locale with no country yields "en-".
            l = LocaleList.getDefault().get(0);
        } else {
            l = Locale.getDefault();
        }

        return l != null ? l.getLanguage() + "-" + l.getCountry() : "";
    }


    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or an empty operator code, the result is an empty string
        // rather than null.
        String s = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        // Moving the calendar back by ZONE_OFFSET and subtracting the result from the current
        // millis leaves the raw zone offset, without daylight saving. Integer division by
        // 3,600,000 truncates toward zero, so +5:30 gives 5 and -3:30 gives -3.
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        Long localTimeInMillis = cal.getTimeInMillis();
        Long utcTimeInMillis = System.currentTimeMillis();
        Long time = (utcTimeInMillis - localTimeInMillis) / 3600000;
        Logger.debug(String.valueOf(time.intValue()));
        // Zero and positive hours get a leading plus, so UTC yields "+0" and +5:30 yields "+5".
        return time.intValue() >= 0 ? "+" + String.valueOf(time.intValue()) : String.valueOf(time.intValue());
    }

    public static String getVersionName(Context myContext) {
        String versionName = "";
        try {
            PackageManager manager = myContext.getPackageManager();
            // Any exception, including one from a null context, is printed and leaves the empty
            // default; a package with no versionName yields null.
            PackageInfo info = manager.getPackageInfo(myContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取网络类型,如wifi，4G
     *
     * @param context 上下文
     * @return 网络类型字符串
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Every mobile connection is reported as "4g" regardless of its generation. Active types
        // other than mobile and Wi-Fi yield an empty string.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "4g";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "";
    }
}
