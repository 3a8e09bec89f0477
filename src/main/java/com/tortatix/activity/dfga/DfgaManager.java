/*
 * Collects web-page lifecycle events and custom events from the bridges into flat maps and
 * forwards them to a pluggable statistics delegate. Each report method fills a raw HashMap that
 * always carries the fixed SDK version, then goes through uploadEvent, which forwards the map and
 * logs every key and value. The delegate is null until setDelegate runs, and both interface
 * methods do nothing while it is null. So setDelegate must be called before initAppInfo and before
 * any report.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.tortatix.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description Dfga埋点中转类
 * @Package com.tortatix.activity.dfga
 */
public class DfgaManager implements IDfgaInterface {

    //异常上报
    public final static String EVENT_ERROR_OPEN_WEB_URL = "errorOpenWebUrlASDK";
    //开始打开页面
    final static String EVENT_START_OPEN_WEB_URL = "startOpenWebUrlASDK";
    //完成页面打开
    final static String EVENT_FINISH_OPEN_WEB_URL = "finishOpenWebUrlASDK";
    //自定义数据上报
    public final static String EVENT_CUSTOMIZE_WEB_URL = "customizeWebUrlASDK";

    //当前web-sdk版本号
    private final static String CURRENT_ACTIVITY_SDK_VERSION = "1.8.7";

    //实际执行统计上报的代理
    private IDfgaInterface mDelegate;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DfgaManager INSTANCE;

    public static DfgaManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (DfgaManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DfgaManager();
                }
            }
        }
        return INSTANCE;
    }

    private DfgaManager() {
    }

    /**
     * 设置代理，为空时使用默认的DFGA-SDK代理
     *
     * @param newDelegate
     */
    public void setDelegate(IDfgaInterface newDelegate) {
        // Passing null does not switch reporting off: it installs the reflective DfgaPlatformProxy
        // instead. After any setDelegate call the delegate is therefore never null.
        if (newDelegate != null) {
            mDelegate = newDelegate;
        } else {
            mDelegate = new DfgaPlatformProxy();
        }
    }

    /**
     * 开始打开web-url
     *
     * @param url
     * @param bridgeName
     */
    public void reportStartOpenWebUrl(String url, String bridgeName) {
        // The keys are url, type and sdkVersion, where type is the bridge name (for example sdkweb
        // from ActivityWebViewBridge). reportFinishOpenWebUrl uses the same keys, and
        // reportErrorOpenWebUrl adds error.
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", bridgeName);
        hashMap.put("sdkVersion", CURRENT_ACTIVITY_SDK_VERSION);
        uploadEvent(EVENT_START_OPEN_WEB_URL, hashMap);
    }

    /**
     * 打开web-url异常
     *
     * @param url
     * @param bridgeName
     * @param error
     */
    public void reportErrorOpenWebUrl(String url, String bridgeName, String error) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", bridgeName);
        hashMap.put("error", error);
        hashMap.put("sdkVersion", CURRENT_ACTIVITY_SDK_VERSION);
        uploadEvent(EVENT_ERROR_OPEN_WEB_URL, hashMap);
    }

    /**
     * 自定义数据上报
     *
     * @param bridgeName 事件名称
     * @param jsonObject 事件数据，可为空
     */
    public void reportCustomizeWebUrl(String bridgeName, JSONObject jsonObject) {
        HashMap hashMap = new HashMap();
        hashMap.put("event", bridgeName);
        hashMap.put("sdkVersion", CURRENT_ACTIVITY_SDK_VERSION);
        // Without a payload the value key is left out entirely rather than stored as null, so the
        // delegate sees only event and sdkVersion.
        if (null != jsonObject) {
            hashMap.put("value", jsonObject.toString());
        }
        uploadEvent(EVENT_CUSTOMIZE_WEB_URL, hashMap);
    }

    /**
     * 完成打开web-url
     *
     * @param url
     * @param bridgeName
     */
    public void reportFinishOpenWebUrl(String url, String bridgeName) {
        HashMap hashMap = new HashMap();
        hashMap.put("url", url);
        hashMap.put("type", bridgeName);
        hashMap.put("sdkVersion", CURRENT_ACTIVITY_SDK_VERSION);
        uploadEvent(EVENT_FINISH_OPEN_WEB_URL, hashMap);
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (mDelegate != null) {
            mDelegate.initAppInfo(context, taskVersion);
            Logger.info("dfga taskVersion = " + taskVersion);
        }
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        // Events sent before a delegate is set are dropped, not buffered.
        if (mDelegate != null) {
            mDelegate.uploadEvent(eventKey, hint);
            Logger.debug("dfga eventKey = " + eventKey);
            for (Object key : hint.keySet()) {
                Logger.verbose("key = " + key.toString() + ", value = " + hint.get(key));
            }
        }
    }
}
