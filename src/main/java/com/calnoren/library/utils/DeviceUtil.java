/*
 * Gives the app device identifiers: a fresh random UUID, a UUID derived from build properties and
 * the serial, the user-set device name, and an install ID that persists across launches. The
 * install ID reads preferences through the Application stored by initApplication or initCNOAID, so
 * one of them must run before getAppUniqueID. initCNOAID also registers the application with
 * DeviceIdentifier.
 */
package com.calnoren.library.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.util.UUID;

public class DeviceUtil {

    private static Application sApplication;

    public static void initApplication(Application application) {
        sApplication = application;
    }

    public static void initCNOAID(Application application) {
        sApplication = application;
        DeviceIdentifier.register(application);
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getAppUniqueUUID() {
        // Each Build field adds one digit, its length mod 10 (a 12-character field adds 2), so the
        // string and its hash stay fixed for a given build. That hash fills the high 64 bits of
        // the UUID and the serial's hash fills the low 64.
        String deviceID = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String serialId;
        try {
            serialId = Build.SERIAL;
            return new UUID(deviceID.hashCode(), serialId.hashCode()).toString();
        } catch (Exception e) {
            // fixed fallback when the serial cannot be read
            return new UUID(deviceID.hashCode(), -1367426949).toString();
        }
    }

    public static String getDeviceName(Context context) {
        String deviceName = "";
        // Before API 25 the setting is not read and an empty string is returned; the platform call
        // can also return null when no name is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        return deviceName;
    }

    private static String sUniqueId;

    /**
     * Looks first in memory, then in preferences under deviceId, and only then makes a random
     * UUID. That UUID is committed synchronously, so the next launch reads the same value back.
     */
    public static String getAppUniqueID() {
        if (TextUtils.isEmpty(sUniqueId)) {
            sUniqueId = SharedPreferenceUtil.getString(sApplication.getApplicationContext(), "deviceId", "");
        }

        if (TextUtils.isEmpty(sUniqueId)) {
            sUniqueId = UUID.randomUUID().toString();
            SharedPreferenceUtil.putStringByCommit(sApplication.getApplicationContext(), "deviceId", sUniqueId);
        }
        LogUtils.i("sUniqueId=" + sUniqueId);
        return sUniqueId;
    }

    public static boolean isInvalidOaid(String oaid) {
        return TextUtils.isEmpty(oaid) || TextUtils.equals("00000000-0000-0000-0000-000000000000", oaid);
    }
}
