/*
 * Singleton that reports a failed terms-page load as an analytics event carrying the URL. While
 * UserTermApi's data-collection flag is off, it writes only a log line instead.
 */
package com.brimemex.userterm;

import android.content.Context;

import com.brimemex.fatigue.util.LogUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum UserTermManager {
    INSTANCE;

    /**
     * 协议页面加载失败上报 (skipped while data collection is disabled)
     */
    public void reportLoadError(Context context, String url) {
        if (!UserTermApi.INSTANCE.isDataCollectEnabled(context)) {
            LogUtil.info("UserTerm", "reportLoadError skipped, data collect disabled");
            return;
        }
        Map<String, String> extInfo = new HashMap<>(1);
        extInfo.put("url", url);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "UserTermLoadError", extInfo);
    }
}
