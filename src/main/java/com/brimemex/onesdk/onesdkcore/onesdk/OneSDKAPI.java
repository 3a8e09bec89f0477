/*
 * Single entry point for the game: a lazily created singleton that loads one channel class by
 * reflection and forwards calls to it. onesdkInit must run first, because it gives the channel its
 * activity and loads the settings that pay and the sub-channel lookup read. Login, logout and pay
 * each pass the channel an anonymous callback. That callback updates the stored user id, token and
 * flags, then reports a code and a message through callBack. The lifecycle methods only forward to
 * the channel's hooks.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.net.HttpRequest;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The object games call. It creates the channel of this package (one class at a fixed name),
 * drives it, keeps the login state and reports each result to the caller's listener:
 * IOneSDKListener.SUCCESS / FAIL / CANCEL / UNKNOWN with a message (the user id after a login,
 * the order id after a pay).
 */
public class OneSDKAPI {
    private static final String TAG = "OneSDKAPI";
    /**
     * Loaded by name at construction. If the class is absent or cannot be built with no arguments,
     * creating the singleton throws.
     */
    private static final String CHANNEL_CLASS = "com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel";

    private static OneSDKAPI sInstance;

    private final OneSDKChannelBase mChannel;
    /**
     * Null until onesdkInit. onesdkPay reads it, so pay needs init first.
     */
    private ConfigReader mConfig;
    private boolean mHasInit;
    /**
     * Set by the login callback and cleared by logout. mLoginCount only grows, by one for each
     * successful OneSDK login, and logout never resets it.
     */
    private boolean mHasLogin;
    private String mUserId = "";
    private String mToken = "";
    private int mLoginCount;

