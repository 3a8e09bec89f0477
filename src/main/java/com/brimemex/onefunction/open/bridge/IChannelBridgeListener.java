package com.brimemex.onefunction.open.bridge;

/**
 * ChannelBridgeAPIImpl 功能入口的监听
 */
public interface IChannelBridgeListener {
}
