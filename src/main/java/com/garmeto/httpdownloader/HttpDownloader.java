/*
 * Downloads one URL on whatever thread runs it, writing to a temporary file and moving that file
 * to the destination only after the whole body has arrived. run does everything in one pass. It
 * prepares the temp file, sends a GET with optional Range, timestamp, user agent and headers,
 * streams the body while throttling and measuring speed, then renames the file. Each stage reports
 * to HttpDownloadManager under the task id, and the finally block sends NotifyFinish once whatever
 * the outcome. Cancel and the getters may be called from other threads while run works, and the
 * fields they touch are volatile.
 */
package com.garmeto.httpdownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一个下载任务：下载到 tempPath（可断点续传），完成后移到 destPath，进度和结果经 HttpDownloadManager 通知 Unity。
 * 速度单位为字节/秒。
 */
final class HttpDownloader implements Runnable {
    private final long mID;
    private final String mUrl;
    private final String mTempPath;
    private final String mDestPath;
    private final Map<String, String> mHeaders;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final float mMaxSpeed;
    private final int mBufferSize;
    private final boolean mResume;
    private final boolean mForce;
    private final boolean mAppendTimestamp;
    private final String mUserAgent;

    /**
     * These fields are written by run and read or set from other threads, hence volatile.
     * mContentLength stays -1 while the total size is unknown.
     */
    private volatile boolean mCancel;
    private volatile long mContentLength = -1;
    private volatile long mDownloadedLength;
    private volatile long mStartLength;
    private volatile float mCurrentSpeed;

    public HttpDownloader(long id, String url, String tempPath, String destPath, Map<String, String> headers, int connectTimeout, int readTimeout,
        float maxSpeed, int bufferSize, boolean resume, boolean force, boolean appendTimestamp, String userAgent)
    {
        mID = id;
        mUrl = url;
        mTempPath = tempPath;
        mDestPath = destPath;
        mHeaders = headers;
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
        mMaxSpeed = maxSpeed;
        // A buffer size of zero or less falls back to 8192 bytes.
        mBufferSize = bufferSize > 0 ? bufferSize : 8192;
        mResume = resume;
        mForce = force;
        mAppendTimestamp = appendTimestamp;
        mUserAgent = userAgent;
    }

    /**
     * Only sets a flag. run checks it after each read returns, so this call does not interrupt a
     * read that is blocked.
     */
    public void Cancel()
    {
        mCancel = true;
    }

    public long GetContentLength()
    {
        return mContentLength;
    }

    public long GetDownloadedLength()
    {
        return mDownloadedLength;
    }

    public long GetStartLength()
    {
        return mStartLength;
    }

    public float GetCurrentSpeed()
    {
        return mCurrentSpeed;
    }

