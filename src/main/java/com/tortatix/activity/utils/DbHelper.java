/*
 * A single-table SQLite store where each text key maps to at most one text value. getInstance
 * shares one helper built on the application context, onCreate makes the kv table with k as
 * primary key, save overwrites, query returns null for an absent key, and delete drops the row.
 * getString and putString only forward to query and save.
 */
package com.tortatix.activity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The module's key-value store (SQLite): the game user info, the page's database records and
 * the notifyNextShow entries.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "kv";
    private static DbHelper sInstance;

    private DbHelper(Context context) {
        super(context, "wp_activity.db", null, 1);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context stops the shared helper from holding on to an
            // activity.
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String query(String key) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"v"}, "k=?", new String[]{key}, null, null, null)) {
            // The primary key allows at most one matching row; a missing key and a stored null
            // both give null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void save(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE turns a second save under the same key into an overwrite instead of a
        // constraint failure.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String key) {
        getWritableDatabase().delete(TABLE, "k=?", new String[]{key});
    }

    public String getString(String key) {
        return query(key);
    }

    public void putString(String key, String value) {
        save(key, value);
    }
}
