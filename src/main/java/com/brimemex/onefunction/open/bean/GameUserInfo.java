/*
 * Plain holder, with public mutable fields, for the account and role data that AliSDKAgent passes
 * to OneFunctionSDK.setGameUserInfo.
 */
package com.brimemex.onefunction.open.bean;

/**
 * 游戏用户基本信息
 */
public class GameUserInfo {
    public String uid;
    public String token;
    public String roleId;
    public int serverId;
    public int lv;
    public int vip;

    public GameUserInfo(String uid, String token, String roleId, int serverId, int lv, int vip) {
        this.uid = uid;
        this.token = token;
        this.roleId = roleId;
        this.serverId = serverId;
        this.lv = lv;
        this.vip = vip;
    }

    @Override
    public String toString() {
        // token is left out of the text form, so logging this object does not print it.
        return "GameUserInfo{uid=" + uid + ", roleId=" + roleId + ", serverId=" + serverId + ", lv=" + lv + ", vip=" + vip + "}";
    }
}
