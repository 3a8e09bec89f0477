/*
 * Receives one HttpRequest outcome: the body on success, or the exception on failure.
 */
package com.tortatix.activity.http;

public interface ResponseCallback<T> {
    void onFailure(Throwable throwable);

    void onSuccess(T result);
}
