/*
 * Gives the app an identifier scoped to this install, kept under its own preferences file and key.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "brimemex_device";
    private static final String KEY_UUID = "device_uuid";

    /**
     * A stable id for this install: made once, then kept in SharedPreferences.
     */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // synchronized stops two first-time callers from each making and saving a different UUID;
        // apply writes to disk later, but the in-memory preferences already hold the value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
