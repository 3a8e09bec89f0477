/*
 * Invocation handler that forwards every call made on a proxy to the wrapped PushClient through
 * reflection.
 */
package com.tortatix.push.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ****************************************************************************
 * <p/>
 * 动态代理
 *
 */
public class ClientProxyHandler implements InvocationHandler {

    /**
     * Stays null with the no-argument constructor; instance methods then have no target to be
     * invoked on.
     */
    private PushClient client = null;

    public ClientProxyHandler() {
    }

    public ClientProxyHandler(PushClient client) {
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Exception {
        try {
            return method.invoke(client, args);
        } catch (InvocationTargetException e) {
            // The client's own exception reaches proxy callers, not the reflection wrapper.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
