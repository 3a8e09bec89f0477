/*
 * Wraps one JSON message from the page and reads its funcname. The specific message types copy a
 * parsed BaseInfo and read their own fields from the same JSON.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the page: {"funcname":..., ...}. Subclasses read their own fields.
 */
public class BaseInfo {
    private JSONObject jsonObject;
    private String funcname;

    public BaseInfo(String json) {
        // Any failure, including null or malformed JSON, leaves an empty object and a null
        // funcname instead of throwing.
        try {
            jsonObject = new JSONObject(json);
            readJson(jsonObject);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
    }

    public BaseInfo(BaseInfo baseInfo) {
        // The copy shares the same JSONObject instance, so changes through either object show in
        // both.
        jsonObject = baseInfo.jsonObject;
        funcname = baseInfo.funcname;
    }

    public String getFuncname() {
        return funcname;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    protected void readJson(JSONObject json) throws JSONException {
        // A missing funcname gives null, not an empty string.
        funcname = json.optString("funcname", null);
    }

    protected void writeJson(JSONObject outJson) throws JSONException {
        outJson.put("funcname", funcname);
    }

    @Override
    public String toString() {
        return String.valueOf(jsonObject);
    }
}
