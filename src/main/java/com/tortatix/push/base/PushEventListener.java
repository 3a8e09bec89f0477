package com.tortatix.push.base;

import android.content.Context;

import com.tortatix.push.base.message.PushCommand;

/**
 * <p>Push推送相关功能回调消息</p>
 * <p>目前包含 Notification 通知和 Command 命令返回值(主要是为了获取 RegisterId) 和 服务端推送来的 推送通知</p>
 * <br/>
 * <p>要接收这两者的消息，请在 AndroidManifest.xml 中设置你的推送接收通道</p>
 * <br/>
 * <p><b>Notification 通知消息</b></p>
 * <br/>
 * <pre>
 * &lt;receiver android:name=".DemoPushReceiver" android:exported="false"&gt;
 *              &lt;intent-filter&gt;
 *                  &lt;action android:name="com.brimemex.push.ACTION_RECEIVE_NOTIFICATION" /&gt;
 *              &lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 * <br/>
 * <p><b>Command 命令返回值</b></p>
 * <br/>
 * <pre>
 * &lt;receiver android:name=".DemoPushReceiver" android:exported="true"&gt;
 *              &lt;intent-filter&gt;
 *                  &lt;action android:name="com.brimemex.push.ACTION_RECEIVE_COMMAND_RESULT" /&gt;
 *              &lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 * <br/>
 * <p><b>服务端推送来的推送通知</b></p>
 * <br/>
 * <pre>
 * &lt;receiver android:name=".DemoPushReceiver" android:exported="true"&gt;
 *              &lt;intent-filter&gt;
 *                  &lt;action android:name="com.brimemex.push.ACTION_RECEIVE_MESSAGE" /&gt;
 *              &lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 */
public interface PushEventListener {

    /**
     * 推送服务端推送来的通知
     *
     * @param context 上下文
     * @param message 推送消息
     */
    void onReceiveNotification(Context context, PushCommand message);

    /**
     * 推送服务端推送来的通知 被点击了之后的回调
     *
     * @param context     上下文
     * @param message     推送消息
     */
    void onReceiveNotificationClick(Context context, PushCommand message);

    /**
     * 非消息推送，命令下发结果反馈
     *
     * @param context 上下文
     * @param message 推送消息
     */
    void onReceiveCommandResult(Context context, PushCommand message);

    /**
     * 服务端透传消息等等
     */
    void onReceiveMessage(Context context, PushCommand message);

    /**
     * 注册或绑定结果回调
     *
     * @param context 上下文
     * @param message 消息
     */
    void onRegisterResult(Context context, PushCommand message);

}
