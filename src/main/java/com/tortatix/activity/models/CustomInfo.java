/*
 * A custom message taken from an already parsed BaseInfo. It rereads the shared JSON for the type,
 * the event and the nested data object.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/** "custom": {"type":..., "event":..., "data":{...}} */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private JSONObject data;

    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // Rereads the whole object through the overridden readJson, so funcname is read again
            // along with the custom fields.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getmType() {
        return mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        mType = json.optString("type");
        mEvent = json.optString("event");
        // Null when data is absent or not a JSON object; a missing type or event gives an empty
        // string.
        data = json.optJSONObject("data");
    }
}
