package com.tortatix.push.base;

import android.content.Context;

/**
 * ****************************************************************************
 * <p/>
 * 统一外抛接口 Support版本
 *
 */
public interface PushClient {

    boolean isSupported(Context context);

    /**
     * 启动推送服务
     */
    void start();

    /**
     * 取消注册
     */
    void unregister();

    /**
     * 绑定Alias
     *
     * @param alias 别名
     */
    void bindAlias(String alias);

    /**
     * 解绑Alias
     *
     * @param alias 别名
     */
    void unbindAlias(String alias);

    /**
     * 绑定Tag
     */
    void bindTag(String topic);

    /**
     * 解绑Tag
     */
    void unbindTag(String topic);

    /**
     * AbsSupportPushClient does not implement this, isSupported, unregister or the bind methods;
     * each concrete client must.
     */
    void setOpenCallback(OpenCallback callback);


}
