/*
 * Fails the chain when the context or the client is null, so links after it can use both without
 * checking.
 */
package com.tortatix.push.base.handler;

import android.content.Context;

import com.tortatix.push.base.PushClient;
import com.tortatix.push.base.exception.PushClientInitException;

/**
 * 检查参数
 */
public class FirstPushHandler extends PushHandler {

    @Override
    protected void check(Context context, PushClient client) throws PushClientInitException {
        if (context == null || client == null) {
            throw new PushClientInitException("context or push client is null");
        }
    }
}
