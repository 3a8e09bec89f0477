/*
 * Base of the push start chain. handle runs this link's check and then the next link's handle, so
 * an exception from any check stops every link after it. A link whose next is null ends the chain.
 */
package com.tortatix.push.base.handler;

import android.content.Context;

import com.tortatix.push.base.PushClient;
import com.tortatix.push.base.exception.PushClientInitException;

/**
 * 启动推送客户端的责任链：每一环检查通过后交给下一环，失败抛出 PushClientInitException。
 */
public abstract class PushHandler {

    private PushHandler next;

    public void setNext(PushHandler next) {
        this.next = next;
    }

    public void handle(Context context, PushClient client) throws PushClientInitException {
        check(context, client);
        if (next != null) {
            next.handle(context, client);
        }
    }

    protected abstract void check(Context context, PushClient client) throws PushClientInitException;
}
