package com.tortatix.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Pages are always checked against the security domains (an empty list allows all). */
    public static boolean isSecurityCheckEnabled(Context context) {
        return context != null;
    }

    /** True when the url's host is one of the domains or under one of them; no list allows all. */
    public static boolean isInSecurityDomains(String url, String[] domains) {
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWebUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    public static boolean isValidUrl(String url) {
        return isWebUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}
