/*
 * Supplies shared settings to the widget code: endpoint URLs read by reflection from the app's
 * BuildConfig, a pro check based on stored user info, and the preference store that holds the
 * token.
 */
package com.galdevan.zhouyi.widget;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.calnoren.library.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class WidgetUtils {

    /**
     * Each URL is cached after its first non-empty lookup; an empty result is not cached, so the
     * lookup runs again on the next call.
     */
    private static String sBaseUrl;
    private static String sSocketServerUrl;

    public static String getSocketServerUrl() {
        if (!TextUtils.isEmpty(sSocketServerUrl)) {
            return sSocketServerUrl;
        }
        sSocketServerUrl = getAppConfig("SOCKET_SERVER_URL", "");
        LogUtils.iTag("Widget", "socketServerUrl :" + sSocketServerUrl);
        return sSocketServerUrl;
    }

    public static String getBaseUrl() {
        if (!TextUtils.isEmpty(sBaseUrl)) {
            return sBaseUrl;
        }
        sBaseUrl = getAppConfig("BASE_URL", "");
        LogUtils.iTag("Widget", "baseUrl :" + sBaseUrl);
        return sBaseUrl;
    }

    /**
     * Reads a public static field by name from the app's BuildConfig class; a missing class or
     * field is logged and yields defaultValue.
     */
    private static <T> T getAppConfig(String key, T defaultValue) {
        try {
            Class clazz = Class.forName("com.torvenex.BuildConfig");
            Field field = clazz.getField(key);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch (Throwable e) {
            LogUtils.e(e);
            return defaultValue;
        }
    }

    /**
     * Returns pro unless a stored cid is at most 10000000. For example, cid 12345678 gives true,
     * while cid 500 or a missing cid (read as 0) gives false, and no saved user info gives true.
     */
    public static boolean isPro() {
        String userInfo = getSP().getString("userInfoStr", "");
        boolean pro = true;
        try {
            if (StringUtils.isNotEmpty(userInfo)) {
                int cid = new JSONObject(userInfo).optInt("cid", 0);
                LogUtils.iTag("Widget", "## cid=" + cid);
                pro = cid > 10000000;
            }
        } catch (JSONException e) {
            // unreadable user info counts as pro
        }
        return pro;
    }

    /**
     * Opens the named preference store that holds the token and userInfoStr keys read in this
     * package.
     */
    public static SPUtils getSP() {
        return SPUtils.getInstance("calnoren_zhouyi");
    }
}
