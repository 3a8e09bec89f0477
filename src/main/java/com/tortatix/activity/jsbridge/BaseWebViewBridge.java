package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.action.ActionHandler;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.manager.StringResources;
import com.tortatix.activity.utils.JsonUtils;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.NetworkUtils;
import com.tortatix.jsbridge.BridgeHandler;
import com.tortatix.jsbridge.BridgeMessage;
import com.tortatix.jsbridge.BridgeUtils;
import com.tortatix.jsbridge.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWebViewBridge {

    /**
     * Pending one-shot reply handlers keyed by callback id. Each entry is removed once its reply
     * arrives; entries whose reply never comes stay in the map.
     */
    Map<String, ResponseCallback> callbacks = new HashMap<>();
    WebView webView;
    /**
     * Handlers for page requests, keyed by handler name; init registers callWmNative here.
     */
    Map<String, BridgeHandler> bridgeHandlers = new HashMap<>();
    ActivityConfig config;
    /**
     * Non-null until the first accepted onPageFinished, which flushes it and sets it to null.
     * While it is non-null, queueMessage buffers messages instead of sending them.
     */
    private List<BridgeMessage> startupQueue = new ArrayList<>();
    protected OnLoadListener listener;
    /**
     * Counter that keeps callback ids unique within this bridge.
     */
    private long lastCallbackId = 0;
    //url是否加载完成，默认未加载完成，当false的时候调用nativeToJs无效
    private boolean ready = false;

    protected abstract String getBridgeName();

    /**
     * Receives the JSON string of every callWmNative request, together with the callback that
     * queues the reply to the page.
     */
    protected abstract void dispatchJsMessage(String jsonData, ResponseCallback bridgeCallback);

    /**
     * 组装消息并加入发送队列
     *
     * @param msgType  处理消息的js方法名
     * @param data     消息内容
     * @param listener js回传结果的回调
     */
    private void queueMessage(String msgType, String data, ResponseCallback listener) {
        BridgeMessage message = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }

        // Only messages that expect an answer get an id. The counter is incremented first, so the
        // first one gets 1, giving JAVA_CB_1_ followed by the current thread's running time in
        // milliseconds. The listener is stored under that id for fetchQueue to find.
        if (listener != null) {
            long tempId = ++lastCallbackId;
            String temp = tempId + "_" + SystemClock.currentThreadTimeMillis();
            String callbackString = String.format("JAVA_CB_%s", temp);
            callbacks.put(callbackString, listener);
            message.setCallbackId(callbackString);
        }

        if (!TextUtils.isEmpty(msgType)) {
            message.setHandlerName(msgType);
        }
        queueMessage(message);
    }


    private void queueMessage(BridgeMessage message) {
        if (startupQueue != null) {
            Logger.debug("BaseWebViewBridge queueMessage() :: startupMessage");
            startupQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(final BridgeMessage message) {
        // The WebView must be used on the main thread. A call from another thread re-posts the
        // same message there and returns, and the re-posted call then passes this check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(message);
                }
            });
            return;
        }
        // The JSON is placed inside a single-quoted JavaScript string literal. So backslashes not
        // followed by u, t, r or n get extra escaping, and double and single quotes that follow a
        // non-backslash character get a backslash; otherwise a quote in the data would end the
        // literal early.
        String messageJSON = message.toJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(')", "\\\\'");

        String javascriptCommand =
                String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        // Always true here because of the re-post above. evaluateJavascript is used from KitKat
        // on, and older versions fall back to loadUrl with the javascript URL.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascriptCommand, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        logValue((String) value);
                    }

                    public void logValue(String value) {
                        Logger.debug("evaluateJavascript() value :: " + value);
                    }
                });
            } else {
                webView.loadUrl(javascriptCommand);
            }
            Logger.debug("dispatchMessage() :: main thread" + javascriptCommand);
        }
        Logger.debug("dispatchMessage() :: " + javascriptCommand);
    }

    private boolean isAllowedUrl(String url) {
        // With no WebView, or with the security check turned off, every URL passes. Otherwise the
        // URL must be non-null and inside config.mWebSecurityDomains.
        if (webView == null || !NetworkUtils.isSecurityCheckEnabled(webView.getContext())) {
            return true;
        }
        return url != null && config != null && NetworkUtils.isInSecurityDomains(url, config.mWebSecurityDomains);
    }

    private void setStartupQueue(List<BridgeMessage> startupQueue) {
        this.startupQueue = startupQueue;
    }

    private List<BridgeMessage> getStartupQueue() {
        return startupQueue;
    }

    /**
     * A null handler is ignored, and registering an existing name replaces the old handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            bridgeHandlers.put(handlerName, handler);
        }
    }

    public void init(WebView webview, ActivityConfig config) {
        this.webView = webview;
        this.config = config;
        // Each init starts in the not-ready state, so nativeToJs is refused until the next
        // accepted onPageFinished.
        ready = false;

        // Every page request named callWmNative goes to the subclass's dispatchJsMessage.
        registerHandler("callWmNative", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callBack) {
                dispatchJsMessage(data, callBack);
            }
        });
    }

    private void fetchQueue() {
        // Off the main thread this does nothing. Fetching is also skipped while the current page
        // fails the security check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView != null && !isAllowedUrl(webView.getUrl())) {
                return;
            }
            loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new ResponseCallback() {
                @Override
                public void onResponse(String messageQueueString) {
                    List<BridgeMessage> messages;
                    try {
                        // A queue that cannot be parsed, or an empty one, is dropped without any
                        // reply.
                        messages = BridgeMessage.toList(messageQueueString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        BridgeMessage message = messages.get(i);
                        String responseId = message.getResponseId();
                        // A responseId means the page is answering an earlier native message, so
                        // the stored callback runs once and is then removed.
                        if (!TextUtils.isEmpty(responseId)) {
                            ResponseCallback callback = callbacks.get(responseId);
                            if (callback != null) {
                                callback.onResponse(message.getResponseData());
                                callbacks.remove(responseId);
                            }
                        } else {
                            final String callbackId = message.getCallbackId();
                            ResponseCallback responseCallback;

                            // A page request with a callbackId gets a callback that queues a reply
                            // message carrying that id as its responseId. Without a callbackId,
                            // any result the handler produces is discarded.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        queueMessage(msg);
                                    }
                                };
                            } else {
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {

                                    }
                                };
                            }

                            BridgeHandler handler;
                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = bridgeHandlers.get(message.getHandlerName());
                            } else {
                                handler = null;
                            }

                            // Requests that name no registered handler are ignored and get no
                            // reply.
                            if (handler != null) {
                                handler.handle(message.getData(), responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }

    private void handleReturnMessage(String url) {
        if (webView != null && !isAllowedUrl(webView.getUrl())) {
            return;
        }
        // An unknown id finds no callback, and then nothing happens.
        String messageId = BridgeUtils.getCallbackIdFromReturnUrl(url);
        ResponseCallback callback = callbacks.get(messageId);
        String resultData = BridgeUtils.getDataFromReturnUrl(url);
        if (callback != null) {
            callback.onResponse(resultData);
            callbacks.remove(messageId);
        }
    }

    private void loadUrlWithCallback(String jsUrl, ResponseCallback returnCallback) {
        if (webView != null) {
            // Throws when no WebView is attached, like dispatchMessage does.
            webView.loadUrl(jsUrl);
            callbacks.put(BridgeUtils.parseFunctionName(jsUrl), returnCallback);
        } else {
            throw new NullPointerException("UniWebView can't be null!!!");
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void onPageFinished(WebView view, String url) {
        if (config != null) {
            // The last finished URL is recorded for every page, even one that fails the checks
            // below. ActivityWebViewBridge reads it for clearCookie and getDeviceInfo.
            config.mUrl = url;
        }

        // Only web URLs that pass the security check make the bridge ready, inject
        // WebViewJavascriptBridge.js and flush the buffered messages.
        if (NetworkUtils.isWebUrl(url) && isAllowedUrl(url)) {
            ready = true;
            DfgaManager.getInstance().reportFinishOpenWebUrl(url, getBridgeName());
            Logger.verbose("activitysdk_log", "onPageFinished url = " + url);
            BridgeUtils.loadBridgeScript(view, "WebViewJavascriptBridge.js");
            // Buffered messages are sent in order and the queue is then set to null, so every
            // later message is dispatched directly. A second onPageFinished finds null and skips
            // this step.
            if (getStartupQueue() != null) {
                for (BridgeMessage m : getStartupQueue()) {
                    dispatchMessage(m);
                }
                setStartupQueue(null);
            }
            if (webView != null) {
                // In debug mode the console is shown. One second later the page is told to open
                // its JS console via nativeToJs, which by then passes the ready check.
                if (config.mDebug){
                    //显示Console
                    ActionHandler.getInstance().showConsole(webView);
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nativeToJs("{\"type\":\"openJsConsole\",\"data\":{}}");
                        }
                    },1000);
                }
            }
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every page start is reported and passed to the OnLoadListener before the security check
        // runs.
        DfgaManager.getInstance().reportStartOpenWebUrl(url, getBridgeName());
        Logger.verbose("activitysdk_log", "url = " + url);
        if (listener != null) {
            listener.onPageStarted(url);
        }

        // Processing continues only for a web URL outside the security domains while the check is
        // enabled. The bridge is then marked not ready, a tip toast is shown and the host's close
        // listener fires. All other URLs return here.
        if (NetworkUtils.isSecurityCheckEnabled(view.getContext())) {
            if (!NetworkUtils.isInSecurityDomains(url, config.mWebSecurityDomains) && NetworkUtils.isWebUrl(url)) {
                ready = false;
                Toast.makeText(view.getContext(), StringResources.getString(view.getContext(), "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
            } else {
                return;
            }
        } else {
            return;
        }

        if (config.mOnWebCloseListener != null) {
            Logger.debug("onWebClose");
            config.mOnWebCloseListener.onWebClose();
        }
    }

    /**
     * 异常处理
     *
     * @param view
     * @param error
     * @param request
     */
    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.error("code = " + error.getErrorCode());
        Logger.error("description = " + error.getDescription());
        Logger.error("url = " + request.getUrl().toString());

        // Errors for the bridge's own load URL are ignored, so they never reach the DFGA report.
        if (request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            //忽略JS桥接加载地址的异常
            return;
        }
        // The error code and description are packed into a JSON-like string that becomes the error
        // value of the report.
        DfgaManager.getInstance().reportErrorOpenWebUrl(request.getUrl().toString(), getBridgeName(), "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription().toString() + "\"}");
    }

    /**
     * Native和js端交互
     *
     * @param json
     */
    public void nativeToJs(String json) {
        Logger.debug("json: " + json);
        // Messages sent before the page is ready are logged and dropped rather than put in the
        // startup queue.
        if (!ready) {
            Logger.error("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
            return;
        }
        // The page's reply is handed to the host's JS action listener. Whatever that listener
        // returns is only logged here and is not sent back to the page.
        queueMessage("nativeToJs", json, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                if (BaseWebViewBridge.this.config != null && BaseWebViewBridge.this.config.mOnJsActionListener != null) {
                    BaseWebViewBridge.this.config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                        @Override
                        public void onResult(String s) {
                            Logger.verbose("activitysdk_log", "BaseWebViewBridge onResult String: " + s);
                        }

                        @Override
                        public void onResultMap(HashMap<String, Object> hashMap) {
                            if (hashMap != null && hashMap.size() > 0) {
                                Logger.verbose("activitysdk_log", "BaseWebViewBridge onResult HashMap: " + hashMap);
                                JsonUtils.toJson(hashMap);
                            } else {
                                Logger.debug("activitysdk_log", "BaseWebViewBridge onResult HashMap: NULL");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing by default; ActivityWebViewBridge overrides it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        ActionHandler.getInstance().release();
    }

    /**
     * 重写shouldOverrideUrlLoading
     *
     * @param view
     * @param request
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Android N this overload handles nothing and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                // If decoding fails, the raw URL is used as it is.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {
                handleReturnMessage(url);
                return true;
            } else if (url.startsWith("yy://")) {
                fetchQueue();
                return true;
            }
        }
        return false;
    }

    /**
     * 重写shouldOverrideUrlLoading
     *
     * @param view
     * @param url
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same routing as the request overload, but without the Android version check.
        boolean isMessageLinkUrl = false;
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (url.startsWith("yy://return/")) {
            handleReturnMessage(url);
            isMessageLinkUrl = true;
        } else if (url.startsWith("yy://")) {
            fetchQueue();
            isMessageLinkUrl = true;
        }
        return isMessageLinkUrl;
    }

    /**
     * In this class only onPageStarted is called directly. ActivityWebViewBridge also passes the
     * listener to ActionHandler for render completion and timeout.
     */
    public static interface OnLoadListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageError(String url);
    }
}
