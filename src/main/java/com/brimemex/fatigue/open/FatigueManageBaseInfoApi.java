/*
 * Builds fallback info without a server. Pass sets status 0 with an empty reason and notice.
 * Reject starts from pass, then sets status 1 and the reason.
 */
package com.brimemex.fatigue.open;

/**
 * 默认的防沉迷信息：通过或禁止
 */
public enum FatigueManageBaseInfoApi {
	INSTANCE;

	public FatigueManageBaseInfo getPassDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
		FatigueManageBaseInfo info = new FatigueManageBaseInfo();
		info.setUserId(userId);
		// Throws NumberFormatException when appId is null or not a decimal integer.
		info.setAppId(Integer.parseInt(appId));
		info.setRequestIp(requestIp);
		info.setStatus(0);
		info.setBannedReason("");
		info.setBreakNotice("");
		return info;
	}

	public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp, String reason) {
		FatigueManageBaseInfo info = getPassDefaultFatigueManageBaseInfo(userId, appId, requestIp);
		info.setStatus(1);
		info.setBannedReason(reason);
		return info;
	}
}
