package com.brimemex.fatigue.certify.open;

/**
 * 实名认证结果回调：1 认证成功，0 未认证
 */
public interface ISetCertifyIntentCallback {
	void setCertifyIntent(int isCertify);
}
