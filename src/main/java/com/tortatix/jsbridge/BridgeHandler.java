/*
 * Takes a page call's data and answers through the given callback.
 */
package com.tortatix.jsbridge;

public interface BridgeHandler {
    void handle(String data, ResponseCallback callback);
}
