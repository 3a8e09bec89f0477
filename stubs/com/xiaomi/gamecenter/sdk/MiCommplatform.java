/*
 * Stand-in for the Xiaomi game center SDK (MiCommplatform): login answers a plain signed-in
 * account, pay answers unpaid (-18003) unless a test sets the result, the exit dialog answers 10001.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;

    private int loginCode = 0;
    private int payCode = -18003;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** Tests: the code the next logins answer (0 signed in, -12 cancelled, others failed). */
    public void setLoginResult(int code) {
        loginCode = code;
    }

    /** Tests: the code the next pays answer (0 paid). */
    public void setPayResult(int code) {
        payCode = code;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? new MiAccountInfo("10086", UUID.randomUUID().toString()) : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
