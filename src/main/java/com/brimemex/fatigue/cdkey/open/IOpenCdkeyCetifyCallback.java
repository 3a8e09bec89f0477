/*
 * Result of cdkey activation: pass carries code 0, fail carries the server code or -1002.
 */
package com.brimemex.fatigue.cdkey.open;

/**
 * 激活码激活结果回调
 */
public interface IOpenCdkeyCetifyCallback {
	void cdkeyPass(int errCode, String errMsg);

	void cdkeyFail(int errCode, String errMsg);
}
