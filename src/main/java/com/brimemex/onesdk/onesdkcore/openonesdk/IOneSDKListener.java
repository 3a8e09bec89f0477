/*
 * A result callback that receives a code and a message, with constants naming the codes 0 to 3.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public interface IOneSDKListener {
    int SUCCESS = 0;
    int FAIL = 1;
    int CANCEL = 2;
    int UNKNOWN = 3;

    void onOneSDKListenerCallBack(int code, String msg);
}
