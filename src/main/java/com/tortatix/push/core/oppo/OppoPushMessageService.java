/*
 * Handles Heytap data messages delivered to this service. After the SDK's own processing, each
 * message is forwarded to PushRepeater.dispatchMessage as a notification-sub-type command with its
 * id, title and content.
 */
package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.message.PushCommand;

/**
 * <p>Description :Oppo通知消息服务 .</p>
 */

public class OppoPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        // The numeric message id becomes a string. No result code is set, so the Builder default
        // RESULT_OK applies.
        PushRepeater.dispatchMessage(context, new PushCommand.Builder().
                subType(PushCommand.MESSAGE_SUB_TYPE_NOTIFICATION).
                msgId(String.valueOf(dataMessage.getMessageID())).
                title(dataMessage.getTitle()).
                content(dataMessage.getContent()).build());
    }
}
