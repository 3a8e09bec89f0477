/*
 * Enum singleton whose INSTANCE hands callers the object that OneSDKAPI.GETINSTANCE returns.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

public enum OneSDKManagerAPI {
    INSTANCE;

    public OneSDKAPI getOneSDKAPI() {
        return OneSDKAPI.GETINSTANCE();
    }
}
