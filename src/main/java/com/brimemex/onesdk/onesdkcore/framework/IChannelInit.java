/*
 * Callback a channel calls when its init succeeds. The interface has no failure method.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelInit {
    void onChannelInitSucceed();
}
