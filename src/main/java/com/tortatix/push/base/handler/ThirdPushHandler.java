/*
 * Hands the client to the SupportPushClientAgent singleton for setup. It adds no check of its own,
 * so the chain goes on only if initClient returns.
 */
package com.tortatix.push.base.handler;

import android.content.Context;

import com.tortatix.push.base.PushClient;
import com.tortatix.push.base.SupportPushClientAgent;
import com.tortatix.push.base.exception.PushClientInitException;

/**
 * 初始化并启动推送客户端
 */
public class ThirdPushHandler extends PushHandler {

    @Override
    protected void check(Context context, PushClient client) throws PushClientInitException {
        SupportPushClientAgent.getInstance().initClient(client);
    }
}
