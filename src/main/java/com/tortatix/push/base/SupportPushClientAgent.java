/*
 * Process-wide singleton that holds a chain of PushHandler objects and the active PushClient.
 * startClient passes a client to the head of the handler chain and reports the outcome through
 * ResultCallback. initClient wraps a client in a dynamic proxy backed by ClientProxyHandler,
 * starts it, and keeps the proxy for getClient. Handlers are kept both in a list and as a linked
 * chain, so adding one appends it to the list and links it behind the previous tail with setNext.
 */
package com.tortatix.push.base;

import android.content.Context;

import com.tortatix.push.Proguard;
import com.tortatix.push.base.exception.PushClientInitException;
import com.tortatix.push.base.handler.FirstPushHandler;
import com.tortatix.push.base.handler.PushHandler;
import com.tortatix.push.base.handler.SecondPushHandler;
import com.tortatix.push.base.handler.ThirdPushHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能Client代理类，代替最终调用client方法
 *
 */
public class SupportPushClientAgent {

    /**
     * List order is chain order: index 0 is the head that startClient calls.
     */
    private List<PushHandler> handlers = new ArrayList<>(10);
    private PushClient client;


    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static class SingletonHolder {
        private final static SupportPushClientAgent INSTANCE = new SupportPushClientAgent();
    }

    public static SupportPushClientAgent getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化client
     *
     * @param client PushClient实例
     */
    public void initClient(PushClient client) throws PushClientInitException {
        // Any failure, from proxy creation or from start, is rethrown as PushClientInitException;
        // if start failed, client already holds the proxy.
        try {
            this.client = createProxy(client);
            this.client.start();
        } catch (Exception e) {
            // Rewrapped with the original's message, the original exception as its cause.
            throw new PushClientInitException(e.getMessage(), e);
        }
    }

    /**
     * 返回client实例
     *
     * @return PushClient实例
     * @throws PushClientInitException 未初始化
     */
    public PushClient getClient() throws PushClientInitException {
        // Null until initClient has at least created the proxy.
        if (client == null) {
            throw new PushClientInitException("Support Client Proxy not be initialized");
        } else {
            return client;
        }
    }


    public void resetHandlers() {
        if (handlers != null) {
            // Emptying the list means the first fresh handler added below becomes the head, with
            // no earlier tail to link to.
            handlers.clear();
        }
        addHandlers(Arrays.asList(new FirstPushHandler(), new SecondPushHandler(), new ThirdPushHandler()));

    }

    /**
     * 拦截回调
     *
     * @param callback 优化拦截回调，不管成功与否都应该进行下一步操作。
     */
    public void startClient(Context context, PushClient pushClient, ResultCallback callback) {
        // Only the head is called here; later handlers are linked to it through setNext. With an
        // empty chain, the callback reports success straight away.
        PushHandler pushHandler = getFirstHandler();
        if (pushHandler != null) {
            try {
                pushHandler.handle(context, pushClient);
            } catch (PushClientInitException e) {
                e.printStackTrace();
                // A handler's PushClientInitException ends the run with onFailed and its error
                // code, so onSuccess is not called.
                if (callback != null) {
                    callback.onFailed(e.getErrorCode(), e.getMessage());
                }
                return;
            }
        }
        if (callback != null) {
            callback.onSuccess(pushClient);
        }
    }

    private SupportPushClientAgent() {
        addHandlers(Arrays.asList(new FirstPushHandler(), new SecondPushHandler(), new ThirdPushHandler()));
    }

    private PushHandler getLastHandler() {
        if (handlers.size() > 0) {
            return handlers.get(handlers.size() - 1);
        }
        return null;
    }

    private PushHandler getFirstHandler() {
        if (handlers.size() > 0) {
            return handlers.get(0);
        }
        return null;
    }

    public void addHandler(PushHandler h) {
        if (h == null) {
            return;
        }
        PushHandler tailHandler = getLastHandler();
        // Duplicates by equals are neither appended nor linked, which keeps the chain free of
        // repeats.
        if (!handlers.contains(h)) {
            this.handlers.add(h);
            if (tailHandler != null) {
                tailHandler.setNext(h);
            }
        }
    }

    public void addHandlers(List<PushHandler> handlers) {
        if (handlers == null || handlers.size() == 0) {
            return;
        }
        for (int i = 0, size = handlers.size(); i < size; i++) {
            addHandler(handlers.get(i));
        }

    }

    //=================================动态代理===========================================================================

    private PushClient createProxy(PushClient client) {
        // The proxy implements only PushClient; casting it to a concrete client class fails.
        return (PushClient) Proxy.newProxyInstance(SupportPushClientAgent.class.getClassLoader(),
                new Class<?>[]{PushClient.class},
                new ClientProxyHandler(client));
    }

    /**
     * Receives the startClient outcome: onSuccess with the same client that was passed in, or
     * onFailed with the exception's code and message.
     */
    public interface ResultCallback extends Proguard {

        /**
         * @param pushClient PushClient实例
         */
        void onSuccess(PushClient pushClient);

        void onFailed(int errorCode, String error);
    }
}
