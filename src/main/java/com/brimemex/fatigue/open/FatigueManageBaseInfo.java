/*
 * A plain bean holding one account's anti-addiction state. It is filled by
 * FatigueInfoUtil.fromJson from the server's data object, or by FatigueManageBaseInfoApi's pass
 * and reject defaults. Each field has a getter and a setter. setMBannedType, setMBannedReason and
 * setMBreakNotice write the same fields as their plain setters, so either name updates one value.
 * A new instance holds 0 in every int field and null in every String field, and the defaults rely
 * on this for the fields they leave unset.
 */
package com.brimemex.fatigue.open;

/**
 * 防沉迷基本信息，字段名与防沉迷服务器返回的 json 相同
 */
public class FatigueManageBaseInfo {
	/**
	 * An int here; FatigueManageBaseInfoApi turns the string app id into it with Integer.parseInt.
	 */
	private int appId;
	private String userId;
	/** 0 通过，1 禁止游戏 */
	private int status;
	private int heartbeatInterval;
	/** 心跳间隔，单位秒 */
	private int newHeartbeatInterval;
	private int bannedType;
	/**
	 * The pass default sets bannedReason and breakNotice to empty strings, and the reject default
	 * puts its reason into bannedReason.
	 */
	private String bannedReason;
	private String breakNotice;
	/**
	 * Left at 0 by both defaults.
	 */
	private int realUser;
	private int civicType;
	private int gender;
	private int age;
	private int accountType;
	private int dayOnlineDuration;
	private String requestIp;
	/** 2 为 SDK 自有实名认证，其他为渠道实名认证 */
	private int realNameAuthCategory;
	private String wmAuthTips;

	public int getAppId() { return appId; }
	public void setAppId(int appId) { this.appId = appId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getHeartbeatInterval() { return heartbeatInterval; }
	public void setHeartbeatInterval(int heartbeatInterval) { this.heartbeatInterval = heartbeatInterval; }
	public int getNewHeartbeatInterval() { return newHeartbeatInterval; }
	public void setNewHeartbeatInterval(int newHeartbeatInterval) { this.newHeartbeatInterval = newHeartbeatInterval; }
	public int getBannedType() { return bannedType; }
	public void setBannedType(int bannedType) { this.bannedType = bannedType; }
	/**
	 * Same field as setBannedType, and there is no matching getter under this name.
	 */
	public void setMBannedType(int bannedType) { this.bannedType = bannedType; }
	public String getBannedReason() { return bannedReason; }
	public void setBannedReason(String bannedReason) { this.bannedReason = bannedReason; }
	/**
	 * Same field as setBannedReason.
	 */
	public void setMBannedReason(String bannedReason) { this.bannedReason = bannedReason; }
	public String getBreakNotice() { return breakNotice; }
	public void setBreakNotice(String breakNotice) { this.breakNotice = breakNotice; }
	/**
	 * Same field as setBreakNotice.
	 */
	public void setMBreakNotice(String breakNotice) { this.breakNotice = breakNotice; }
	public int getRealUser() { return realUser; }
	public void setRealUser(int realUser) { this.realUser = realUser; }
	public int getCivicType() { return civicType; }
	public void setCivicType(int civicType) { this.civicType = civicType; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public int getAccountType() { return accountType; }
	public void setAccountType(int accountType) { this.accountType = accountType; }
	public int getDayOnlineDuration() { return dayOnlineDuration; }
	public void setDayOnlineDuration(int dayOnlineDuration) { this.dayOnlineDuration = dayOnlineDuration; }
	public String getRequestIp() { return requestIp; }
	public void setRequestIp(String requestIp) { this.requestIp = requestIp; }
	public int getRealNameAuthCategory() { return realNameAuthCategory; }
	public void setRealNameAuthCategory(int realNameAuthCategory) { this.realNameAuthCategory = realNameAuthCategory; }
	public String getWmAuthTips() { return wmAuthTips; }
	public void setWmAuthTips(String wmAuthTips) { this.wmAuthTips = wmAuthTips; }
}
