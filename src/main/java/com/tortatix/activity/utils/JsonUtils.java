/*
 * Builds and checks JSON strings with org.json. The buildJson overloads wrap a payload in an
 * object with type and data fields. The checks parse the string's first value with JSONTokener.
 * buildJson(String, String) uses isValidJson to choose between embedding the message as parsed
 * JSON or as a plain string. Build failures are logged through Logger and the object built so far
 * is still returned.
 */
package com.tortatix.activity.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

public class JsonUtils {

    /** {"type":type,"data":message}; data is embedded as JSON when message is JSON. */
    public static String buildJson(String type, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            Object data = message;
            // Example: message {"a":1} becomes the object {"a":1} under data, while hello or 42
            // stay strings, since only objects and arrays pass.
            if (isValidJson(message)) {
                data = new JSONTokener(message).nextValue();
            }
            json.put("data", data);
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return json.toString();
    }

    public static String buildJson(String type, HashMap<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // A null map still writes data, as an empty object.
            json.put("data", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return json.toString();
    }

    public static String toJson(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static boolean isValidJson(String s) {
        // Null, empty and blank input is rejected before any parsing.
        if (s == null || s.trim().isEmpty()) {
            return false;
        }
        try {
            // Only the first value is read, so text after it does not affect the answer.
            Object value = new JSONTokener(s).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isJsonObject(String s) {
        try {
            return new JSONTokener(s).nextValue() instanceof JSONObject;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Wraps a JSON value that is not an object as {"data":value}. */
    public static String toJsonObject(String s) {
        JSONObject json = new JSONObject();
        try {
            // If parsing fails, nothing is put and the result is the empty object {}.
            json.put("data", new JSONTokener(s).nextValue());
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return json.toString();
    }
}
