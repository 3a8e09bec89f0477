package com.brimemex.onefunction.open.bridge;

/**
 * ChannelBridgeAPIImpl 功能入口的参数
 */
public class ChannelBridgeParam {
}
