/*
 * A log message built from a parsed BaseInfo. It reads the level and message text from the shared
 * JSON.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/** "log": {"level":..., "message":...} */
public class LogInfo extends BaseInfo {
    private String level;
    private String message;

    public LogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // Missing fields give empty strings, and non-string values are converted to their text
        // form.
        level = json.optString("level");
        message = json.optString("message");
    }
}
