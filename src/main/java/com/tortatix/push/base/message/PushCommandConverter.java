package com.tortatix.push.base.message;

import com.tortatix.push.base.exception.TypeConvertException;

/**
 * <p>Description :消息类型转换为其他消息类型 .</p>
 */

public interface PushCommandConverter<T> {

    /**
     * Convert a message to another message
     */
    public T convert(PushCommand command) throws TypeConvertException;
}
