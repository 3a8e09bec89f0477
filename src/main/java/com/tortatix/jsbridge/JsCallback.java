package com.tortatix.jsbridge;

/**
 * The unity bridge's form of a reply to the page: onCallBack(data) is onResponse(data).
 */
public abstract class JsCallback implements ResponseCallback {
    public abstract void onCallBack(String data);

    @Override
    public void onResponse(String data) {
        onCallBack(data);
    }
}
