/*
 * Resolves resources by name in the app's own package; an unknown name gives id 0.
 */
package com.brimemex.userterm;

import android.content.Context;

public class ResourceHelper {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }
}
