/*
 * Writes tagged messages to Logcat and mirrors each one into the on-screen console as an sdk
 * entry. Every public method funnels into doLog. doLog prefixes the caller's file, line and
 * method, picks the Logcat priority, and forwards the text with a matching level string to
 * ConsoleManager. Nothing is written until init turns output on, and a call without a tag falls
 * back to TAG.
 */
package com.brimemex.tool.console.log;

import android.text.TextUtils;
import android.util.Log;

import com.brimemex.tool.console.ConsoleManager;

import java.util.Locale;

/**
 * log 日志
 *
 */

public class PLog {

    /**
     * Off by default, so every log call stays silent until init(true) is called.
     */
    private static boolean isShowLog = false;
    private static String TAG = "wp_log_console";


    /**
     * init
     *
     * @param isDebug true：输出日志，false：不输出日志
     */
    public static void init(boolean isDebug) {
        init(isDebug, "");
    }

    /**
     * init
     *
     * @param isDebug true：输出日志，false：不输出日志
     * @param tag     LogCat 中的标签
     */
    public static void init(boolean isDebug, String tag) {
        isShowLog = isDebug;
        // An empty tag keeps the current TAG instead of clearing it.
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    public static void v(String msg) {
        if (isShowLog) {
            doLog(Log.VERBOSE, null, msg);
        }
    }


    public static void d(String msg) {
        if (isShowLog) {
            doLog(Log.DEBUG, null, msg);
        }
    }


    public static void i(String msg) {
        if (isShowLog) {
            doLog(Log.INFO, null, msg);
        }
    }


    public static void w(String msg) {
        if (isShowLog) {
            doLog(Log.WARN, null, msg);
        }
    }


    public static void e(String msg) {
        if (isShowLog) {
            doLog(Log.ERROR, null, msg);
        }
    }


    /**
     * For two String arguments Java picks this overload over the varargs one, so the first
     * argument is always taken as the tag.
     */
    public static void v(String tag, String msg) {
        if (isShowLog) {
            doLog(Log.VERBOSE, tag, msg);
        }
    }


    public static void d(String tag, String msg) {
        if (isShowLog) {
            doLog(Log.DEBUG, tag, msg);
        }
    }


    public static void i(String tag, String msg) {
        if (isShowLog) {
            doLog(Log.INFO, tag, msg);
        }
    }


    public static void w(String tag, String msg) {
        if (isShowLog) {
            doLog(Log.WARN, tag, msg);
        }
    }


    public static void e(String tag, String msg) {
        if (isShowLog) {
            doLog(Log.ERROR, tag, msg);
        }
    }



    /**
     * Formats with the default locale before doLog checks isShowLog, so formatting runs even when
     * output is off. A pattern that doesn't fit the arguments throws IllegalFormatException.
     */
    public static void v(String msg, Object... args) {
        doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), msg, args));
    }


    public static void d(String msg, Object... args) {
        doLog(Log.DEBUG, null, String.format(Locale.getDefault(), msg, args));
    }


    public static void i(String msg, Object... args) {
        doLog(Log.INFO, null, String.format(Locale.getDefault(), msg, args));
    }


    public static void w(String msg, Object... args) {
        doLog(Log.WARN, null, String.format(Locale.getDefault(), msg, args));
    }


    public static void e(String msg, Object... args) {
        doLog(Log.ERROR, null, String.format(Locale.getDefault(), msg, args));
    }


    private static void doLog(int logType, String tag, String msg) {
        if (isShowLog) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // On Android, frames 0 and 1 belong to the stack walk itself, 2 is doLog and 3 is the
            // public PLog method, so 4 is PLog's caller.
            int index = 4;
            String fileName = stackTraceElements[index].getFileName();  //文件名
            String methodName = stackTraceElements[index].getMethodName();  //方法名
            int lineNumber = stackTraceElements[index].getLineNumber();  //第几行
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            // Capitalizes the first letter, e.g. onCreate becomes OnCreate, so the line reads
            // "[(MainActivity.java:42)#OnCreate]message".
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[(").append(fileName).append(":").append(lineNumber).append(")#").append(methodName).append("]").append(msg);

            // These level strings match the ones ConsoleAdapter filters on, so the "Warn" tab
            // shows entries written through w.
            String type = "";
            switch (logType) {
                case Log.VERBOSE:
                    Log.v(tag, stringBuilder.toString());
                    type = "verbose";
                    break;
                case Log.DEBUG:
                    Log.d(tag, stringBuilder.toString());
                    type = "debug";
                    break;
                case Log.INFO:
                    Log.i(tag, stringBuilder.toString());
                    type = "info";
                    break;
                case Log.WARN:
                    Log.w(tag, stringBuilder.toString());
                    type = "warning";
                    break;
                case Log.ERROR:
                    Log.e(tag, stringBuilder.toString());
                    type = "error";
                    break;
                default:
                    break;
            }
            // Every line that goes to Logcat also enters the console list, so ConsoleManager's own
            // PLog calls appear there as well.
            ConsoleManager.getInstance().addSdkLog(stringBuilder.toString(), type);
        }
    }

}
