/*
 * Turns PushCommand objects into broadcasts: it stamps each with a command or message type, picks
 * an action string from its sub-type, and passes it on to Dispatcher. Register and unregister
 * commands go out on the register-result action and every other command sub-type on the
 * command-result action. Messages need a message id and one of three known sub-types; anything
 * else is dropped.
 */
package com.tortatix.push.base;

import android.content.Context;

import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

import java.io.Serializable;

/**
 * 推送事件派发。
 */
public class PushRepeater {

    private static final String TAG = "---PushRepeater---";

    /***
     * Command命令消息派发
     * @param context 上下文
     * @param command 命令
     */
    public static void dispatchCommand(Context context, PushCommand command) {

        if (command == null) {
            return;
        }
        // Overwrites whatever type the sender set, so a command always arrives typed as a command.
        command.setType(PushCommand.TYPE_COMMAND);

        int subType = command.getSubType();

        //分发命令消息
        if (PushCommand.COMMAND_SUB_TYPE_REGISTER == subType || PushCommand.COMMAND_SUB_TYPE_UNREGISTER == subType) {
            sendRegisterResult(context, command);
        } else {
            sendCommandResult(context, command);
        }

    }

    /***
     * 消息体消息派发
     * @param context 上下文
     * @param message 消息体
     */
    public static void dispatchMessage(Context context, PushCommand message) {
        // A message without a msgId is logged and never broadcast.
        if (message == null || message.getMsgId() == null) {
            Logger2.error(TAG + "Message invalid PushCommand message");
            return;
        }

        message.setType(PushCommand.TYPE_MESSAGE);

        int subType = message.getSubType();

        // Sub-types other than notification, pass-through and click fall through with no
        // broadcast.
        if (PushCommand.MESSAGE_SUB_TYPE_NOTIFICATION == subType) {
            //消息通知
            sendNotification(context, message);

        } else if (PushCommand.MESSAGE_SUB_TYPE_PASSTHROUGH_MESSAGE == subType) {
            //透传消息
            sendMessage(context, message);
        } else if (PushCommand.MESSAGE_SUB_TYPE_NOTIFICATION_CLICK == subType) {
            //通知栏被点击
            sendNotificationClick(context, message);
        }
    }

    private static void sendNotification(Context context, Serializable data) {
        transmit(context, "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION", data);

    }

    private static void sendNotificationClick(Context context, Serializable data) {
        transmit(context, "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK", data);
    }

    private static void sendRegisterResult(Context context, Serializable data) {
        transmit(context, "com.brimemex.push.ACTION_RECEIVE_REGISTER_RESULT", data);
    }

    private static void sendCommandResult(Context context, Serializable data) {
        transmit(context, "com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT", data);
    }

    /**
     * data must be non-null, since its toString is logged before sending.
     */
    private static void transmit(Context context, String action, Serializable data) {
        Logger2.debug(TAG + "PushRepeater transmit() \naction == " + action + "\n"
                + "data = " + (data.toString()));
        Dispatcher.sendPushData(context, action, data);
    }

    private static void sendMessage(Context context, Serializable data) {
        transmit(context, "com.brimemex.push.ACTION_RECEIVE_MESSAGE", data);
    }

}
