/*
 * Adapts the vivo push SDK to the shared push client base. A supported flag gates every SDK-facing
 * call. isSupported or initClient sets the flag, and a failed initialize clears it. Until the flag
 * is true, the tag, alias and unregister calls do nothing, and setOpenCallback reports failure.
 * initClient checks support, initializes the SDK and turns push on. In the SDK's callback it
 * dispatches a register command carrying the registration id and a result taken from
 * isSuccessCode. The other calls forward to the PushClient singleton, and only initClient and
 * setOpenCallback act on the listener's state.
 */
package com.tortatix.push.core.vivo;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.tortatix.push.base.AbsSupportPushClient;
import com.tortatix.push.base.OpenCallback;
import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.utils.ClassChecker;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

public class VivoPushClient extends AbsSupportPushClient {

    /**
     * Starts false and is only set from PushClient.isSupport() or cleared on a missing SDK class
     * or failed initialize; each tag, alias, open and unregister method checks it first.
     */
    private boolean supported;
    private static final String TAG = "---VivoPushSupportClient---";
    /**
     * Compared in isSuccessCode together with the literal 1.
     */
    private static final int SUCCESS_CODE = 0;
    public VivoPushClient(Context context) {
        super(context);
    }

    @Override
    public void unbindTag(String tag) {
        if(!supported) {
            return;
        }
        // The topic removal result is evaluated by isSuccessCode but nothing is dispatched or
        // returned for it.
        PushClient.getInstance(context).delTopic(tag, new IPushActionListener() {

            @Override
            public void onStateChanged(int state) {
                isSuccessCode(state);
            }
        });

    }

    @Override
    public void unbindAlias(String alias) {
        if(!supported) {
            return;
        }
        PushClient.getInstance(context).unBindAlias(alias, new IPushActionListener() {

            @Override
            public void onStateChanged(int state) {
                isSuccessCode(state);
            }
        });
    }

    @Override
    public boolean isSupported(Context context) {
        // When ClassChecker reports the vivo class absent, the flag is cleared without touching
        // PushClient, so no SDK call is made.
        if(!ClassChecker.hasClass(context, "com.vivo.push.PushClient")) {
            supported = false;
            return false;
        }
        supported = PushClient.getInstance(this.context).isSupport();
        return supported;
    }

    @Override
    public void bindTag(String tag) {
        if(!supported) {
            return;
        }
        PushClient.getInstance(context).setTopic(tag, new IPushActionListener() {

            @Override
            public void onStateChanged(int state) {
                isSuccessCode(state);
            }
        });
    }

    @Override
    public void initClient(Context context, String appId, String appKey) {
        Logger2.debug(TAG + "init VivoClient...");
        // The flag is derived again here, so initClient works even if isSupported was never
        // called; when it is false, no initialize, turnOnPush or register command happens.
        supported = PushClient.getInstance(this.context).isSupport();
        if (!supported) {
            Logger2.info("the vivo Pushsdk is not support !!!");
            return;
        }

        try {
            PushClient.getInstance(this.context).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
            Logger2.info("VivoPushException：" + e.getMessage());
            // An initialization failure is reported as a failed registration, and later calls no
            // longer go to the SDK.
            supported = false;
            sendFailure(PushCommand.COMMAND_SUB_TYPE_REGISTER, e.getMessage());
            return;
        }

        Logger2.info("the vivo Pushsdk is support , initialized...");
        Logger2.info("the vivo Pushsdk is support , turnOnPush...");
        // Registration completes in this listener: the registration id is read from the SDK at
        // callback time, and a state of 0 or 1 yields RESULT_OK while a state of 2 yields
        // RESULT_ERROR, both with that id as content.
        PushClient.getInstance(this.context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                String vivoPushToken = PushClient.getInstance(VivoPushClient.this.context).getRegId();
                Logger2.info(TAG + "the vivo Pushsdk is support , turnOnPush state = " + state + " token = " + vivoPushToken);
                PushRepeater.dispatchCommand(VivoPushClient.this.context, new PushCommand.Builder()
                        .resultCode(isSuccessCode(state) ? PushCommand.RESULT_OK : PushCommand.RESULT_ERROR)
                        .subType(PushCommand.COMMAND_SUB_TYPE_REGISTER)
                        .content(vivoPushToken)
                        .build());
            }
        });
    }

    @Override
    public void setOpenCallback(final OpenCallback callback) {
        Logger2.debug(TAG + "open VivoClient...");
        // Without support the callback is answered with a failure at once rather than left
        // waiting.
        if(!supported) {
            if(callback != null) {
                callback.openFail(PushCommand.RESULT_ERROR);
            }
            return;
        }

        // Push is turned on again, and the listener's state decides between openSuccess and
        // openFail for a non-null callback.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (isSuccessCode(state)) {
                    if (callback != null) {
                        callback.openSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.openFail(PushCommand.RESULT_ERROR);
                    }
                }
            }
        });
    }

    @Override
    public void unregister() {
        if(!supported) {
            return;
        }
        // turnOffPush is requested, and no command is dispatched for its outcome.
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                isSuccessCode(state);
            }
        });
    }

    @Override
    public void bindAlias(String alias) {
        if(!supported) {
            return;
        }
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {

            @Override
            public void onStateChanged(int state) {
            }
        });
    }

    // The vivo SDK reports states 0 and 1 as success.
    public boolean isSuccessCode(int state) {
        // For example, state 1 makes both comparisons false, so true is returned; state 2 makes
        // both true, so false is returned.
        if (state != SUCCESS_CODE && 1 != state) {
            return false;
        }
        return true;
    }
}
