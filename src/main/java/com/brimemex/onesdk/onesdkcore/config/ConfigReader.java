/*
 * Loads the assets settings file once, at construction, and answers string lookups from it.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings file (assets/onesdk_settings.properties): ids, keys and the server's base URL.
 */
public class ConfigReader {
    private static final String SETTINGS_FILE = "onesdk_settings.properties";

    private final Properties mSettings = new Properties();

    public ConfigReader(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            mSettings.load(in);
        } catch (Exception e) {
            // A missing or unreadable file is only logged. The settings then stay empty or partly
            // loaded, so missing keys read as empty strings.
            LogUtil.e("ConfigReader", "read " + SETTINGS_FILE + " failed: " + e);
        }
    }

    public String getString(String key) {
        // Never returns null, since absent keys give the default empty string.
        return mSettings.getProperty(key, "");
    }
}
