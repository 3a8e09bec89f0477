/*
 * Broadcast receiver base that reads the PushCommand carried by each incoming intent and calls the
 * listener method matching the intent action. The notification, click, command and message hooks
 * do nothing by default, so subclasses override only what they need. Register results are
 * unwrapped into a result code and content string for the abstract onRegisterResult.
 */
package com.tortatix.push.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

/**
 * <p>智能分发</p>
 * Support 版本Push推送分发类<br/>
 */
public abstract class BaseSupportPushReceiver<T> extends BroadcastReceiver implements PushEventListener {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Null when the intent lacks the extra; the hooks then receive null.
        PushCommand data = Dispatcher.getPushCommand(intent);
        Logger2.debug("BaseSupportPushReceiver onReceive() action = " + action
                + " data = " + (data == null ? "PushCommand is null" : data.toString()));

        // Actions other than these five are ignored without any callback.
        if ("com.brimemex.push.ACTION_RECEIVE_NOTIFICATION".equals(action)) {

            onReceiveNotification(context, data);

        } else if ("com.brimemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)) {

            onReceiveNotificationClick(context, data);

        } else if ("com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT".equals(action)) {

            onReceiveCommandResult(context, data);

        } else if ("com.brimemex.push.ACTION_RECEIVE_MESSAGE".equals(action)) {

            onReceiveMessage(context, data);

        } else if ("com.brimemex.push.ACTION_RECEIVE_REGISTER_RESULT".equals(action)) {

            onRegisterResult(context, data);

        }

    }

    @Override
    public void onReceiveNotification(Context context, PushCommand message) {

    }

    @Override
    public void onReceiveNotificationClick(Context context, PushCommand message) {

    }

    @Override
    public void onReceiveCommandResult(Context context, PushCommand message) {

    }

    @Override
    public void onReceiveMessage(Context context, PushCommand message) {

    }

    /**
     * Final so register results always reach the three-argument form; message must be non-null
     * here, since its fields are read directly.
     */
    @Override
    public final void onRegisterResult(Context context, PushCommand message) {
        onRegisterResult(context, message.getResultCode(), message.getContent());
    }

    /**
     * 注册或绑定结果回调
     *
     * @param context   上下文
     * @param errorCode 注册错误码
     * @param regId     注册Id
     */
    public abstract void onRegisterResult(Context context, int errorCode, String regId);
}
