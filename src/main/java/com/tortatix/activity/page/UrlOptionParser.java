package com.tortatix.activity.page;

import android.net.Uri;

/**
 * Display options a page url may carry in its query: barStyle=<int> and touchOutside=1|true.
 */
public class UrlOptionParser {

    /** The url's barStyle, or -1 when it names none (the config's style applies). */
    public static int parseBarStyle(String url) {
        try {
            return Integer.parseInt(Uri.parse(url).getQueryParameter("barStyle"));
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean parseTouchOutside(String url) {
        try {
            String value = Uri.parse(url).getQueryParameter("touchOutside");
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            return false;
        }
    }
}
