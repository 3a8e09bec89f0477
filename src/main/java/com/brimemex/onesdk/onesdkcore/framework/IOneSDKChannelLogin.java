/*
 * Result of loginOneSDK: the extrasOne string on success, otherwise the server's code and message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extrasOne);

    void onOneSDKChannelLoginFailed(int errorCode, String msg);
}
