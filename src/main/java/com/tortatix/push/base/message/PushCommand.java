/*
 * Models one push message or command result, built through the nested Builder. The Builder
 * collects the sub type, result code, ids, text and an extras map, and build copies them into a
 * new instance. The push services and callbacks in this document build these and hand them to
 * PushRepeater. Setters allow later changes. toString prints only the type, result code, content
 * and extras.
 */
package com.tortatix.push.base.message;

import com.tortatix.push.base.exception.MissPropertyException;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>Description :消息Model.</p>
 */

public class PushCommand implements Serializable, PushAction {

    private static final long serialVersionUID = 1L;
    /**
     * Top-level type. The Builder path never copies it, so an instance built from a Builder keeps
     * type 0 and isCommand returns false until setType is called.
     */
    public static final int TYPE_MESSAGE = 3000;
    public static final int TYPE_COMMAND = 3001;

    /**
     * Message SubType
     */
    public static final int MESSAGE_SUB_TYPE_NOTIFICATION = 2027;
    public static final int MESSAGE_SUB_TYPE_PASSTHROUGH_MESSAGE = 2028;
    public static final int MESSAGE_SUB_TYPE_NOTIFICATION_CLICK = 2029;

    /**
     * Command SubType
     */
    public static final int COMMAND_SUB_TYPE_REGISTER = 2021;
    public static final int COMMAND_SUB_TYPE_UNREGISTER = 2022;
    public static final int COMMAND_SUB_TYPE_ADD_TAG = 2023;
    public static final int COMMAND_SUB_TYPE_DEL_TAG = 2024;
    public static final int COMMAND_SUB_TYPE_BIND_ALIAS = 2025;
    public static final int COMMAND_SUB_TYPE_UNBIND_ALIAS = 2026;
    public static final int COMMAND_SUB_TYPE_UPDATE_TOKEN = 2027;

    public static final String PUSH_EXTRA_KEY_MSG_ID = "msgId";

    /**
     * Values stored in resultCode. The Builder defaults to RESULT_OK, and the vendor callbacks map
     * an SDK code of 0 to RESULT_OK and any other code to RESULT_ERROR.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_ERROR = 400;

    private int type;

    private int resultCode;

    private int subType;

    private String msgId;

    private String pkgName;

    private String notifyId;

    private String content;
    private String title;

    private String alias;
    private String topic;

    /**
     * Stored by reference from the Builder or setExtraMap, so later changes the caller makes to
     * that map show up here and in toString.
     */
    private Map<String, String> extraMap;

    /**
     * Hidden no-argument constructor, so the public Builder constructor is the only way to create
     * an instance.
     */
    private PushCommand() {

    }

    /**
     * Renders the extras for toString as one "key : value" pair per entry, each ending in a
     * carriage return. A null map gives an empty string. For example, a map holding a=1 and b=2
     * gives "a : 1\rb : 2\r", in the map's iteration order.
     */
    private String formatExtraMap(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(" : ").append(entry.getValue()).append("\r");
        }

        return sb.toString();
    }

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    /**
     * True only when type equals TYPE_COMMAND (3001), which requires an explicit setType call for
     * Builder-made instances.
     */
    public boolean isCommand() {
        return TYPE_COMMAND == type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sub type, ids, title, alias and topic are left out of this text, so two commands that differ
     * only there print the same.
     */
    @Override
    public String toString() {
        return "PushCommand{" +
                "type=" + type +
                ", resultCode=" + resultCode +
                ", content='" + content + '\'' +
                ", extraMap=" + formatExtraMap(extraMap) +
                '}';
    }

    /**
     * 构建消息Model
     */
    public PushCommand(Builder builder) {

        // Copies every Builder field except type, which has no Builder counterpart.
        this.resultCode = builder.resultCode;
        this.msgId = builder.msgId;
        this.notifyId = builder.notifyId;
        this.pkgName = builder.pkgName;
        this.subType = builder.subType;
        this.title = builder.title;
        this.content = builder.content;
        this.alias = builder.alias;
        this.topic = builder.topic;
        this.extraMap = builder.extraMap;
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained, and build runs the single
     * validation before constructing.
     */
    static final public class Builder {

        /**
         * Sentinel meaning no sub type was chosen; validate rejects it.
         */
        public static final int UNSET_SUB_TYPE = -1;
        /**
         * Default result, so a command reports success unless resultCode is called. For example,
         * OppoPushMessageService never sets it and its commands carry 200.
         */
        int resultCode = PushCommand.RESULT_OK;
        int subType = UNSET_SUB_TYPE;

        String msgId;
        String notifyId;
        String pkgName;
        String title;
        String content;
        String alias;
        String topic;

        Map<String, String> extraMap;

        public Builder() {

        }

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder subType(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder msgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder notifyId(String notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public Builder pkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder topic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * subType is the only property checked. A value still equal to -1 raises
         * MissPropertyException with a message asking for it.
         */
        private void validate() throws MissPropertyException {
            boolean isValid = true;

            String exceptionMes = "";
            if (UNSET_SUB_TYPE == subType) {
                isValid = false;
                exceptionMes = "please set PushCommand subType !!!";
            }

            if (!isValid) {
                throw new MissPropertyException(exceptionMes);
            }

        }

        public Builder extraMap(Map<String, String> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        /**
         * A validation failure is only printed. build still returns a command, which then carries
         * subType -1, so callers never see an exception.
         */
        public PushCommand build() {
            try {
                this.validate();
            } catch (MissPropertyException e) {
                e.printStackTrace();
            }
            return new PushCommand(this);
        }
    }
}
