/*
 * Wraps the game's order parameters in the base order type and adds nothing of its own.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

public class CommonOrderParams extends BaseOrderParams {
    public CommonOrderParams(OneSDKOrderParams orderParams) {
        super(orderParams);
    }
}
