/*
 * Receives every server reply from CertifyDialog; info is null unless code is 0 with data.
 */
package com.brimemex.fatigue.certify.listener;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 实名认证服务器结果：code 0 为成功，info 为认证后的防沉迷信息
 */
public interface CertifyResultListener {
	void onResult(int code, String msg, FatigueManageBaseInfo info);
}
