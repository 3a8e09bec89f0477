package com.brimemex.onefunction.open.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * 防沉迷功能独立模块的防沉迷信息，字段与 FatigueManageBaseInfo 相同
 */
public class FatigueBaseInfo extends FatigueManageBaseInfo {
}
