/*
 * Carries the query values for an upgrade check. Callers set the app identity, credentials, push
 * token, tag, alias, version, package and device id through setters. Platform, OS version and
 * model are fixed when the object is built.
 */
package com.syrario.utils;

import android.os.Build;

/**
 * What the upgrade check tells the server about this app and device. The device fields come from
 * the device; the channel is not known here and stays null (left out of the query).
 */
public class AppInfo {

    private String appId;
    /**
     * Has a setter but no getter in this class, so nothing here reads it back.
     */
    private String appSecret;
    private String token;
    private String tag;
    private String alias;
    private String versionName;
    /**
     * Starts at 0 until setVersionCode runs; being a long, it holds codes above the int range.
     */
    private long versionCode;
    private String packageName;
    private String deviceId;
    /**
     * Final and without a setter, so every instance reports the same platform.
     */
    private final String platform = "android";
    /**
     * Read once when the object is built; a later change to the device values would not reach an
     * existing instance.
     */
    private final String osVersion = Build.VERSION.RELEASE;
    private final String model = Build.MODEL;
    /**
     * No setter exists, so only the field's default can ever come back from getChannel.
     */
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Write-only like appSecret: no getter returns packageName.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getChannel() {
        return channel;
    }
}
