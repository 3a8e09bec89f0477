/*
 * The four pay outcomes a channel reports, which OneSDKAPI maps to SUCCESS, FAIL, CANCEL and
 * UNKNOWN.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelPay {
    void onCommonChannelPaySucceed();

    void onCommonChannelPayFail(int code, String msg);

    void onCommonChannelPayCancelled();

    void onCommonChannelPayUnknow(String msg);
}
