package com.tortatix.push.base.handler;

import android.content.Context;

import com.tortatix.push.base.PushClient2;
import com.tortatix.push.base.SupportPushClientAgent;
import com.tortatix.push.base.exception.PushClientInitException;

/**
 * 初始化并启动推送客户端
 */
public class ThirdPushHandler extends PushHandler {

    @Override
    protected void check(Context context, PushClient2 client) throws PushClientInitException {
        SupportPushClientAgent.getInstance().initClient(client);
    }
}
