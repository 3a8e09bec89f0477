/*
 * Declares the operations that ActivitySDK exposes and ActivityImpl implements. ActivitySDK builds
 * its dynamic proxy from this interface, so any method added here is blocked before init unless it
 * is named init or sdkVersion.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.models.GameUserInfo;

import java.util.HashMap;

public interface IActivity {
    void init(final ActivityConfig config);

    void showWebViewWithUrl(Activity activity, String url);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener listener, ActivitySDK.OnSurveyFinishListener onSurveyFinishListener);

    void close();

    void setUniWebView(WebView uniWebView, WebViewClient webViewClient);

    void nativeToJs(final String message);

    /** @deprecated 使用 { @link #nativeToJsUseJSON(String, HashMap)} */
    @Deprecated
    void nativeToJs(String type, String message);

    void nativeToJsUseJSON(final String type, final HashMap<String, Object> params);

    void getActivityData(final Context context, String urlHeader, final String appId,
                         final HashMap<String, String> requestBody, final boolean isLogEvent,
                         boolean isReq3CodeOnly, final ActivitySDK.OnActivityDataListener listener);

    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    void release();

    /**
     * The one method that returns a value; the proxy lets it run before init.
     */
    String sdkVersion();
}