    @Override
    public void run()
    {
        boolean success = false;
        HttpURLConnection connection = null;
        try
        {
            File tempFile = new File(mTempPath);
            if (null != tempFile.getParentFile())
            {
                // Parent folders are created so that FileOutputStream can open the file. A bare
                // file name has no parent.
                tempFile.getParentFile().mkdirs();
            }
            if (mForce)
            {
                // force discards any partial temp file, so the download starts from byte 0 even
                // with resume on.
                tempFile.delete();
            }
            // With resume on, the download continues from the temp file's current size; without
            // resume, or with no file, it starts from 0.
            mStartLength = mResume && tempFile.exists() ? tempFile.length() : 0;

            String url = mUrl;
            if (mAppendTimestamp)
            {
                // Appends t with the current time, using & when the URL already has a query, so
                // that every request URL differs.
                url += (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
            }
            HttpDownloadLogger.Verbose(mID + " GET " + url + " from " + mStartLength);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            if (null != mUserAgent && !mUserAgent.isEmpty())
            {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            if (null != mHeaders)
            {
                for (Map.Entry<String, String> header : mHeaders.entrySet())
                {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (mStartLength > 0)
            {
                // Asks only for the bytes after those already on disk; for example, bytes=1000-
                // when the temp file holds 1000 bytes.
                connection.setRequestProperty("Range", "bytes=" + mStartLength + "-");
            }

            int code = connection.getResponseCode();
            HttpDownloadManager.NotifyResponseCode(mID, code);
            // Only 200 and 206 continue. Any other code is reported as an error with the server's
            // message, and the temp file is left as it was.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
            {
                HttpDownloadLogger.Error(mID + " http " + code);
                HttpDownloadManager.NotifyError(mID, code, connection.getResponseMessage());
                return;
            }
            if (code == HttpURLConnection.HTTP_OK)
            {
                // 服务器不支持 Range，从头下载
                mStartLength = 0;
            }
            long length = connection.getContentLengthLong();
            // The total is what is already on disk plus what this response sends: 1000 resumed
            // bytes with a 206 of Content-Length 4000 gives 5000. A missing length keeps -1.
            mContentLength = length < 0 ? -1 : mStartLength + length;
            HttpDownloadManager.NotifyContentLength(mID, mContentLength);
            mDownloadedLength = mStartLength;

            byte[] buffer = new byte[mBufferSize];
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            // The file is opened in append mode only when resuming. After a 200 resets
            // mStartLength to 0, the temp file is overwritten from the start.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile, mStartLength > 0))
            {
                int read;
                // The loop ends at end of stream, or when a read returns after Cancel; that last
                // chunk is not written.
                while ((read = in.read(buffer)) != -1 && !mCancel)
                {
                    out.write(buffer, 0, read);
                    mDownloadedLength += read;
                    windowBytes += read;
                    HttpDownloadManager.NotifyDownload(mID, mDownloadedLength, mContentLength);

                    long elapsed = System.currentTimeMillis() - windowStart;
                    if (mMaxSpeed > 0)
                    {
                        // Throttling works out how long this window's bytes should take at
                        // mMaxSpeed bytes per second. For example, 51200 bytes at 102400 B/s need
                        // 500 ms, so with 120 ms elapsed it sleeps 380 ms and counts 500 ms as
                        // elapsed.
                        long needed = (long) (windowBytes * 1000 / mMaxSpeed);
                        if (needed > elapsed)
                        {
                            Thread.sleep(needed - elapsed);
                            elapsed = needed;
                        }
                    }
                    // Speed is measured over windows of at least one second; for example, 300000
                    // bytes in 1500 ms gives 200000 bytes per second. The window then restarts for
                    // both throttling and measuring.
                    if (elapsed >= 1000)
                    {
                        mCurrentSpeed = windowBytes * 1000F / elapsed;
                        windowStart = System.currentTimeMillis();
                        windowBytes = 0;
                    }
                }
            }
            // A cancelled download skips the move and keeps its temp file, so a later run with
            // resume continues from it. NotifyFinish still reports failure.
            if (mCancel)
            {
                HttpDownloadLogger.Warn(mID + " cancelled at " + mDownloadedLength);
                return;
            }

            File destFile = new File(mDestPath);
            if (null != destFile.getParentFile())
            {
                destFile.getParentFile().mkdirs();
            }
            // Any old destination file is removed first so that it cannot block renameTo. A failed
            // rename is reported with code -1.
            destFile.delete();
            if (!tempFile.renameTo(destFile))
            {
                HttpDownloadManager.NotifyError(mID, -1, "move to " + mDestPath + " failed");
                return;
            }
            HttpDownloadLogger.Verbose(mID + " finished " + mDestPath);
            success = true;
        }
        catch (Exception e)
        {
            // Any exception, such as a bad URL, an I/O error or an interrupted sleep, is reported
            // with code -1 and its text.
            HttpDownloadLogger.Error(mID + " " + e);
            HttpDownloadManager.NotifyError(mID, -1, e.toString());
        }
        finally
        {
            // This block runs on every path, including the early returns. It closes the connection
            // and sends NotifyFinish, with success true only after a completed move.
            if (null != connection)
            {
                connection.disconnect();
            }
            HttpDownloadManager.NotifyFinish(mID, success);
        }
    }
}
