package com.tortatix.activity.callback;

import java.util.HashMap;

/** The game's answer to a JS action (ActivitySDK.OnJsActionListener). */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> resultMap);
}
