/*
 * Turns a uri into a file path. A file uri gives its own path. Any other uri is queried through
 * the content resolver for the MediaStore DATA column of the first row.
 */
package com.tortatix.activity.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathResolver {

    /** The file path behind a file:// or content:// uri, or null when there is none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A null or empty cursor, or any exception from the query, which is logged, ends in null.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return null;
    }
}
