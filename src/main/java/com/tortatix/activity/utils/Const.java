package com.tortatix.activity.utils;

public class Const {

    /**
     * Tag the utility classes here pass as the first Logger argument.
     */
    public static final String LOG_TAG = "activitysdk_log";
    public static final String LOG_TAG_DEBUG = "debug";
    public static final String LOG_TAG_ERROR = "error";
    public static final String LOG_TAG_INFO = "info";
    public static final String LOG_TAG_WARN = "warning";
    public static final String SDK_VERSION = "1.8.6";
}
