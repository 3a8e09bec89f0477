/*
 * Public singleton entry point: every IActivity call goes through a dynamic Proxy around one
 * ActivityImpl, and the proxy lets only init and sdkVersion through until init has completed,
 * logging and ignoring any other call. release resets the flag, so calls are blocked again until
 * the next init. setGameUserInfo bypasses the proxy and saves straight to GameUserCache, so it
 * works before init. The nested listener interfaces are the callbacks hosts pass in.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.models.GameUserCache;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ActivitySDK implements IActivity {

    private IActivity mProxy;
    private boolean mInit = false;

    /**
     * The instance is created when getInstance first touches this holder, and class initialisation
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static IActivity instance = new ActivitySDK();
    }

    public static IActivity getInstance() {
        return InstanceHolder.instance;
    }

    private ActivitySDK() {
        if (mProxy == null) {
            IActivity activity = new ActivityImpl();
            mProxy = getProxy(activity);
        }
    }

    private IActivity getProxy(final IActivity activity) {
        IActivity proxy = (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IActivity.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result = null;
                        // Calls pass once init has completed; init itself and sdkVersion pass at
                        // any time, so the version can be read first.
                        if (mInit || method.getName().equals("init") || method.getName().equals("sdkVersion")){
                            try {
                                // args is null for no-argument methods such as close, which
                                // Method.invoke accepts.
                                result = method.invoke(activity, args);
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                // Unwraps the reflective wrapper so the caller sees the original
                                // exception, for example the NullPointerException from init(null).
                                throw e.getCause();
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e.getCause();
                            }
                        } else {
                            Logger.error("please invoke ActivitySDK#init first!!!");
                        }
                        // Blocked calls return null; every gated method is void, and sdkVersion,
                        // the only one with a value, is never blocked.
                        return result;
                    }
                });
        return proxy;
    }

    /**
     * 初始化配置 主要传入配置和回调
     * @param config
     */
    public void init(final ActivityConfig config) {
        Log.d("activitysdk_log", "init");
        // mInit is set only after the real init returns, so a null config throws and leaves the
        // SDK uninitialised.
        mProxy.init(config);
        mInit = true;
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        mProxy.showWebViewWithUrl(activity, url);
    }

    @Override
    public void showSurveyUrl(Activity activity, String url, OnWebCloseListener listener, OnSurveyFinishListener onSurveyFinishListener) {
        mProxy.showSurveyUrl(activity, url, listener, onSurveyFinishListener);
    }

    public void close() {
        mProxy.close();
    }

    public void setUniWebView(WebView uniWebView, WebViewClient webViewClient) {
        mProxy.setUniWebView(uniWebView, webViewClient);
    }


    public void nativeToJs(final String message) {
        mProxy.nativeToJs(message);
    }

    /** @deprecated 使用 {@link #nativeToJsUseJSON(String, HashMap)}*/
    @Deprecated
    public void nativeToJs(String type, String message) {
        mProxy.nativeToJs(type, message);
    }

    public void nativeToJsUseJSON(final String type, final HashMap<String, Object> params) {
        mProxy.nativeToJsUseJSON(type, params);
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean result, String data);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnSurveyFinishListener {
        /**
         * Receives the survey result as a JSON string together with an activity id.
         */
        void onSurveyFinish(String jsonResult,String activityId);
    }

    public interface OnJsActionListener {
        void onJsAction(String data, ResultCallBack callBack);
    }

    /**
     * 查询接口
     *
     * @param context        context
     * @param urlHeader      url头
     * @param appId          AppId
     * @param requestBody    请求数据
     * @param isLogEvent     是否上报事件
     * @param isReq3CodeOnly 是否只请求第三方ActivityId
     * @param listener       请求回调
     */
    public void getActivityData(final Context context, String urlHeader, final String appId,
                                final HashMap<String, String> requestBody, final boolean isLogEvent,
                                boolean isReq3CodeOnly, final OnActivityDataListener listener) {
        mProxy.getActivityData(context, urlHeader, appId, requestBody, isLogEvent, isReq3CodeOnly, listener);
    }

    /**
     * 设置 用户信息
     */
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        Logger.info("activitysdk_log", "ActivitySDK setGameUserInfo");
        // Not routed through the proxy, so it works before init and ActivityImpl.setGameUserInfo
        // is not reached from here.
        GameUserCache.getInstance().saveUserInfo(context, gameUserInfo);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Without an earlier init the proxy blocks the inner call, but mInit is still set to
        // false.
        mProxy.release();
        mInit = false;
    }

    /**
     * 获取sdk版本号
     *
     * @return .
     */
    public String sdkVersion() {
        // Passes the proxy even before init and returns ActivityImpl's constant.
        return mProxy.sdkVersion();
    }

}
