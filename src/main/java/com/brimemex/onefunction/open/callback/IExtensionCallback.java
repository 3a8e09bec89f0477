/*
 * Groups the callback interfaces for the extension features; each nested interface receives the
 * outcome of one kind of request.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

/**
 * 功能扩展相关回调
 */
public interface IExtensionCallback {

    /**
     * AliSDKAgent starts its SDKs only in agree and finishes the Activity in disagree.
     */
    interface IUserTermCallback {
        void agree();

        void disagree();
    }

    interface IOpenCdkeyCetifyCallback {
        void cdkeyPass(int errCode, String errMsg);

        void cdkeyFail(int errCode, String errMsg);
    }

    interface IVerifyRedeemCallback {
        void verifyRedeem(boolean success, String resultJson);
    }

    interface IGetUserRoleInfoCallback {
        void onGetUserRoleInfo(int errCode, String msg, List<UserRoleInfoResult.UserRoleInfoBean> userRoleInfoBeanList);
    }

    interface IScanLoginCallback {
        void iScanLoginCallback(boolean isSuccess);
    }
}
