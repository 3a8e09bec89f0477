/*
 * Stand-in for the analytics SDK's app configuration (com.tortatix.dfga.sdk.DfgaConfig).
 */
package com.tortatix.dfga.sdk;

public class DfgaConfig {
    public final int taskId;
    public final int appId;
    public final int channelId;
    public final String taskVersion;
    public final AccessType accessType;

    private DfgaConfig(Builder b) {
        taskId = b.taskId;
        appId = b.appId;
        channelId = b.channelId;
        taskVersion = b.taskVersion;
        accessType = b.accessType;
    }

    @Override
    public String toString() {
        return "taskId=" + taskId + " appId=" + appId + " channelId=" + channelId
                + " taskVersion=" + taskVersion + " accessType=" + accessType;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        private AccessType accessType = AccessType.MAIN_LAND;

        public Builder setTaskId(int taskId) { this.taskId = taskId; return this; }
        public Builder setAppId(int appId) { this.appId = appId; return this; }
        public Builder setChannelId(int channelId) { this.channelId = channelId; return this; }
        public Builder setTaskVersion(String taskVersion) { this.taskVersion = taskVersion; return this; }
        public Builder setAccessType(AccessType accessType) { this.accessType = accessType; return this; }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
