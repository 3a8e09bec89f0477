package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Receives the server's allow or forbid verdict; isTimerClose decides whether the heartbeat keeps
 * running.
 */
public interface FatigueResultCallback {
    /**
     * 服务器返回允许游戏时回调
     * @param manageInfo 防沉迷信息
     * @param isTimerClose true 停止定时器， false 继续运行定时器
     */
    void continueGame(FatigueManageBaseInfo manageInfo, boolean isTimerClose);

    /**
     * 服务器返回禁止游戏时回调
     * @param manageInfo 防沉迷信息
     * @param isTimerClose true 停止定时器， false 继续运行定时器
     */
    void fobidGame(FatigueManageBaseInfo manageInfo, boolean isTimerClose);
}
