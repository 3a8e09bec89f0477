/*
 * An empty class with no fields or methods; it carries only its type.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKParam {
}
