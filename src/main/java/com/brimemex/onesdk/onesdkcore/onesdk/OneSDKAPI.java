package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

public class OneSDKAPI {

    private static OneSDKAPI sInstance;

    private boolean mHasLogin;
    private String mUserId = "";
    private String mToken = "";

    static synchronized OneSDKAPI GETINSTANCE() {
        if (sInstance == null) {
            sInstance = new OneSDKAPI();
        }
        return sInstance;
    }

    public boolean onesdkHasLogin() {
        return mHasLogin;
    }

    public String onesdkGetUserId() {
        return mUserId;
    }

    public String onesdkGetToken() {
        return mToken;
    }

    public int onesdkGetChannelId() {
        return 6;
    }

    public String onesdkGetSubchannelId() {
        return "0";
    }

    public boolean onesdkCommonIsSupportFunction(String functionName) {
        return false;
    }

    public void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
    }
}
