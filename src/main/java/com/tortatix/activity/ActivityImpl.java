/*
 * Does the real work behind ActivitySDK: it keeps the config from init, a Handler on the main
 * looper, and either a dialog showing a page or a host WebView passed in through setUniWebView,
 * clearing whichever one is not in use. The show methods and setUniWebView first reload the helper
 * managers through initSdk, then hand the config on. The nativeToJs variants build a message and
 * post it to the main thread, where WebViewBridgeManager delivers it. init must run first, since
 * the show paths and initSdk dereference config.
 */
package com.tortatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.dialog.ActivityCallback;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.DebugManager;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.activity.manager.DisplayManager;
import com.tortatix.activity.manager.PermissionManager;
import com.tortatix.activity.manager.RequestManager;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.page.ActivityManager;
import com.tortatix.activity.page.UrlOptionParser;
import com.tortatix.activity.utils.JsonUtils;
import com.tortatix.activity.utils.Logger;

import java.util.HashMap;

public class ActivityImpl implements IActivity {

    private ActivityConfig config;

    private WebView webView;
    private Handler handler;
    private ActivityCallback dialog;
    private int barStyle;

    @Override
    public void init(final ActivityConfig config) {
        // Logs before the null check, so the ternary keeps the log line itself from throwing.
        Log.d("activitysdk_log", "debug = " + (config == null ? "null" : config.mDebug));
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        this.config = config;
        // Saved so showWebViewWithUrl can put back the init-time style after showSurveyUrl has
        // forced it to 2 on the shared config.
        barStyle = this.config.barStyle;
        // Bound to the main looper so nativeToJs work runs on the UI thread whichever thread calls
        // it.
        handler = new Handler(Looper.getMainLooper());
        Logger.setDebug(this.config.mDebug);
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        if (dialog != null && dialog.isShowing()) {
            Logger.warn("dialog is showing");
            return;
        }
        // The page opens only when ActivityManager.start returns true; otherwise nothing happens
        // and any survey state is left as it was.
        if(ActivityManager.getInstance().start(activity, url)){
            // The config is shared with any earlier survey, so its listeners, flag and bar style
            // are reset before a normal page uses it.
            this.config.mOnSurveyCloseListener = null;
            this.config.mOnSurveyFinishListener = null;
            this.config.isSurvey = false;
            this.config.barStyle = barStyle;
            showWebView(activity, url);
        }
    }

