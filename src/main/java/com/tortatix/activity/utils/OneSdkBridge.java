/*
 * Reads channel and sub-channel identifiers from an optional API class by reflection, so the code
 * runs whether or not that class is present. Each getter loads the class, calls its static
 * GETINSTANCE method to get an instance, then invokes the matching getter on it. Any failure along
 * the way is printed and returned as an empty string.
 */
package com.tortatix.activity.utils;

import java.lang.reflect.Method;

public class OneSdkBridge {
    /**
     * Returns null when the class is absent or fails to link; callers treat that as having no
     * channel.
     */
    private static Class<?> loadClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return cls;
    }

    public static String getChannelId() {
        try {
            Class cls = loadClass("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI");
            if (cls == null) {
                return "";
            }
            Method method = cls.getDeclaredMethod("GETINSTANCE");
            method.setAccessible(true);
            // The Class object is passed as the receiver; for a static method, reflection ignores
            // the receiver.
            Object obj = method.invoke(cls);
            Logger.info(Const.LOG_TAG, " obj :  " + obj.toString());


            Method sdkGetChannelId = cls.getDeclaredMethod("onesdkGetChannelId");
            sdkGetChannelId.setAccessible(true);
            // If the getter returns null, toString throws NullPointerException; the catch below
            // turns that into an empty string.
            String channelId = sdkGetChannelId.invoke(obj).toString();
            Logger.info(Const.LOG_TAG, " obj sdkGetChannelId = " + channelId);
            return channelId;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return "";
    }

    public static String getSubchannelId() {
        try {
            Class cls = loadClass("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI");
            if (cls == null) {
                return "";
            }
            Method method = cls.getDeclaredMethod("GETINSTANCE");
            method.setAccessible(true);
            Object obj = method.invoke(cls);
            Logger.info(Const.LOG_TAG, " obj :  " + obj.toString());

            Method sdkGetSubchannelIdMethod = cls.getDeclaredMethod("onesdkGetSubchannelId");
            sdkGetSubchannelIdMethod.setAccessible(true);
            String subchannelId = sdkGetSubchannelIdMethod.invoke(obj).toString();
            Logger.info(Const.LOG_TAG, " obj sdkGetSubchannelIdMethod = " + subchannelId);
            return subchannelId;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return "";
    }
}
