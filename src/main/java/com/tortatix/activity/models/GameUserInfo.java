package com.tortatix.activity.models;

import java.util.HashMap;

/** The player's account and role, as the game hands it to ActivitySDK#setGameUserInfo. */
public class GameUserInfo {
    public String appId;
    public String uid;
    public String token;
    public String serviceId;
    public String serviceName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVip;
    public HashMap<String, String> extendMap;
}
