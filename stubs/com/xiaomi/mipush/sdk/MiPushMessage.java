/* Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage: a message the push service delivers. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String messageId;
    private final String title;
    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;
    private final HashMap<String, String> extra;

    public MiPushMessage(String messageId, String title, String content, String topic, String alias,
                         String userAccount, Map<String, String> extra) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
