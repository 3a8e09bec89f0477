/*
 * Callback a channel calls when its logout succeeds. The interface has no failure method.
 */
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogout {
    void onChannelLogoutSucceed();
}
