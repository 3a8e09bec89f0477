/*
 * Callback interfaces for anti-addiction checks and real-name certification; results come back as
 * FatigueBaseInfo or as plain codes.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

/**
 * 防沉迷，实名认证相关回调
 */
public interface IFatigueCallback {

    /**
     * AliSDKAgent sends both outcomes to Unity as fatigue_check, with the info serialized to JSON.
     */
    interface IFatigueCheckCallback {
        void continueGame(FatigueBaseInfo fatigueBaseInfo);

        void forbidGame(FatigueBaseInfo fatigueBaseInfo);
    }

    interface IPreLoginCallback {
        void getFatigueManageBaseInfo(FatigueBaseInfo fatigueBaseInfo);
    }

    interface IGetCertifyInfoCallback {
        void getCertifyInfo(int isCertify, String errorMsg);
    }

    interface ISetCertifyIntentCallback {
        void setCertifyIntent(int isCertify);
    }
}
