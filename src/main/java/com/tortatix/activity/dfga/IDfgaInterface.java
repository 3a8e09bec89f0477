package com.tortatix.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/** Where the SDK's analytics events go: the game's own implementation or the DFGA SDK. */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap hint);
}
