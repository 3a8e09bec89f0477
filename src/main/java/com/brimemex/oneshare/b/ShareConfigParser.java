/*
 * Maps each top-level key of the share config's JSON object to a ConfigItem holding its string
 * value, through the parseConfigs hook of the base ConfigParser.
 */
package com.brimemex.oneshare.b;

import android.content.Context;

import com.brimemex.oneshare.core.ConfigItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share config: a flat JSON object, each key (e.g. QQ_APPID) to its value.
 */
public class ShareConfigParser extends ConfigParser {

    public ShareConfigParser(Context context, String key) {
        super(context, key);
    }

    @Override
    protected HashMap<String, ConfigItem> parseConfigs(JSONObject root) throws JSONException {
        HashMap<String, ConfigItem> configs = new HashMap<>();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // getString returns a number as text, so {"QQ_APPID": 123} yields "123"; a
            // JSONException ends the whole parse.
            configs.put(name, new ConfigItem(root.getString(name)));
        }
        return configs;
    }
}
