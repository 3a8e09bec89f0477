/*
 * Stand-in for the Huawei haptics kit (com.huawei.devices.hapticskit), which only EMUI devices
 * carry: initialize hands out an adapter that keeps the parameters it is given.
 */
package com.huawei.devices.hapticskit;

import android.content.Context;

public class HapticsKit {
    public HapticsKit(Context context) {
    }

    public HapticsKitAdapter initialize(int type) {
        return new HapticsKitAdapter();
    }
}
