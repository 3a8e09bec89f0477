package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 开启防沉迷定时回调接口
 *
 */
public interface TimerCallback {

	/**
	 * 通知开启防沉迷定时器
	 *
	 * @param info         防沉迷基本信息
	 * @param realNameMode 实名模式
	 */
	void notifyTimer(FatigueManageBaseInfo info, int realNameMode);

	/**
	 * 通知防沉迷禁止游戏
	 *
	 * @param bannedType   禁止类型
	 * @param bannedReason 禁止原因
	 * @param realNameMode 实名模式
	 */
	void notifyBanned(int bannedType, String bannedReason, int realNameMode);

	/**
	 * 通知进行实名认证
	 *
	 * @param realNameMode 实名模式
	 * @param msg          未实名提示信息
	 */
	void notifyStatus(int realNameMode, String msg);
}
