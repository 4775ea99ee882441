/*
 * Sends click and custom analytics events through ZPEventLog. Each event's data is merged with
 * user fields parsed from the saved user-info JSON. getParams builds that user map on first use
 * and caches it in a static field until clearUserInfo sets it back to null. After that, the next
 * event reads the preferences again.
 */
package com.torvenex.util;

import android.content.Context;

import com.syrario.utils.SharedPreferenceUtil;
import com.calnoren.library.utils.StringUtils;
import com.briralor.ZPEventLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogUtil {
    /**
     * A null value means the user map has not been built yet, or has been cleared.
     */
    private static HashMap<String, Object> params;

    private static HashMap<String, Object> getParams(Context context) {
        // If the stored string is missing, empty or invalid JSON, an empty map is cached and is
        // kept until clearUserInfo runs.
        if (params == null) {
            params = new HashMap<>();
            // 缓存中获取用户信息
            String userInfoStr = SharedPreferenceUtil.getString(context, "userInfoStr", null);

            try {
                if (StringUtils.isNotEmpty(userInfoStr)) {
                    JSONObject userInfo = new JSONObject(userInfoStr);

                    int cid = userInfo.optInt("cid");
                    int uid = userInfo.optInt("uid");
                    // Any cid above 10000000 counts as pro: 10000001 gives "pro" and 10000000
                    // gives "basic". A missing cid reads as 0 through optInt, so it gives "basic".
                    String platformType = cid > 10000000 ? "pro" : "basic";
                    String userType = userInfo.optString("userType");
                    String username = userInfo.optString("username");
                    String realName = userInfo.optString("realName");
                    String orgName = userInfo.optString("orgName");

                    params.put("platformType", platformType);
                    // The ids are stored as strings, so a missing id becomes "0".
                    params.put("cid", String.valueOf(cid));
                    params.put("uid", String.valueOf(uid));
                    params.put("userType", userType);
                    params.put("username", username);
                    params.put("realName", realName);
                    params.put("orgName", orgName);
                }
            } catch (JSONException e) {
            }
        }

        return params;
    }

    public static void clearUserInfo() {
        params = null;
    }

    public static void onClick(Context context, String eventAlias, HashMap<String, Object> data) {
        // Event data overwrites user fields with the same key in a copy, so the cached map keeps
        // only the user fields.
        HashMap<String, Object> params = new HashMap<>(getParams(context));
        params.putAll(data);

        ZPEventLog.INSTANCE.onClick(eventAlias, params);
    }

    /**
     * Merges the same way as onClick, with event data winning on shared keys.
     */
    public static void onCustom(Context context, String eventAlias, HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>(getParams(context));
        params.putAll(data);

        ZPEventLog.INSTANCE.onCustom(eventAlias, params);
    }

}
