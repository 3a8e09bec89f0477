/*
 * Immutable settings handed to OneFunctionSDK.initConfig: app identity, version and channel, plus
 * one sub-config per feature group, all fixed at construction.
 */
package com.brimemex.onefunction.open.config;

/**
 * 功能配置，如需对接防沉迷，则必须设置 FatigueConfig
 */
public class FunctionConfig {
    private final int appId;
    private final String appKey;
    private final String appVersion;
    private final int channelId;
    /**
     * ExtensionConfig declares no fields; AliSDKAgent passes a new empty instance.
     */
    private final ExtensionConfig extensionConfig;
    /**
     * AliSDKAgent builds this with new FatigueConfig(true), so toasts are on.
     */
    private final FatigueConfig fatigueConfig;

    public FunctionConfig(int appId, String appKey, String appVersion, int channelId,
                          ExtensionConfig extensionConfig, FatigueConfig fatigueConfig) {
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.extensionConfig = extensionConfig;
        this.fatigueConfig = fatigueConfig;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getChannelId() {
        return channelId;
    }

    public ExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public FatigueConfig getFatigueConfig() {
        return fatigueConfig;
    }

    /**
     * 协议合规，兑换码，cdkey 激活，扫码登录的配置
     */
    public static class ExtensionConfig {
    }

    /**
     * 防沉迷的配置
     */
    public static class FatigueConfig {
        /**
         * Fixed at construction and read through isHasToast; the setting is a single flag for
         * whether notices appear as toasts.
         */
        private final boolean hasToast;

        public FatigueConfig(boolean hasToast) {
            this.hasToast = hasToast;
        }

        public boolean isHasToast() {
            return hasToast;
        }
    }
}
