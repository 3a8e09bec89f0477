/*
 * Finds a resource by name in the app's own package through getIdentifier and then reads the
 * drawable id, string or color behind that id.
 */
package com.tortatix.activity.utils;

import android.content.Context;

public class ResourceUtils {
    private static int getId(Context context, String name, String type) {
        // getIdentifier gives 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, name, "color"));
    }
}
