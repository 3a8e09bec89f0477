/*
 * Immutable entry for the debug console holding the text, the level and the source type, which the
 * console filters by.
 */
package com.brimemex.tool.console.model;

/**
 * 控制台日志条目：内容、级别（error、warning、debug、info）和来源（sdk、apk...）
 */
public class ConsoleLog {

    private String mLog;
    private String mLevel;
    private String mType;  //来源，LogAdapter 按它区分模块

    public ConsoleLog(String log, String level, String type) {
        this.mLog = log;
        this.mLevel = level;
        this.mType = type;
    }

    public String getLog() {
        return mLog;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getType() {
        return mType;
    }
}
