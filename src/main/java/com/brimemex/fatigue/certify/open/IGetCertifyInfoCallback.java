/*
 * ChannelCertify passes realNameStatus here, or 0 when unsupported or unreadable.
 */
package com.brimemex.fatigue.certify.open;

/**
 * 获取实名认证信息回调：1 已实名，0 未实名
 */
public interface IGetCertifyInfoCallback {
	void getCertifyInfo(int realUser, String msg);
}
