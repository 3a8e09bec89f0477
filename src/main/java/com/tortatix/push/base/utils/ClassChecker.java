/*
 * Tests whether a class can be found through the context's class loader; passing false to
 * Class.forName leaves the class uninitialized.
 */
package com.tortatix.push.base.utils;

import android.content.Context;

/**
 * 检查厂商 SDK 的类是否存在
 */
public class ClassChecker {

    public static boolean hasClass(Context context, String className) {
        try {
            Class.forName(className, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
