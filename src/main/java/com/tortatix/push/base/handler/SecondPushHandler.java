/*
 * Fails the chain, naming the client's simple class, when the client says this device does not
 * support it. It calls the client without a null check, so it relies on an earlier link.
 */
package com.tortatix.push.base.handler;

import android.content.Context;

import com.tortatix.push.base.PushClient;
import com.tortatix.push.base.exception.PushClientInitException;

/**
 * 检查设备是否支持该推送
 */
public class SecondPushHandler extends PushHandler {

    @Override
    protected void check(Context context, PushClient client) throws PushClientInitException {
        if (!client.isSupported(context)) {
            throw new PushClientInitException(client.getClass().getSimpleName() + " is not supported");
        }
    }
}
