/*
 * Stores and reads strings, ints, longs and booleans in one private preferences file that every
 * caller shares. The plain put methods and remove write with apply, which returns at once and
 * saves in the background. The ByCommit methods, removeByCommit and clear write synchronously with
 * commit, and they log a failed result (clear logs its result either way). Most methods skip the
 * write or return the default when the context is null or the key is empty.
 */
package com.calnoren.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class SharedPreferenceUtil {
    /**
     * Every method opens this one name, so keys from all callers share one namespace and clear
     * erases all of them.
     */
    private static final String FILE_NAME = "calnoren_app";

    public static void putString(Context context, String key,
                                 String value) {
        if (context == null) {
            return;
        }
        // Null values are rejected, so a key cannot be set to null here; deleting a key goes
        // through remove instead.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value);
        apply(editor);
    }

    public static void putStringByCommit(Context context, String key,
                                         String value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // commit blocks the calling thread until the write is saved, and returns false if it did
        // not succeed.
        boolean b = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
        if (!b) {
            Log.i("APPGRADE", "sp put string error,k:" + key + ",v:" + value);
        }
    }

    /**
     * All apply-based writes pass through this method; unlike commit, apply reports neither
     * success nor failure.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * The context must be non-null here, because it is used without the check that the put methods
     * make.
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit()
                .remove(key);
        apply(editor);
    }

    public static boolean removeByCommit(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit().remove(key);
        boolean b = editor.commit();
        if (!b) {
            Log.i("APPGRADE", "sp remove key error:" + key);
        }
        return b;
    }

    /**
     * Returns defValue when the key is absent. A key stored under another type makes the platform
     * getter throw ClassCastException, and the same holds for getInt, getLong and getBoolean.
     */
    public static String getString(Context context, String key,
                                   String defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit().putInt(
                key, value);
        apply(editor);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit().putLong(
                key, value);
        apply(editor);
    }

    /**
     * This is the synchronous long form of putStringByCommit; a failed commit is only logged and
     * is not reported to the caller.
     */
    public static void putLongByCommit(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean b = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
        if (!b) {
            Log.i("APPGRADE", "sp put long error,k:" + key + ",v:" + value);
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(
                key, value);
        apply(editor);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Removes every key in the file at once and waits for the write to finish.
        boolean b = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        Log.i("APPGRADE", "clear sp all key:" + b);
    }
}
