/*
 * Loads an encrypted configuration asset, decrypts it with a key given at construction, parses the
 * text as JSON and hands the root object to a subclass, which builds the map of ConfigItem
 * entries. Call load before getConfigs; until a load parses successfully, getConfigs returns null.
 * A missing or empty asset leaves the previous map in place.
 */
package com.brimemex.oneshare.b;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.d.CryptoUtils;
import com.brimemex.oneshare.d.IoUtils;
import com.brimemex.oneshare.d.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置解析类
 */
public abstract class ConfigParser {

    private String key;
    private Context context;
    private HashMap<String, ConfigItem> configs;


    ConfigParser(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    private String decrypt(String content) {
        // The IV is the key's last 16 characters, e.g. a 32-character key gives characters 16 to
        // 31; a key shorter than 16 makes substring throw. Only the IV, not the rest of the key,
        // is passed to decrypt.
        String iv = this.key.substring((this.key.length() - 16), this.key.length());//获取最后16位

        byte[] raw = CryptoUtils.decode(content);
        return CryptoUtils.decrypt(raw, iv);
    }

    private void parseConfigText(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            Logger.debug("ConfigParser", "preDecode = NUll");
        } else {
            Logger.debug("ConfigParser", "File str: " + content);
            String fileRaw = this.decrypt(content);
            Logger.debug("ConfigParser", "File raw decoded");
            JSONObject obj = new JSONObject(fileRaw);
            this.configs = parseConfigs(obj);
        }
    }

    protected abstract HashMap<String, ConfigItem> parseConfigs(JSONObject root) throws JSONException;

    private String readAssetFile(String fileName) {
        String content = null;

        try {
            String[] files = this.context.getAssets().list("");
            if (files != null) {
                for (String fileRaw : files) {
                    // Suffix match over the asset root: the first listed name ending in fileName
                    // is read, so "x.cfg" also matches "abx.cfg".
                    if (fileRaw.endsWith(fileName)) {
                        InputStream is = this.context.getAssets().open(fileRaw);
                        content = IoUtils.readString(is);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    public HashMap<String, ConfigItem> getConfigs() {
        return this.configs;
    }


    /**
     * A JSONException from malformed decrypted text propagates to the caller and leaves configs
     * unchanged.
     */
    public void load(String fileName) throws JSONException {
        parseConfigText(this.readAssetFile(fileName));
    }
}
