package com.brimemex.oneshare.core;

/**
 * One value of the share config, as ConfigParser's subclass reads it.
 */
public class ConfigItem {

    private final String value;

    public ConfigItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
