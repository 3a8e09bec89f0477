/*
 * Routes key-value storage requests to the shared DbHelper instance by operation name, and clears
 * the WebView cookie store through CookieManager. It uses the asynchronous removal call on
 * Lollipop and later and the older synchronous call below that.
 */
package com.tortatix.activity.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.tortatix.activity.models.DatabaseInfo;

public class CookieUtils {

    /**
     * 按操作类型读写本地存储，select返回查询结果，其余操作返回记录中的值
     */
    public static String executeRecord(DatabaseInfo databaseInfo, Context context) {
        if (databaseInfo != null && context != null) {
            // The helper is obtained with the application context, so it is not tied to the
            // lifetime of the caller's context; "insert" and "update" both go through save.
            DbHelper dbHelper = DbHelper.getInstance(context.getApplicationContext());
            switch (databaseInfo.getOperation()) {
                case "select":
                    return dbHelper.query(databaseInfo.getKey());
                case "insert":
                case "update":
                    dbHelper.save(databaseInfo.getKey(), databaseInfo.getValue());
                    break;
                case "delete":
                    dbHelper.delete(databaseInfo.getKey());
                    break;
                default:
            }
            // For insert, update, delete and any unknown operation, the caller gets back the value
            // it passed in, not a stored one; an unknown operation changes nothing.
            return databaseInfo.getValue();
        }
        return null;
    }

    public static void removeAllCookies(final String url) {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug(Const.LOG_TAG, "Cookie5=" + cookieManager.getCookie(url));
            // Every cookie is removed, not only those for url, which serves only the two log
            // lines. The callback runs once removal finishes, so the second log shows what is left
            // afterwards.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Logger.debug(Const.LOG_TAG, "Cookie4=" + cookieManager.getCookie(url));
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
