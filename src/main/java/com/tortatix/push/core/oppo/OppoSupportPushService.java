/*
 * Does the same forwarding as OppoPushMessageService, but on the compatible callback service base
 * and with the passthrough-message sub type. The message id and content are carried; the title is
 * not.
 */
package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.message.PushCommand;

/**
 * <p>Description :Oppo消息服务 .</p>
 */

public class OppoSupportPushService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        PushRepeater.dispatchMessage(context, new PushCommand.Builder().
                subType(PushCommand.MESSAGE_SUB_TYPE_PASSTHROUGH_MESSAGE).
                msgId(String.valueOf(dataMessage.getMessageID())).
                content(dataMessage.getContent()).build());
    }
}
