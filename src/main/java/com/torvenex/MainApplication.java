/*
 * Application class that gives React Native its host with the app's one package. When the process
 * starts it runs four setup calls in order: Utils, DeviceUtil.initCNOAID, ZPEventLog's native init
 * and the PushManager binding.
 */
package com.torvenex;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.briralor.ZPEventLog;
import com.calnoren.library.push.PushManager;
import com.calnoren.library.utils.DeviceUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.torvenex.rn.AppPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Built with the application and returned by every getReactNativeHost call, so all React
     * screens share this one host.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new AppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        // super runs first, and these calls run before any activity is created.
        super.onCreate();
        Utils.init(this);
        DeviceUtil.initCNOAID(this);
        ZPEventLog.INSTANCE.initNative(this);
        PushManager.INSTANCE.bind(this);
    }
}
