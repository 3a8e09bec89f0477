/*
 * Decides whether a url may be opened, as a process-wide singleton. It checks that the activity is
 * usable and that the url passes the web-url check, showing a toast when it fails. It then looks
 * up a stored show-after time for that url.
 */
package com.tortatix.activity.page;

import android.app.Activity;
import android.widget.Toast;

import com.tortatix.activity.manager.StringResources;
import com.tortatix.activity.utils.DbHelper;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.NetworkUtils;

/**
 * The gate before a page opens: a usable activity, a web url, and no notifyNextShow entry that
 * hides the url until a later time.
 */
public class ActivityManager {
    /**
     * Database keys are this prefix followed by the full url, so each url has its own entry.
     */
    public static final String NEXT_SHOW_PREFIX = "next_show_";

    private ActivityManager() {
    }

    private static class InstanceHolder {
        private static final ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true only when every check passes; each failure logs a message or shows a toast and
     * returns false.
     */
    public boolean start(Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            Logger.error("activity is null or finishing");
            return false;
        }
        if (!NetworkUtils.isWebUrl(url)) {
            Toast.makeText(activity, StringResources.getString(activity, "wp_act_domain_invalid"), Toast.LENGTH_SHORT).show();
            return false;
        }
        String expireTime = DbHelper.getInstance(activity).query(NEXT_SHOW_PREFIX + url);
        // The stored value is read as epoch milliseconds. For example, a stored 5000 checked at
        // time 4000 returns false, and at 5000 or later it passes. The entry is not removed here.
        if (expireTime != null && System.currentTimeMillis() < Long.parseLong(expireTime)) {
            Logger.warn("activitysdk_log", "not shown before " + expireTime + ": " + url);
            return false;
        }
        return true;
    }
}
