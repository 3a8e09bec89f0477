/*
 * Receives HMS push callbacks. Incoming messages are only logged, while a new token is wrapped in
 * a successful register command and handed to PushRepeater.dispatchCommand with the application
 * context.
 */
package com.tortatix.push.core.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

/**
 * <p>Description :Hms消息服务 .</p>
 */

public class HmsSupportMessageService extends HmsMessageService {

    private static final String TAG = "---HmsSupportMessageService---";

    /**
     * 收到服务器推送的消息
     */
    @Override
    public void onMessageReceived(RemoteMessage msg) {
        // 调用基类方法，获取push消息。
        super.onMessageReceived(msg);

        // Only the data payload and the notification body are logged; the body shows as null when
        // the message has no notification part. Nothing is dispatched for messages.
        Logger2.info(TAG + "onMessageReceived remoteMessage#getData :: " + msg.getData());
        Logger2.info(TAG + "onMessageReceived remoteMessage#getNotification :: "
                + (msg.getNotification() != null ? msg.getNotification().getBody() : null));
    }

    /**
     * 收到服务器返回的token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Logger2.info(TAG + "Hms Token from Service");

        // The token travels in content under COMMAND_SUB_TYPE_REGISTER, the same sub type
        // HuaweiPushClient.fetchToken reports on success.
        PushCommand command = new PushCommand.Builder()
                .resultCode(PushCommand.RESULT_OK)
                .content(token)
                .subType(PushCommand.COMMAND_SUB_TYPE_REGISTER)
                .build();
        PushRepeater.dispatchCommand(this.getApplicationContext(), command);
    }
}
