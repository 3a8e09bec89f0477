/*
 * Receives the reply to a bridge call as a string.
 */
package com.tortatix.jsbridge;

public interface ResponseCallback {
    void onResponse(String data);
}
