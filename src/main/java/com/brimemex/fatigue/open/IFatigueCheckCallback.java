/*
 * Receives the info behind each check, telling the game to continue or forbid play.
 */
package com.brimemex.fatigue.open;

/**
 * 防沉迷检查回调接口
 */
public interface IFatigueCheckCallback {
	void continueGame(FatigueManageBaseInfo fatigueInfo);

	void fobidGame(FatigueManageBaseInfo fatigueInfo);
}
