/*
 * Holds the five optional string fields of one bridge message and converts them to and from JSON.
 * toJson writes a single message as an object. toList reads an array of such objects, one message
 * per element in array order. Unset fields are left out when writing, and absent or JSON null
 * fields read back as null, so null fields stay null when a written message is read back inside an
 * array.
 */
package com.tortatix.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the yy:// bridge, as the bridge script reads and writes it.
 */
public class BridgeMessage {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips nulls, so only set fields appear; a message with every field null
            // writes {}.
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String text(JSONObject json, String key) {
        Object value = json.opt(key);
        // Non-string values come back as their JSON text. Example: a data value {"a":1} is
        // returned as the string {"a":1}, and the number 5 as 5.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static List<BridgeMessage> toList(String jsonStr) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        // Malformed text or any element that is not an object throws JSONException, and no partial
        // list is returned.
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.callbackId = text(json, "callbackId");
            m.responseId = text(json, "responseId");
            m.responseData = text(json, "responseData");
            m.data = text(json, "data");
            m.handlerName = text(json, "handlerName");
            list.add(m);
        }
        return list;
    }
}
