package com.brimemex.fatigue.qrcode.open;

/**
 * 扫码登录 PC 端结果回调
 */
public interface IScanLoginCallback {
	void iScanLoginCallback(boolean isSuccess);
}
