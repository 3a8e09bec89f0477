/*
 * Stand-in for the analytics SDK's access region (com.tortatix.dfga.sdk.AccessType).
 */
package com.tortatix.dfga.sdk;

public enum AccessType {
    MAIN_LAND
}
