/*
 * Builds the JSON reply sent back to the page with a numeric code and a message.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A reply to the page: {"code":code,"msg":msg}. */
public class ErrorInfo {
    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null message is written as an empty string. For example, code 0 with a null
            // message gives {"code":0,"msg":""}.
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
