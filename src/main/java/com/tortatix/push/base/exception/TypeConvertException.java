package com.tortatix.push.base.exception;

/**
 * 消息类型转换失败
 */
public class TypeConvertException extends Exception {
}
