/*
 * Describes a game role through plain fields set one by one, plus extra key/value fields kept per
 * channel id in a nested map. partyName, balance and roleCreateTime have setters but no getters,
 * so toString is the only place in this class that reads them. toString prints every field,
 * including the whole nested map.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.HashMap;
import java.util.Map;

public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    private String lv;
    /**
     * Unlike the other ids, this is an int, so an unset zone reads as 0 rather than null.
     */
    private int zoneId;
    private String zoneName;
    private String partyName;
    private String balance;
    private String vip;
    private String roleCreateTime;
    /** channel id -> that channel's extra role fields */
    private final Map<Integer, Map<String, String>> extendedFields = new HashMap<>();

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * The first call for a channel, say 7, stores a new inner map under 7, and later calls for 7
     * reuse that map. Putting the same key again overwrites the earlier value. HashMap accepts a
     * null key or value here.
     */
    public void setExtendedField(int channelId, String key, String value) {
        Map<String, String> fields = extendedFields.get(channelId);
        if (fields == null) {
            fields = new HashMap<>();
            extendedFields.put(channelId, fields);
        }
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return "{roleId: " + roleId + " roleName: " + roleName + " lv: " + lv + " zoneId: " + zoneId
                + " zoneName: " + zoneName + " partyName: " + partyName + " balance: " + balance + " vip: " + vip
                + " roleCreateTime: " + roleCreateTime + " extendedFields: " + extendedFields + "}";
    }
}
