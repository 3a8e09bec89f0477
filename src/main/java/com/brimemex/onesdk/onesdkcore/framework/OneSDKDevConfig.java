/*
 * Immutable pair of network and locale modes made through a builder. The network mode is required
 * by the builder's constructor, while the locale mode is optional and stays null if localeMode is
 * never called.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public class OneSDKDevConfig {
    public final DownloadParams.NetMode netMode;
    public final OneSDKLocalConfig.LocaleMode localeMode;

    private OneSDKDevConfig(Builder builder) {
        netMode = builder.netMode;
        localeMode = builder.localeMode;
    }

    public static class Builder {
        private final DownloadParams.NetMode netMode;
        private OneSDKLocalConfig.LocaleMode localeMode;

        public Builder(DownloadParams.NetMode netMode) {
            this.netMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            this.localeMode = localeMode;
            // Returns the builder itself so calls can be chained before build.
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
