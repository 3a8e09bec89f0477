/*
 * Stand-in for the analytics SDK (com.tortatix.dfga.sdk.DfgaPlatform). The analytics service
 * can't be had: each event it is given is logged and kept, where the SDK would upload it.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DfgaPlatform {
    private static final String TAG = "DfgaPlatform";
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    private final List<String> events = new ArrayList<>();

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    public void initAppInfo(Context context, DfgaConfig config) {
        record("initAppInfo " + config);
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extInfo) {
        record("event " + taskId + " " + eventKey + " " + extInfo);
    }

    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, ?> extInfo) {
        record("event " + eventKey + " " + extInfo);
    }

    public void uploadNetError(Context context, int taskId, String url, String httpCode, String errorId,
                               String library, String message, Map<String, String> extInfo) {
        record("netError " + taskId + " " + url + " " + httpCode + " " + errorId + " " + library + " " + message + " " + extInfo);
    }

    private synchronized void record(String line) {
        Log.i(TAG, line);
        events.add(line);
    }

    /** What was handed in so far, one line each, e.g. "event 12 FatigueRoleLogin {...}". */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
