/*
 * Runs HTTP downloads on background threads for Unity C# code and reports their state back to it.
 * BeginDownload gives each download a new id, registers its HttpDownloader in a static map, then
 * hands it to a thread pool. Callers poll lengths, speed and progress by that id. Downloaders
 * report through the static Notify methods, which build pipe-separated strings and send them with
 * UnitySendMessage. A message is sent only once SetRootObjectName and the matching Set...Callback
 * have both been given non-null names. NotifyFinish also removes the id from the map, after which
 * the getters fall back to their default values.
 */
package com.garmeto.httpdownloader;

import android.support.annotation.NonNull;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpDownloadManager {
    // 下载执行器
    private static final Executor DOWNLOAD_EXECUTOR = new ThreadPoolExecutor(
            0,                          // 最小线程数
            Integer.MAX_VALUE,          // 最大线程数
            30L, TimeUnit.SECONDS,      // 30秒后销毁一个线程
            new SynchronousQueue<Runnable>(),
            threadFactory("HttpDownloadManager", false));


    // Android Thread
    public static ThreadFactory threadFactory(final String name, final boolean daemon)
    {
        // Every thread this factory makes gets the same name and daemon flag.
        return new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }


    // 当前下载对象
    private static Map<Long, HttpDownloader> CurrentDownloaders;
    // 下载对象唯一ID
    private static long UniqueDownloaderID;

    // 开始下载
    public static long BeginDownload(String url, String tempPath, String destPath, String headers, int connectTimeout, int readTimeout,
        float maxSpeed, int bufferSize, boolean resume, boolean force, boolean appendTimestamp, String userAgent)
    {
        // The map is created on the first download, so lookups made before then must handle a null
        // map.
        if (null == CurrentDownloaders)
        {
            CurrentDownloaders = new HashMap<>();
        }
        // The counter is incremented before use, so the first id is 1 and ids are not reused while
        // the process lives.
        UniqueDownloaderID++;
        HttpDownloader downloader = new HttpDownloader(UniqueDownloaderID, url, tempPath, destPath, ParseHeaderInfo(headers), connectTimeout, readTimeout,
            maxSpeed, bufferSize, resume, force, appendTimestamp, userAgent);
        // The downloader is registered before it is executed, so lookups and notifications made
        // from its worker thread can already find it.
        CurrentDownloaders.put(new Long(UniqueDownloaderID), downloader);

        HttpDownloadManager.DOWNLOAD_EXECUTOR.execute(downloader);
        return UniqueDownloaderID;
    }

    /**
     * An unknown id, or the id of a download that has already finished, is ignored.
     */
    public static void CancelDownload(long downloaderID)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            downloader.Cancel();
        }
    }

    /**
     * Returns -1 when the id is not, or is no longer, in the map.
     */
    public static long GetTotalLength(long downloaderID)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            return downloader.GetContentLength();
        }
        return -1;
    }

    public static long GetDownloadedLength(long downloaderID)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            return downloader.GetDownloadedLength();
        }
        return -1;
    }

    public static long GetStartLength(long downloaderID)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            return downloader.GetStartLength();
        }
        return -1;
    }

    /**
     * An unknown id reports a speed of 0 rather than -1.
     */
    public static float GetCurrentSpeed(long downloaderID)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            return downloader.GetCurrentSpeed();
        }
        return 0F;
    }

    /**
     * Divides the downloaded bytes by the content length. With range set, the start length is
     * subtracted first: total 1000, downloaded 600, start 200 gives 400/1000 = 0.4. A total of
     * zero or less yields 0, and the result is not clamped.
     */
    public static float GetDownloadProgress(long downloaderID, boolean range)
    {
        HttpDownloader downloader = GetDownloader(downloaderID);
        if (null != downloader)
        {
            float progress = 0F;
            long totalLength = downloader.GetContentLength();
            long downloadedLength = downloader.GetDownloadedLength();
            if (range)
            {
                long startLength = downloader.GetStartLength();
                downloadedLength -= startLength;
            }
            if (totalLength > 0)
            {
                progress = (float) downloadedLength / (float) totalLength;
            }
            return progress;
        }
        return 0F;
    }

    private static HttpDownloader GetDownloader(long downloaderID)
    {
        Long key = new Long(downloaderID);
        // The null check covers queries made before any download has started.
        if (null != CurrentDownloaders && CurrentDownloaders.containsKey(key))
        {
            return CurrentDownloaders.get(key);
        }
        return null;
    }

    /**
     * Expects the form "Name:Value|Name:Value". An item is kept only if splitting it on ':' gives
     * exactly two parts, so "a:b:c" and "a" are dropped. Names and values are not trimmed, and a
     * repeated name keeps its last value. Null or empty input returns null rather than an empty
     * map.
     */
    private static Map<String, String> ParseHeaderInfo(String headers)
    {
        if (headers == null || headers.isEmpty())
        {
            return null;
        }

        String[] headerItems = headers.split("\\|");
        if (headerItems == null || headerItems.length == 0)
        {
            return null;
        }

        Map<String, String> result = new HashMap<>();

        for (int i = 0; i < headerItems.length; i++)
        {
            String header = headerItems[i];
            String[] headerItem = header.split(":");
            if (headerItem != null && headerItem.length == 2)
            {
                result.put(headerItem[0], headerItem[1]);
            }
        }

        return result;
    }

    // 方法回调支持
    private static String RootObjectName;

    public static void SetRootObjectName(String objectName)
    {
        RootObjectName = objectName;
    }

    // 下载结束通知
    private static String FinishCallback;

    public static void SetFinishCallback(String method)
    {
        FinishCallback = method;
    }

    /**
     * The callback message is "id|true" or "id|false", and it is sent before the entry is removed
     * from the map.
     */
    public static void NotifyFinish(long downloaderID, boolean success)
    {
        if (null != RootObjectName && null != FinishCallback)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, FinishCallback, EncodeToMessage(downloaderID, success));
        }
        Long key = new Long(downloaderID);
        if (null != CurrentDownloaders && CurrentDownloaders.containsKey(key))
        {
            CurrentDownloaders.remove(key);
            return;
        }
    }

    /**
     * The EncodeToMessage overloads are picked by argument types. Here, id 7 with false gives
     * "7|false".
     */
    private static String EncodeToMessage(long downloaderID, boolean success)
    {
        return String.format("%d|%s", downloaderID, success);
    }

    // 错误通知
    private static String ErrorCallback;

    public static void SetErrorCallback(String method)
    {
        ErrorCallback = method;
    }

    public static void NotifyError(long downloaderID, int errorCode, String errorMessage)
    {
        if (null != RootObjectName && null != ErrorCallback)
        {
            // The message is "id|code|text", for example "3|404|Not Found".
            UnityPlayer.UnitySendMessage(RootObjectName, ErrorCallback, EncodeToMessage(downloaderID, errorCode, errorMessage));
        }
    }

    private static String EncodeToMessage(long downloaderID, int errorCode, String errorMessage)
    {
        return String.format("%d|%s|%s", downloaderID, errorCode, errorMessage);
    }

    // httpResponseCode
    private static String ResponseCodeCallback;

    public static void SetResponseCodeCallback(String method)
    {
        ResponseCodeCallback = method;
    }

    public static void NotifyResponseCode(long downloaderID, int statusCode)
    {
        if (null != RootObjectName && null != ResponseCodeCallback)
        {
            // A status code is passed as an int, so it uses the (long, int) overload, while a
            // content length uses the (long, long) one. Both produce "id|value".
            UnityPlayer.UnitySendMessage(RootObjectName, ResponseCodeCallback, EncodeToMessage(downloaderID, statusCode));
        }
    }

    private static String EncodeToMessage(long downloaderID, int statusCode)
    {
        return String.format("%d|%s", downloaderID, statusCode);
    }

    // Content-Length
    private static String ContentLengthCallback;

    public static void SetContentLengthCallback(String method)
    {
        ContentLengthCallback = method;
    }

    public static void NotifyContentLength(long downloaderID, long contentLength)
    {
        if (null != RootObjectName && null != ContentLengthCallback)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, ContentLengthCallback, EncodeToMessage(downloaderID, contentLength));
        }
    }

    private static String EncodeToMessage(long downloaderID, long contentLength)
    {
        return String.format("%d|%s", downloaderID, contentLength);
    }

    // 下载信息
    private static String DownloadCallback;

    public static void SetDownloadCallback(String method)
    {
        DownloadCallback = method;
    }

    public static void NotifyDownload(long downloaderID, long downloadedLength, long totalLength)
    {
        if (null != RootObjectName && null != DownloadCallback)
        {
            // The message is "id|downloaded|total", for example "2|512|2048".
            UnityPlayer.UnitySendMessage(RootObjectName, DownloadCallback, EncodeToMessage(downloaderID, downloadedLength, totalLength));
        }
    }

    private static String EncodeToMessage(long downloaderID, long downloadedLength, long totalLength)
    {
        return String.format("%d|%s|%s", downloaderID, downloadedLength, totalLength);
    }

    // 日志支持
    public static void SetLogEnable(boolean info, boolean warn, boolean error)
    {
        // The info flag drives the logger's verbose level.
        HttpDownloadLogger.LOG_VERBOSE = info;
        HttpDownloadLogger.LOG_WARN = warn;
        HttpDownloadLogger.LOG_ERROR = error;
    }

    // 日志通知
    private static String LogCallback;

    public static void SetLogCallback(String method)
    {
        LogCallback = method;
    }

    public static void NotifyLog(int logType, String message)
    {
        if (null != RootObjectName && null != LogCallback)
        {
            // The message is "type|message", with the type written as a decimal integer.
            UnityPlayer.UnitySendMessage(RootObjectName, LogCallback, EncodeToMessage(logType, message));
        }
    }

    private static String EncodeToMessage(int logType, String message)
    {
        return String.format("%d|%s", logType, message);
    }
}
