/*
 * Stand-in for the Huawei haptics kit's adapter: setParameter takes "key=value" pairs joined
 * by ';', getParameter reads them back ("unsupport" for a key never set).
 */
package com.huawei.devices.hapticskit;

import java.util.HashMap;
import java.util.Map;

public class HapticsKitAdapter {
    private final Map<String, String> parameters = new HashMap<>();

    public String getParameter(String key) {
        String value = parameters.get(key);
        return value == null ? "unsupport" : value;
    }

    public void setParameter(String pairs) {
        for (String pair : pairs.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }
}
