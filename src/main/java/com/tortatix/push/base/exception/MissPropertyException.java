/*
 * Checked exception that carries only a message text, with no cause.
 */
package com.tortatix.push.base.exception;

/**
 * 消息缺少必要属性
 */
public class MissPropertyException extends Exception {

    public MissPropertyException(String message) {
        super(message);
    }
}
