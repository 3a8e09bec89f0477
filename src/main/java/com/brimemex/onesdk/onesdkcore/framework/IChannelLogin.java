/*
 * Reports both login stages: the channel's own sign-in, then the OneSDK server sign-in.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogin {
    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int code, String msg);

    void onCommonChannelLoginCancelled();

    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int code, String msg);
}