    @Override
    public void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener listener, ActivitySDK.OnSurveyFinishListener onSurveyFinishListener) {
        initManagerSafely(activity.getApplicationContext());
        if (dialog != null && dialog.isShowing()) {
            Logger.warn("dialog is showing");
            return;
        }
        // The listeners go onto the shared config, which the dialog receives through setConfig in
        // showWebView.
        this.config.mOnSurveyCloseListener = listener;
        this.config.mOnSurveyFinishListener = onSurveyFinishListener;
        this.config.isSurvey = true;
        this.config.barStyle = 2;
        showWebView(activity, url);
    }

    /**
     * Any Exception from the debug-flag check is printed and swallowed, so callers carry on.
     */
    private void initManagerSafely(Context context){
        try {
            DebugManager.getInstance().checkDebugFlag(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showWebView(Activity activity, String url) {
        // Both show methods reach this point, so a second show while a dialog is visible is
        // dropped here as well.
        if (dialog != null && dialog.isShowing()) {
            Logger.warn("dialog is showing");
        } else {
            initSdk(activity);
            DfgaManager.getInstance().initAppInfo(activity, sdkVersion());
            Logger.info("activitysdk_log", "web load url:" + url);
            dialog = ActivityCallback.newInstance(url);
            dialog.setConfig(config);
            // Bar style and touch-outside are parsed from the URL and passed beside the config,
            // which also carries barStyle and canTouchOutside.
            dialog.setDisplayOptions(UrlOptionParser.parseBarStyle(url), UrlOptionParser.parseTouchOutside(url));
            dialog.show(activity.getFragmentManager(), "activity");
            // Dialog mode and host-WebView mode exclude each other: this drops the WebView, and
            // setUniWebView drops the dialog.
            webView = null;
        }
    }

    /**
     * 关闭活动页
     */
    @Override
    public void close() {
        // Does nothing unless a dialog is visible; a host WebView set through setUniWebView is not
        // touched.
        if (dialog != null && dialog.isShowing()) {
            Logger.warn("close() dialog is showing");
            dialog.close();
        }
    }

    /**
     * 设置webview 加载的activity url会使用这层代理处理webviewclient
     */
    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient webViewClient) {
        if (uniWebView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        }
        if(this.config == null) {
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }
        initSdk(uniWebView.getContext());
        DfgaManager.getInstance().initAppInfo(uniWebView.getContext(), sdkVersion());
        this.webView = uniWebView;
        this.dialog = null;
        // Only this default client forwards page events to WebViewBridgeManager; a client supplied
        // by the caller is installed unchanged.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                }

                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // From Android N the bridge gets the first say and super is asked only when it
                    // returns false; older devices go through the String overload below.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) ||
                                    super.shouldOverrideUrlLoading(view, request) :
                            super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) ||
                            super.shouldOverrideUrlLoading(view, url);
                }
            };
        }

        // The bridge is set up with the view and config before the client is attached; its third
        // argument is passed as null.
        WebViewBridgeManager.getInstance().init(webView, config, null);
        this.webView.setWebViewClient(webViewClient);
        DebugManager.getInstance().setDebug(webView, config);
    }

    /**
     * 发个native 消息给 js
     */
    @Override
    public void nativeToJs(final String message) {
        // With neither a dialog nor a host WebView the message is logged and dropped.
        if (webView == null && dialog == null) {
            Logger.error("please show activity url first!!!");
            return;
        }
        // handler stays null until init runs; in that case the message is dropped without a log.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewBridgeManager.getInstance().nativeToJs(message);
                }
            });
        }
    }

    /** @deprecated 使用 {@link #nativeToJsUseJSON(String, HashMap)}*/
    @Override
    @Deprecated
    public void nativeToJs(String type, String message) {
        // Unlike nativeToJsUseJSON, an empty or null type throws here, and through ActivitySDK's
        // proxy the IllegalArgumentException reaches the caller.
        if (TextUtils.isEmpty(type)) {
            Logger.warn("activitysdk_log", "nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (webView == null && dialog == null) {
            Logger.error("please show activity url first!!!");
            return;
        }
        // Wraps type and message with JsonUtils.buildJson and reuses the one-argument path, which
        // checks the targets again and posts to the main thread.
        nativeToJs(JsonUtils.buildJson(type, message));
    }

    @Override
    public void nativeToJsUseJSON(final String type, final HashMap<String, Object> params) {
        if (TextUtils.isEmpty(type)) {
            Logger.warn("activitysdk_log", "nativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (webView == null && dialog == null) {
            Logger.warn("activitysdk_log", "please show activity url first!!!");
            return;
        }
        nativeToJs(JsonUtils.buildJson(type, params));
    }

    @Override
    public void getActivityData(final Context context, String urlHeader, final String appId, final HashMap<String, String> requestBody, final boolean isLogEvent, boolean isReq3CodeOnly, final ActivitySDK.OnActivityDataListener listener) {
        initManagerSafely(context);
        try {
            // Each value stays null when init never ran; the token is also null when the signature
            // map has no entry for appId.
            String token = null, channelId = null, mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    token = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.info("activitysdk_log", "ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" +mediaId);
            RequestManager.getInstance().sendRequest(context, urlHeader, appId, token, requestBody, isLogEvent, isReq3CodeOnly, channelId, mediaId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        initManagerSafely(context);
        Logger.info("activitysdk_log", "ActivitySDKImpl setGameUserInfo");
    }

    @Override
    public void release() {
        Logger.warn("release");
        // Dismisses a visible dialog and drops it; config, handler and any host WebView stay in
        // this object.
        ConsoleManager.getInstance().release();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public String sdkVersion() {
        // Also passed to DfgaManager.initAppInfo on each show and on setUniWebView.
        return "1.8.7";
    }

    /**
     * Runs on every show and on setUniWebView, reloading error messages, permission tips, the
     * analytics delegate and screen size from the application context each time; config must
     * already be set, or reading config.mDfgaInterface throws.
     */
    private void initSdk(Context context) {
        if (context == null) {
            throw new NullPointerException("context can't be null!!!");
        }
        initManagerSafely(context);
        final Context applicationContext = context.getApplicationContext();
        ErrorMessageManager.getInstance().initErrorMessages(applicationContext);
        PermissionManager.getInstance().loadTips(applicationContext);
        DfgaManager.getInstance().setDelegate(config.mDfgaInterface);
        DisplayManager.getInstance().loadScreenSize(applicationContext);
    }

}
