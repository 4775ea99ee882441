// Stand-in for the Tencent push SDK (TPNS; its push service is a server that commands devices): settings and the install's token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings are kept in the stand-in's own preferences (there is no service or vendor channel here
 * to apply them to; debug makes the stand-in log what it sends). The token is the one
 * XGPushManager.registerPush made for this install, "" while there is none.
 */
public class XGPushConfig {
    static final String KEY_TOKEN = "token";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    static boolean isDebug(Context context) {
        return prefs(context).getBoolean("debug", false);
    }

    public static void enableDebug(Context context, boolean enable) {
        prefs(context).edit().putBoolean("debug", enable).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("otherPush", enable).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        prefs(context).edit().putString("miPushAppId", appId).apply();
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString("miPushAppKey", appKey).apply();
    }

    public static void setOppoPushAppId(Context context, String appId) {
        prefs(context).edit().putString("oppoPushAppId", appId).apply();
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString("oppoPushAppKey", appKey).apply();
    }

    public static void setHeartbeatInterval(Context context, int interval) {
        prefs(context).edit().putInt("heartbeatInterval", interval).apply();
    }

    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY_TOKEN, "");
    }
}
