/*
 * Delivers the account's anti-addiction info from the pre-login step to callers.
 */
package com.brimemex.fatigue.open;

/**
 * 防沉迷预登陆回调接口
 */
public interface IPreLoginCallback {
	void getFatigueManageBaseInfo(FatigueManageBaseInfo info);
}
