/*
 * A database message built from a parsed BaseInfo. It reads the operation, key and value from the
 * shared JSON.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/** "database": {"operation":"select|insert|update|delete", "key":..., "value":...} */
public class DatabaseInfo extends BaseInfo {
    private String operation;
    private String key;
    private String value;

    public DatabaseInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // Rereads the shared JSON; after a failed parse the object is empty, so operation and
            // key become empty strings.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOperation() {
        return operation;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        operation = json.optString("operation");
        key = json.optString("key");
        // Unlike key, a missing value gives null, so callers can tell an absent value from an
        // empty one.
        value = json.optString("value", null);
    }
}
