/*
 * Thin wrappers over android.util.Log that send every level under the single tag Singer, so one
 * tag filter shows all app output.
 */
package com.torvenex.util;

import android.util.Log;

public class Logger {

    private static final String LOG_TAG = "Singer";

    public static void v(String log) {
        Log.v(LOG_TAG, log);
    }

    public static void d(String log) {
        Log.d(LOG_TAG, log);
    }

    public static void i(String log) {
        Log.i(LOG_TAG, log);
    }

    public static void w(String log) {
        Log.w(LOG_TAG, log);
    }

    public static void e(String log) {
        Log.e(LOG_TAG, log);
    }
}
