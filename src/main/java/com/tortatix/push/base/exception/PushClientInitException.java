/*
 * Checked failure of the push start chain. Every instance reports the same
 * PushCommand.RESULT_ERROR code, whatever its message or cause.
 */
package com.tortatix.push.base.exception;

import com.tortatix.push.base.message.PushCommand;

/**
 * 推送客户端初始化失败
 */
public class PushClientInitException extends Exception {

    public PushClientInitException(String message) {
        super(message);
    }

    public PushClientInitException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return PushCommand.RESULT_ERROR;
    }
}
