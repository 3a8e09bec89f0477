/*
 * Holds the intent action strings and a permission name shared by the push message model.
 * PushCommand implements this package-private interface, so code outside the package reaches these
 * constants through PushCommand.
 */
package com.tortatix.push.base.message;

/**
 * <p>Description :消息Action.</p>
 */

interface PushAction {

    public final static String ACTION_NOTIFICATION = "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION";
    public final static String ACTION_NOTIFICATION_CLICK = "com.brimemex.push.ACTION_RECEIVE_NOTIFICATION_CLICK";
    public final static String ACTION_MESSAGE = "com.brimemex.push.ACTION_RECEIVE_MESSAGE";

    /**
     * 命令执行结果
     */
    public final static String ACTION_COMMAND_RESULT = "com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT";
    public final static String ACTION_REGISTER_RESULT = "com.brimemex.push.ACTION_RECEIVE_REGISTER_RESULT";

    /**
     * Unlike the actions above, this value begins with a dot rather than being a full name.
     */
    public final static String PERMISSION_PROCESS_MSG = ".permission.PW_PUSH_PROCESS_MSG";
}
