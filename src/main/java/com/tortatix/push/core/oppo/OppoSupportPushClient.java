/*
 * Push client for the Heytap push SDK. isSupported and initClient record in pushSupported whether
 * the SDK is present and usable. initClient registers with the given app id and key and routes
 * results to an OppoPushCallback. setOpenCallback and unregister act on that flag.
 */
package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.tortatix.push.base.AbsSupportPushClient;
import com.tortatix.push.base.OpenCallback;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.base.utils.ClassChecker;
import com.tortatix.push.util.Logger2;

/**
 * <p>Description :Oppo推送客户端 .</p>
 */

public class OppoSupportPushClient extends AbsSupportPushClient {

    private static final String TAG = "---OppoSupportPushClient---";

    private final ICallBackResultService callbackService;
    /**
     * Starts false, so setOpenCallback or unregister called before isSupported or initClient
     * treats push as unsupported.
     */
    private boolean pushSupported;

    public OppoSupportPushClient(Context context, String appId, String appKey) {
        super(context, appId, appKey);
        callbackService = new OppoPushCallback(context);
    }

    @Override
    public boolean isSupported(Context context) {
        // The class check runs first, so HeytapPushManager is only called when present. The
        // support query uses the constructor's context, not the parameter.
        if (!ClassChecker.hasClass(context, "com.heytap.msp.push.HeytapPushManager")) {
            pushSupported = false;
            return pushSupported;
        }
        pushSupported = HeytapPushManager.isSupportPush(this.context);
        return pushSupported;
    }

    @Override
    public void initClient(Context context, String appId, String appKey) {
        Logger2.info(TAG + "init OppoClient");
        // Re-evaluated here, so initClient works even if isSupported was never called.
        // Registration and the notification permission request are skipped when unsupported.
        pushSupported = HeytapPushManager.isSupportPush(this.context);
        if (!pushSupported) {
            Logger2.error(TAG + "the oppo PushSdk is not support !!!");
            return;
        }
        HeytapPushManager.register(this.context, appId, appKey, callbackService);
        HeytapPushManager.requestNotificationPermission();
    }

    @Override
    public void setOpenCallback(OpenCallback callback) {
        Logger2.info(TAG + "open OppoClient...");
        // The result comes straight from the flag, without waiting for registration, whose outcome
        // arrives separately through OppoPushCallback.
        if (!pushSupported) {
            if (null != callback) {
                callback.openFail(PushCommand.RESULT_ERROR);
            }
            return;
        }
        if (null != callback) {
            callback.openSuccess();
        }
    }

    @Override
    public void bindAlias(String alias) { }

    @Override
    public void bindTag(String tag) { }

    @Override
    public void unbindTag(String tag) { }

    @Override
    public void unregister() {
        if (!pushSupported) {
            return;
        }
        // Pauses push and leaves pushSupported unchanged.
        HeytapPushManager.pausePush();
    }

    @Override
    public void unbindAlias(String alias) { }
}
