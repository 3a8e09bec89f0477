/*
 * Base class that a channel extends. The abstract methods are its init, login, pay, logout, float
 * view, back key and generic-function hooks. The concrete part holds the activity, the current
 * order id, and the OneSDK user id and token. loginOneSDK posts the channel account to the server
 * and stores the returned id and token, which OneSDKAPI reads once the channel reports that the
 * OneSDK login succeeded. submitUserInfo and every lifecycle hook finish at once through complete
 * by default, so a channel overrides only the ones it needs.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.net.HttpRequest;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every channel implements; OneSDKAPI creates the channel and drives it.
 */
public abstract class OneSDKChannelBase {
    private static final String TAG = "OneSDKChannelBase";

    /**
     * Type codes for submitUserInfo. Any other value is only logged, and its callback never runs.
     */
    public static final int SUBMIT_CREATE_ROLE = 1;
    public static final int SUBMIT_ENTER_SERVER = 2;
    public static final int SUBMIT_LEVEL_UP = 3;
    public static final int SUBMIT_EXIT_SERVER = 4;

    /**
     * Set by OneSDKAPI.onesdkInit before the channel's init hook runs, so getActivity returns null
     * until then.
     */
    private Activity mActivity;
    /**
     * These three start as empty strings. The server values are read with optString, which gives
     * an empty string rather than null for a missing key.
     */
    private String mOneSDKOrderId = "";
    private String mOneUserId = "";
    private String mOneToken = "";

    /**
     * Called in onesdkInit, which only logs the netMode and localeMode of the result.
     */
    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit mIChannelInit);

    public abstract void onLoginImpl(IChannelLogin mIChannelLogin);

    /**
     * The getOneSDKOrderParams of the returned object supplies the fields of the order request.
     */
    public abstract BaseOrderParams onPayInit(OneSDKOrderParams params);

    /**
     * Runs only after the order server answered with code 0, and receives the order id it
     * returned.
     */
    public abstract void onPayImpl(OneSDKOrderParams params, String orderId, IChannelPay mIChannelPay);

    public abstract void onLogoutImpl(IChannelLogout mIChannelLogout);

    public abstract String getChannelVersion();

    public abstract String getChannelName();

    public abstract int getChannelId();

    public abstract int getMainChannelId();

    /**
     * OneSDKAPI keeps this reader for pay and the sub-channel lookup, and loginOneSDK reads app.id
     * and server.url from it.
     */
    public abstract ConfigReader getConfigReader();

    protected abstract void showFloatViewImpl();

    protected abstract void dismissFloatViewImpl();

    protected abstract void destroyFloatViewImpl();

    public abstract boolean commonIsSupportFunction(String functionName);

    public abstract void commonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners);

    /**
     * The result says whether the channel took the key, and OneSDKAPI returns it unchanged.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback iExitCallBack);

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public String getOneSDKOrderId() {
        return mOneSDKOrderId;
    }

    public void setOneSDKOrderId(String orderId) {
        mOneSDKOrderId = orderId;
    }

    public String getOneUserId() {
        return mOneUserId;
    }

    public String getOneToken() {
        return mOneToken;
    }

    /**
     * Signs in to the OneSDK account server with the channel's account; keeps the OneSDK user id
     * and token it answers and hands its extrasOne (real-name data) to the channel.
     */
    protected void loginOneSDK(Activity activity, CommonLoginParams params, final IOneSDKChannelLogin callback) {
        // If server.url is missing it reads as an empty string, so the address becomes
        // /onesdk/login. URL rejects that, and the callback gets HttpRequest.NET_ERROR.
        ConfigReader config = getConfigReader();
        // Insertion order is kept, so the body lists appId, channelId, channelUid and channelToken
        // in that order.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("appId", config.getString("app.id"));
        form.put("channelId", String.valueOf(getChannelId()));
        form.put("channelUid", params.getChannelUid());
        form.put("channelToken", params.getChannelToken());
        HttpRequest.post(config.getString("server.url") + "/onesdk/login", form, new HttpRequest.Callback() {
            @Override
            public void onResponse(int code, String msg, JSONObject data) {
                LogUtil.d(TAG, "loginOneSDK code: " + code + " msg: " + msg);
                // Any nonzero code, including NET_ERROR for a network or parse failure, fails the
                // login and leaves the stored id and token unchanged.
                if (code != 0) {
                    callback.onOneSDKChannelLoginFailed(code, msg);
                    return;
                }
                // data is not null here, because a code of 0 can only come from a parsed response.
                // A missing field reads as an empty string.
                mOneUserId = data.optString("userId");
                mOneToken = data.optString("token");
                // The id and token are stored before the callback, so anything it triggers already
                // sees the new values.
                callback.onOneSDKChannelLoginSucceed(data.optString("extrasOne"));
            }
        });
    }

    /**
     * Final, so every channel keeps this dispatch. For example, type 3 goes to
     * submitLevelUpUserinfo.
     */
    public final void submitUserInfo(int type, OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        switch (type) {
            case SUBMIT_CREATE_ROLE:
                submitCreateRoleUserinfo(user, callback);
                break;
            case SUBMIT_ENTER_SERVER:
                submitEnterServerUserinfo(user, callback);
                break;
            case SUBMIT_LEVEL_UP:
                submitLevelUpUserinfo(user, callback);
                break;
            case SUBMIT_EXIT_SERVER:
                submitExitServerUserinfo(user, callback);
                break;
            default:
                // No callback is invoked here, so a caller waiting on it for an unknown type is
                // never answered.
                LogUtil.e(TAG, "submitUserInfo: unknown type " + type);
        }
    }

    /**
     * The four submit defaults finish at once and send the user info nowhere.
     */
    protected void submitCreateRoleUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    /**
     * The lifecycle and release defaults also complete at once. complete is private, so an
     * override that does work must call the callback itself.
     */
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    private static void complete(IOneSDKAPICallback.ICompleteCallback callback) {
        // Null-safe, so callers may pass no callback.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
