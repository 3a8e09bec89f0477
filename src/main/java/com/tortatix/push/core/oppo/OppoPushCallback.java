package com.tortatix.push.core.oppo;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;

/**
 * <p>Description :OppoPushCallback .</p>
 */

class OppoPushCallback implements ICallBackResultService {

    private Context context;

    public static final String TAG = "---OppoPushCallback---";

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    /**
     * A code of 0 maps to RESULT_OK and any other code maps to RESULT_ERROR. registerId is passed
     * on as content even when registration failed.
     */
    private void sendResult(int code, String registerId) {
        PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                .resultCode(code == 0 ? PushCommand.RESULT_OK : PushCommand.RESULT_ERROR)
                .subType(PushCommand.COMMAND_SUB_TYPE_REGISTER)
                .content(registerId)
                .build());
    }

    /**
     * call back to set push time
     */
    @Override
    public void onSetPushTime(int code, String message) {

    }

    /**
     * call back to get token
     *
     * @param code       states of dealing result, "0" means successful,other means failed
     * @param registerId user register id
     */
    @Override
    public void onRegister(int code, String registerId) {
        Logger2.info(TAG + "Oppo Token code " + code + " registerID = " + registerId);
        sendResult(code, registerId);
    }

    /**
     * call back to cancel token
     *
     * @param code states of dealing result,"0" means successful,other means failed
     */
    @Override
    public void onUnRegister(int code) {
        Logger2.info("onUnRegister code " + code);
        // Unlike registration, the unregister result carries no content.
        PushRepeater.dispatchCommand(context, new PushCommand.Builder().
                resultCode(code == 0 ? PushCommand.RESULT_OK : PushCommand.RESULT_ERROR).
                subType(PushCommand.COMMAND_SUB_TYPE_UNREGISTER).build());
    }

    /**
     * call back to get push status
     */
    @Override
    public void onGetPushStatus(int code, int status) {

    }

    /**
     * call back to get notification status
     */
    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    /**
     * call back that might occur exception
     */
    @Override
    public void onError(int code, String errorMessage) {

    }
}
