package com.tortatix.push.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * ****************************************************************************
 * <p/>
 * 动态代理
 *
 */
public class ClientProxyHandler implements InvocationHandler {

    private PushClient2 client = null;

    public ClientProxyHandler() {
    }

    public ClientProxyHandler(PushClient2 client) {
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Exception {
        // An exception from the client reaches proxy callers as UndeclaredThrowableException
        // wrapping InvocationTargetException, not as its own type.
        return method.invoke(client, args);
    }
}
