/*
 * Holds the network mode enum, which has one value, MAINLAND_ONLINE.
 */
package com.brimemex.onesdk.onesdkcore.net;

public class DownloadParams {
    public enum NetMode {
        MAINLAND_ONLINE
    }
}
