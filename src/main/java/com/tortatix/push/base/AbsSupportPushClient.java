/*
 * Base push client that, on start, runs the subclass's initClient with the stored context, appId
 * and appKey, then, on Android O and later, creates notification channels from a JSON asset. The
 * asset is read as a string and parsed by Gson into a list of ChannelConfig. Each entry becomes a
 * channel, placed in a channel group when the entry has one. A missing, unreadable or empty list
 * falls back to one default channel. Subclasses report outcomes through sendSuccess and
 * sendFailure, which wrap a message in a PushCommand and hand it to PushRepeater for broadcast.
 */
package com.tortatix.push.base;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.push.base.config.ChannelConfig;
import com.tortatix.push.base.exception.PushClientInitException;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.IoUtils;
import com.tortatix.push.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 统一外抛接口 Support版
 *
 */
public abstract class AbsSupportPushClient implements PushClient {

    private static final String TAG = "---AbsSupportPushClient---";
    /**
     * Asset read by readAsset; its content is parsed as a JSON array of ChannelConfig objects.
     */
    private static final String CONFIG_FILE_NAME = "push_sdk_channel_config_file.config";
    /**
     * Stays empty when the one-argument constructor is used; start passes it unchanged to
     * initClient.
     */
    protected String appId = "";
    protected String appKey = "";
    protected Context context;
    /**
     * Assigned only inside createChannels, so createChannel and createDefaultChannel depend on
     * createChannels having run first.
     */
    protected NotificationManager notificationManager;

    public AbsSupportPushClient(Context context) {
        this.context = context;
    }


    public AbsSupportPushClient(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(ChannelConfig config) {
        // A null or invalid entry is replaced by the default channel rather than skipped, so each
        // bad entry still yields a channel.
        if (config == null || !config.isAllParamsValid()) {
            createDefaultChannel();
            return;
        }
        //如果没有通知组则不创建。
        boolean hasGroup = config.checkNotNull(config.getgId()) && config.checkNotNull(config.getgName());
        // The group is registered before the channel so that setGroup below refers to an existing
        // group id.
        if (hasGroup) {
            NotificationChannelGroup group = new NotificationChannelGroup
                    (config.getgId(), config.getgName());
            notificationManager.createNotificationChannelGroup(group);
        }
        NotificationChannel channel = new NotificationChannel(config.getId(), config.getName(), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(config.getDescription());
        if (hasGroup) {
            channel.setGroup(config.getgId());
        }
        notificationManager.createNotificationChannel(channel);
        Logger2.debug(TAG + "createNotificationChannel :: " + channel.toString());

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createDefaultChannel() {
        Logger2.debug("push_sdk_channel_config_file config incorrect , use default channel config...");
        // Builds a fixed config whose channel id and group id are both "0" and runs it back
        // through createChannel, so it takes the same group-then-channel path.
        createChannel(new ChannelConfig
                ("0", "默认", "0", "默认", "默认", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Fetched only after the version check above, because the channel APIs exist only from O.
        notificationManager = context.getSystemService(NotificationManager.class);
        String config = readAsset(CONFIG_FILE_NAME);
        Logger2.debug(TAG + "readPushChannelConfig config :: " + config);
        Gson gson = new Gson();
        // Gson returns null for a null string, which happens when readAsset fails, so that case
        // reaches the default-channel branch.
        List<ChannelConfig> channelConfigs = gson.fromJson(config, new TypeToken<List<ChannelConfig>>() {
        }.getType());
        if (channelConfigs != null && channelConfigs.size() > 0) {
            for (int i = 0; i < channelConfigs.size(); i++) {
                createChannel(channelConfigs.get(i));
            }
        } else {
            createDefaultChannel();
        }
    }

    @Override
    public void start() {
        // The concrete client is initialised first, then channels are created, both using the
        // context given at construction.
        initClient(context, appId, appKey);
        createChannels();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    private String readAsset(String fileName) {
        String content = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            content = IoUtils.readString(is);
        } catch (IOException e) {
            // The failure is only printed, not thrown; null is returned and createChannels then
            // uses the default channel.
            new PushClientInitException("Open " + CONFIG_FILE_NAME + " failed.", e).printStackTrace();
        }
        return content;
    }

    /**
     * RESULT_OK plus the subType lets PushRepeater route register and unregister results apart
     * from other command results.
     */
    protected void sendSuccess(int subType, String msg) {
        PushCommand command = new PushCommand.Builder()
                .resultCode(PushCommand.RESULT_OK)
                .content(msg)
                .subType(subType)
                .build();
        PushRepeater.dispatchCommand(context, command);
    }

    /**
     * Same path as sendSuccess but marked RESULT_ERROR, so receivers tell outcomes apart by result
     * code.
     */
    protected void sendFailure(int subType, String msg) {
        PushCommand command = new PushCommand.Builder()
                .resultCode(PushCommand.RESULT_ERROR)
                .content(msg)
                .subType(subType)
                .build();
        PushRepeater.dispatchCommand(context, command);
    }

    /**
     * 初始化具体的推送客户端
     */
    public abstract void initClient(Context context, String appId, String appKey);

}
