/*
 * Returns a fixed version name and version code.
 */
package com.torvenex.util;

public class AppUtil {

    public static String versionName() {
        return "5.6.0";
    }

    public static int versionCode() {
        return 3036;
    }

}
