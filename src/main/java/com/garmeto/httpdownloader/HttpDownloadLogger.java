/*
 * Gates download log messages by level with public static switches that can change at run time:
 * verbose is off by default, warn and error are on. Enabled messages go to
 * HttpDownloadManager.NotifyLog with the matching android.util.Log level.
 */
package com.garmeto.httpdownloader;

import android.util.Log;

/**
 * 下载日志：按开关把日志交给 HttpDownloadManager.NotifyLog，类型为 android.util.Log 的级别
 */
final class HttpDownloadLogger {
    public static boolean LOG_VERBOSE = false;
    public static boolean LOG_WARN = true;
    public static boolean LOG_ERROR = true;

    public static void Verbose(String message)
    {
        if (LOG_VERBOSE)
        {
            HttpDownloadManager.NotifyLog(Log.VERBOSE, message);
        }
    }

    public static void Warn(String message)
    {
        if (LOG_WARN)
        {
            HttpDownloadManager.NotifyLog(Log.WARN, message);
        }
    }

    public static void Error(String message)
    {
        if (LOG_ERROR)
        {
            HttpDownloadManager.NotifyLog(Log.ERROR, message);
        }
    }
}