    private OneSDKAPI() {
        try {
            mChannel = (OneSDKChannelBase) Class.forName(CHANNEL_CLASS).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked with the class name, so GETINSTANCE
            // throws and never leaves a channel-less instance.
            throw new IllegalStateException("no channel " + CHANNEL_CLASS, e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. It is package-private,
     * so only this package can reach it.
     */
    static synchronized OneSDKAPI GETINSTANCE() {
        if (sInstance == null) {
            sInstance = new OneSDKAPI();
        }
        return sInstance;
    }

    public void onesdkInit(Activity activity, final IOneSDKListener listener) {
        // Set first, because the channel's getActivity returns null until this line.
        mChannel.setActivity(activity);
        mConfig = mChannel.getConfigReader();
        OneSDKDevConfig devConfig = mChannel.initOneSDKDevEnv();
        LogUtil.d(TAG, "init " + mChannel.getChannelName() + " " + mChannel.getChannelVersion()
                + " netMode: " + devConfig.netMode + " localeMode: " + devConfig.localeMode);
        mChannel.onInitImpl(new IChannelInit() {
            @Override
            public void onChannelInitSucceed() {
                // Becomes true only when the channel reports success. A channel that never calls
                // back leaves it false and the listener unanswered.
                mHasInit = true;
                callBack(listener, IOneSDKListener.SUCCESS, "");
            }
        });
    }

    public void onesdkLogin(final IOneSDKListener listener) {
        mChannel.onLoginImpl(new IChannelLogin() {
            @Override
            public void onCommonChannelLoginSucceed() {
                // Only logs. The listener learns of a success only through onOneSDKLoginSucceed,
                // after the server login.
                LogUtil.d(TAG, "channel login succeed, OneSDK login");
            }

            @Override
            public void onCommonChannelLoginFail(int code, String msg) {
                // Failures reach the listener as code:msg. For example, code 1001 and msg denied
                // give 1001:denied.
                callBack(listener, IOneSDKListener.FAIL, code + ":" + msg);
            }

            @Override
            public void onCommonChannelLoginCancelled() {
                callBack(listener, IOneSDKListener.CANCEL, "");
            }

            @Override
            public void onOneSDKLoginSucceed() {
                // Copies the id and token that loginOneSDK stored on the channel. The user id
                // becomes the success message.
                mUserId = mChannel.getOneUserId();
                mToken = mChannel.getOneToken();
                mHasLogin = true;
                mLoginCount++;
                callBack(listener, IOneSDKListener.SUCCESS, mUserId);
            }

            @Override
            public void onOneSDKLoginFail(int code, String msg) {
                callBack(listener, IOneSDKListener.FAIL, code + ":" + msg);
            }
        });
    }

    public void onesdkLogout(final IOneSDKListener listener) {
        mChannel.onLogoutImpl(new IChannelLogout() {
            @Override
            public void onChannelLogoutSucceed() {
                // Clears only the local state. mLoginCount is kept.
                mHasLogin = false;
                mUserId = "";
                mToken = "";
                callBack(listener, IOneSDKListener.SUCCESS, "");
            }
        });
    }

    /** Makes the order on the order server, then pays it through the channel. */
    public void onesdkPay(final OneSDKOrderParams params, final IOneSDKListener listener) {
        // The channel's onPayInit result fills the form, while onPayImpl below still receives the
        // game's original params.
        OneSDKOrderParams order = mChannel.onPayInit(params).getOneSDKOrderParams();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("appId", mConfig.getString("app.id"));
        form.put("channelId", String.valueOf(mChannel.getChannelId()));
        // Empty strings before any login, because mUserId and mToken start empty.
        form.put("userId", mUserId);
        form.put("token", mToken);
        form.put("productId", order.getProductId());
        form.put("productName", order.getProductName());
        // The price goes into the form as its string form.
        form.put("price", String.valueOf(order.getPrice()));
        form.put("roleId", order.getRoleId());
        form.put("serverId", order.getServerId());
        form.put("callbackInfo", order.getCallbackInfo());
        // The channel is only asked to pay after this request answers with code 0.
        HttpRequest.post(mConfig.getString("server.url") + "/onesdk/order", form, new HttpRequest.Callback() {
            @Override
            public void onResponse(int code, String msg, JSONObject data) {
                // A nonzero code, including NET_ERROR, fails the pay without calling the channel
                // at all.
                if (code != 0) {
                    callBack(listener, IOneSDKListener.FAIL, code + ":" + msg);
                    return;
                }
                final String orderId = data.optString("orderId");
                // Stored before paying, so the channel can read it through getOneSDKOrderId.
                mChannel.setOneSDKOrderId(orderId);
                mChannel.onPayImpl(params, orderId, new IChannelPay() {
                    @Override
                    public void onCommonChannelPaySucceed() {
                        // Success and cancel both report the order id, while unknown passes on the
                        // channel's message.
                        callBack(listener, IOneSDKListener.SUCCESS, orderId);
                    }

                    @Override
                    public void onCommonChannelPayFail(int code, String msg) {
                        callBack(listener, IOneSDKListener.FAIL, code + ":" + msg);
                    }

                    @Override
                    public void onCommonChannelPayCancelled() {
                        callBack(listener, IOneSDKListener.CANCEL, orderId);
                    }

                    @Override
                    public void onCommonChannelPayUnknow(String msg) {
                        callBack(listener, IOneSDKListener.UNKNOWN, msg);
                    }
                });
            }
        });
    }

    /** The channel's exit view on the back key; true when the channel took the key. */
    public boolean onesdkOnKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback) {
        // Passes the key straight to the channel. The return says whether the channel handled it.
        return mChannel.onKeyDown(keyCode, event, callback);
    }

    /** type: OneSDKChannelBase.SUBMIT_CREATE_ROLE / SUBMIT_ENTER_SERVER / SUBMIT_LEVEL_UP / SUBMIT_EXIT_SERVER */
    public void onesdkSubmitUserInfo(int type, OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        // Unknown types are only logged by the channel base, and the callback then never runs.
        mChannel.submitUserInfo(type, user, callback);
    }

    public boolean onesdkCommonIsSupportFunction(String functionName) {
        return mChannel.commonIsSupportFunction(functionName);
    }

    public void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
        mChannel.commonCallFunction(functionName, param, listeners);
    }

    public boolean onesdkHasInit() {
        return mHasInit;
    }

    public boolean onesdkHasLogin() {
        return mHasLogin;
    }

    public int onesdkGetLoginCount() {
        return mLoginCount;
    }

    public String onesdkGetUserId() {
        return mUserId;
    }

    public String onesdkGetToken() {
        return mToken;
    }

    public int onesdkGetChannelId() {
        return mChannel.getChannelId();
    }

    /** From the settings file; "" before init. */
    public String onesdkGetSubchannelId() {
        // Reads sub.channel.id, and an absent key also gives an empty string.
        return mConfig == null ? "" : mConfig.getString("sub.channel.id");
    }

    public void onesdkOnCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        // Each lifecycle method passes its callback to the matching channel hook, whose base
        // version completes it at once.
        mChannel.onCreate(savedInstanceState, callback);
    }

    public void onesdkOnStart(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onStart(callback);
    }

    public void onesdkOnRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onRestart(callback);
    }

    public void onesdkOnResume(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onResume(callback);
    }

    public void onesdkOnPause(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onPause(callback);
    }

    public void onesdkOnStop(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onStop(callback);
    }

    public void onesdkOnDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onDestroy(callback);
    }

    public void onesdkOnSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onSaveInstanceState(outState, callback);
    }

    public void onesdkOnRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onRestoreInstanceState(savedInstanceState, callback);
    }

    public void onesdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    public void onesdkOnNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onNewIntent(intent, callback);
    }

    public void onesdkOnActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onActivityResult(requestCode, resultCode, data, callback);
    }

    public void onesdkOnConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        mChannel.onConfigurationChanged(newConfig, callback);
    }

    public void onesdkRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        // Forwards to the channel's release hook, which by default only completes the callback.
        mChannel.onRelease(callback);
    }

    private static void callBack(IOneSDKListener listener, int code, String msg) {
        // Logs every result, then tells the listener if one was given, so a null listener is
        // allowed.
        LogUtil.d(TAG, "callBack code: " + code + " msg: " + msg);
        if (listener != null) {
            listener.onOneSDKListenerCallBack(code, msg);
        }
    }
}
