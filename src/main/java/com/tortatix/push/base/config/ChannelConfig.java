/*
 * Holds one notification channel's id, name, description and importance, plus an optional group id
 * and name. isAllParamsValid decides whether the config is usable by looking at the two channel
 * fields only.
 */
package com.tortatix.push.base.config;

import android.text.TextUtils;

/**
 * 通知渠道配置，字段名即 push_sdk_channel_config_file.config 中的 JSON 键。
 */
public class ChannelConfig {

    private String id;
    private String name;
    private String gId;
    private String gName;
    private String description;
    /**
     * Stored as given, with no range check.
     */
    private int importance;

    public ChannelConfig(String id, String name, String gId, String gName, String description, int importance) {
        this.id = id;
        this.name = name;
        this.gId = gId;
        this.gName = gName;
        this.description = description;
        this.importance = importance;
    }

    /**
     * 渠道必须有 id 和 name，通知组可选。
     */
    public boolean isAllParamsValid() {
        // Example: id push with an empty name fails, since TextUtils.isEmpty treats an empty
        // string like null; the group fields are never checked.
        return checkNotNull(id) && checkNotNull(name);
    }

    public boolean checkNotNull(String value) {
        return !TextUtils.isEmpty(value);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getgId() {
        return gId;
    }

    public String getgName() {
        return gName;
    }

    public String getDescription() {
        return description;
    }
}
