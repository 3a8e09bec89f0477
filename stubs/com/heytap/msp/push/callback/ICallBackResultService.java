/* Stand-in for heytap (OPPO) push's com.heytap.msp.push.callback.ICallBackResultService; code 0 is success. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String message);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
