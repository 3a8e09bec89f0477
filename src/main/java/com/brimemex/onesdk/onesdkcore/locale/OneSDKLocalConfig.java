/*
 * Holds the locale mode enum, which has a single value, MAINLAND.
 */
package com.brimemex.onesdk.onesdkcore.locale;

public class OneSDKLocalConfig {
    public enum LocaleMode {
        MAINLAND
    }
}
