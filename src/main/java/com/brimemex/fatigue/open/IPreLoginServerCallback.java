/*
 * PreLoginRequest passes null info on error; isTimerClose is false whenever info is null.
 */
package com.brimemex.fatigue.open;

/**
 * 防沉迷预登陆服务器回调接口
 */
public interface IPreLoginServerCallback {
	void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose);
}
