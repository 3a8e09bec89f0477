/*
 * Default statistics delegate that reaches an optional statistics SDK by reflection, so this
 * module builds and runs without that SDK on the classpath. initAppInfo stores the application
 * context. Each uploadEvent then resolves the SDK class, fetches its singleton and passes it that
 * context, the event key and the map.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.tortatix.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description Dfga统计接口
 * @Package com.tortatix.activity.dfga
 */
class DfgaPlatformProxy implements IDfgaInterface {

    private Context mContext;

    /**
     * 防止找不到DFGA-SDK
     *
     * @param className
     */
    private static Class<?> loadClassSafely(String className) {
        // Tries the caller's class loader first, then the thread context loader, then the system
        // loader. A null result means the class could not be found, and the caller must skip the
        // call.
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }
                if (classLoader != null) {
                    return Class.forName(className, true, classLoader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.debug("initAppInfo taskVersion=" + taskVersion);
        // Keeps the application context rather than the one passed in. uploadEvent hands over
        // whatever is stored here, which is null if uploadEvent runs before initAppInfo.
        mContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.debug("uploadEvent eventKey=" + eventKey);
        // The class is looked up again on every event. Both Exception and Error are caught, so a
        // missing class, a changed method signature or a linkage error only prints a stack trace
        // instead of crashing the host.
        try {
            Class<?> clazz = loadClassSafely("com.tortatix.dfga.sdk.DfgaPlatform");
            if (null != clazz) {
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object objDfgaPlatform = getInstance.invoke(clazz);
                Method uploadEvent = clazz.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                uploadEvent.invoke(objDfgaPlatform, mContext, eventKey, hint);
                Logger.debug("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
