/*
 * success is true only for code 0; RedeemApi never passes a null resultJson.
 */
package com.brimemex.fatigue.redeem.open;

/**
 * 兑换码校验结果回调，resultJson 为服务器返回的 json
 */
public interface IVerifyRedeemCallback {
	void verifyRedeem(boolean success, String resultJson);
}
