/*
 * Wraps one private SharedPreferences file with typed get and put helpers. The plain writes queue
 * their change with apply and report nothing. The ByCommit writes and clear write synchronously
 * with commit and log a failed write. Most methods drop a null Context or empty key first,
 * becoming a no-op or returning the caller's default.
 */
package com.syrario.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class SharedPreferenceUtil {


    /**
     * Every method uses this one file, so keys from all callers share one namespace and clear
     * wipes them all.
     */
    private static final String FILE_NAME = "calnoren_zhouyi";

    public static void putString(Context ctx, String k, String v) {
        // A null value is ignored rather than stored, so any earlier value under the key stays in
        // place.
        if (ctx == null || TextUtils.isEmpty(k) || v == null) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(k, v);
        apply(editor);
    }

    public static void putStringByCommit(Context ctx, String k, String v) {
        if (ctx == null || TextUtils.isEmpty(k) || v == null) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit blocks the calling thread until the disk write finishes and returns whether it
        // succeeded.
        boolean result = editor.putString(k, v).commit();
        if (!result) {
            Log.i("APPGRADE","sp put string error,k:" + k + ",v:" + v);
        }
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, returning no
     * result.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Unlike the put and get methods, this has no null check, so ctx must be non-null.
     */
    public static void remove(Context ctx, String k) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(k);
        apply(editor);
    }

    /**
     * Returns commit's result, so callers can tell whether the removal reached disk.
     */
    public static boolean removeByCommit(Context ctx, String k) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(k);
        boolean result = editor.commit();
        if (!result) {
            Log.i("APPGRADE","sp remove key error:" + k);
        }
        return result;
    }

    public static String getString(Context ctx, String k, String defaultValue) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Gives defaultValue when the key is absent. A key stored under another type makes the
        // SharedPreferences getter throw ClassCastException.
        return sharedPreferences.getString(k, defaultValue);
    }

    public static void putInt(Context ctx, String k, int v) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(k, v);
        apply(editor);
    }

    public static int getInt(Context ctx, String k, int defaultValue) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(k, defaultValue);
    }

    public static void putLong(Context ctx, String k, long v) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(k, v);
        apply(editor);
    }

    /**
     * Same as putLong, but it waits for the write and logs a failure instead of returning it.
     */
    public static void putLongByCommit(Context ctx, String k, long v) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        boolean result = sharedPreferences.edit().putLong(k, v).commit();
        if (!result) {
            Log.i("APPGRADE","sp put long error,k:" + k + ",v:" + v);
        }
    }

    public static long getLong(Context ctx, String k, long defaultValue) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(k, defaultValue);
    }


    public static void putBoolean(Context ctx, String k, boolean v) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(k, v);
        apply(editor);
    }

    public static boolean getBoolean(Context ctx, String k, boolean defaultValue) {
        if (ctx == null || TextUtils.isEmpty(k)) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(k, defaultValue);
    }

    public static void clear(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Commits synchronously and logs the outcome, true or false, instead of returning it.
        boolean result = editor.clear().commit();
        Log.i("APPGRADE","clear sp all key:" + result);
    }
}
