/*
 * Stand-in for the bilibili share SDK's AppInfo: the app's credentials and an optional topic.
 */
package com.bilibili.bplus.followingshare.api.entity;

public class AppInfo {
    private final String appId;
    private final String appKey;

    public AppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public AppInfo(String appId, String appKey, String topicId) {
        this(appId, appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
