package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

/**
 * What a channel sends to the order server for a pay; the channel's onPayInit makes it.
 */
public class BaseOrderParams {
    private final OneSDKOrderParams mOrderParams;

    public BaseOrderParams(OneSDKOrderParams orderParams) {
        mOrderParams = orderParams;
    }

    public OneSDKOrderParams getOneSDKOrderParams() {
        return mOrderParams;
    }
}
