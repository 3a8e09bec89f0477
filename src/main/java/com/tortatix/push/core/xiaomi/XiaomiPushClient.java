/*
 * Adapts the Xiaomi push SDK to the shared client base, with alias and topic binding deferred.
 * bindAlias and bindTag only store values, and the unbind methods clear them. initClient registers
 * with the SDK and, when Logger2.isDebug() is true, routes SDK logging to Logger2. setOpenCallback
 * then sends any stored alias and topic and enables push, so bindings made after it are not sent
 * until it runs again.
 */
package com.tortatix.push.core.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.push.base.AbsSupportPushClient;
import com.tortatix.push.base.OpenCallback;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushClient extends AbsSupportPushClient {

    /**
     * An empty string means none is set. Only the last value passed to bindAlias is kept.
     */
    private String alias = "";
    private String topic = "";
    private static final String TAG = "---MiPushSupportClient---";

    public XiaomiPushClient(Context context, String appId, String appKey) {
        super(context, appId, appKey);
    }

    private boolean hasAliasOrTopic() {
        return !TextUtils.isEmpty(alias) || !TextUtils.isEmpty(topic);
    }

    @Override
    public void initClient(Context context, String appId, String appKey) {
        Logger2.debug(TAG + "init MiClient");
        this.appId = appId;
        registerPush(appId, appKey);
    }

    @Override
    public void bindTag(String tag) {
        // Replaces any earlier topic, so at most one topic is held at a time.
        topic = tag;
    }

    @Override
    public void unbindTag(String tag) {
        // Clears the stored topic whatever tag is passed.
        topic = "";
    }

    @Override
    public void unbindAlias(String alias) {
        // Clears the stored alias whatever alias is passed.
        this.alias = "";
    }

    @Override
    public void bindAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public void setOpenCallback(final OpenCallback callback) {
        Logger2.debug(TAG + "open MiClient...");
        // Cached alias and topic are sent before push is enabled. With a null context nothing is
        // sent or enabled and the callback gets 400.
        if (null != context) {
            syncPushSettings();
            MiPushClient.enablePush(context);
            if (null != callback) {
                callback.openSuccess();
            }
        } else if (null != callback) {
            callback.openFail(PushCommand.RESULT_ERROR);
        }
    }

    @Override
    public void unregister() {
        if(null != context) {
            MiPushClient.disablePush(context);
        }
    }

    private void registerPush(String appId, String appKey) {
        // The custom logger is installed only after registerPush has been called.
        MiPushClient.registerPush(context, appId, appKey);
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                Logger2.debug(content);
            }

            @Override
            public void log(String content) {
                Logger2.debug(content);
            }

            @Override
            public void setTag(String tag) {
            }
        };
        if (Logger2.isDebug()) {
            Logger.setLogger(context, newLogger);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        // Returns true without checking the device or SDK, so nothing in this class is gated on
        // support.
        return true;
    }

    // Pushes the cached alias and topic to the Mi SDK, if any are set.
    private void syncPushSettings() {
        if(!hasAliasOrTopic()) {
            return;
        }
        MiPushClient.getRegId(context);

        // Alias and topic are sent independently; an empty one is skipped while the other still
        // goes out.
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.setAlias(context, alias, null);
        }

        if (!TextUtils.isEmpty(topic)) {
            MiPushClient.subscribe(context, topic, null);
        }
    }
}
