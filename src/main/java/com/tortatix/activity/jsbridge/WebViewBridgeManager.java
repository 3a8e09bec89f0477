/*
 * Process-wide holder that picks one bridge implementation at init and forwards WebView client
 * events and native-to-page calls to it. init must run first: every forwarding method except
 * setOnLoadListener dereferences the bridge without a null check, so it throws
 * NullPointerException before init. Each init creates a fresh bridge, so a listener set earlier is
 * lost and setOnLoadListener has to be called again afterwards.
 */
package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.action.ActionHandler;
import com.tortatix.activity.dialog.ActivityCallback;

/**
 * @Description Webview JS桥接方法动态替换类
 * @Package com.tortatix.activity.jsbridge
 */
public class WebViewBridgeManager {

    /**
     * Volatile so that a bridge replaced by init on one thread is seen by forwarding calls on
     * another.
     */
    private volatile BaseWebViewBridge mWebviewBridge;

    private WebViewBridgeManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化桥接：activityCallback为空时使用Unity桥接，否则使用activity桥接
     *
     * @param webview
     * @param config
     * @param activityCallback
     */
    @Deprecated
    public void init(WebView webview, ActivityConfig config, ActivityCallback activityCallback) {
        // A null activityCallback selects the Unity bridge, otherwise the activity bridge is used.
        // ActionHandler is then initialised with the WebView's context and the same callback,
        // which may be null.
        mWebviewBridge = (activityCallback == null) ? new UnityWebBridgeHandler() : new ActivityWebViewBridge();
        mWebviewBridge.init(webview, config);
        //设置UI变更的监听为activity层相关
        ActionHandler.getInstance().init(webview.getContext(), activityCallback);
    }

    /**
     * Native和js端交互
     *
     * @param json
     */
    public void nativeToJs(String json) {
        mWebviewBridge.nativeToJs(json);
    }

    /**
     * activityResult跳转统一处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebviewBridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 页面处理完成
     *
     * @param view
     * @param url
     */
    public void onPageFinished(WebView view, String url) {
        mWebviewBridge.onPageFinished(view, url);
    }

    /**
     * 处理页面网络异常
     *
     * @param view
     * @param error
     * @param request
     */
    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(view, request, error);
    }

    /**
     * 释放内存
     */
    public void release() {
        mWebviewBridge.release();
    }

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebviewBridge.onPageStarted(view, url, favicon);
    }

    /**
     * 重写shouldOverrideUrlLoading
     *
     * @param view
     * @param url
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebviewBridge.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 重写shouldOverrideUrlLoading
     *
     * @param view
     * @param request
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(view, request);
    }

    public void setOnLoadListener(BaseWebViewBridge.OnLoadListener listener) {
        // Before init this call is silently ignored, unlike the other forwarding methods.
        if (mWebviewBridge != null) {
            mWebviewBridge.setOnLoadListener(listener);
        }
    }
}
