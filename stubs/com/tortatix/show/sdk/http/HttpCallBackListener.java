/* Stand-in for the live-show SDK (com.tortatix.show.sdk): a request's answer. */
package com.tortatix.show.sdk.http;

public interface HttpCallBackListener<T> {
    void success(T t);

    void fail(int errorCode, Throwable throwable);
}
