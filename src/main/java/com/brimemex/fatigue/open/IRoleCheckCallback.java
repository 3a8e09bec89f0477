/*
 * Decision after role login, continue or forbid, with no info passed.
 */
package com.brimemex.fatigue.open;

/**
 * 角色登陆防沉迷检查回调接口
 */
public interface IRoleCheckCallback {
	void continueGame();

	void fobidGame();
}
