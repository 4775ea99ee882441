/*
 * Hands React Native the app's seven native modules and two view managers, creating new instances
 * on every call. JS reaches a module by the name its getName returns.
 */
package com.torvenex.rn;

import com.briralor.BriraLorModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galsaro.GalsaRoModule;
import com.obnolio.SingerDesignModule;
import com.syrario.AppUpgradeModule;
import com.torvenex.viewmanager.HQImageViewManager;
import com.torvenex.viewmanager.ReactEditTextViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules and view managers, as the React Native host creates them.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module objects. XgPushModule's constructor points its static
        // instance at the newest one.
        return Arrays.<NativeModule>asList(
                new BriraLorModule(reactContext),
                new GalsaRoModule(reactContext),
                new SingerDesignModule(reactContext),
                new AppUpgradeModule(reactContext),
                new SocketModule(reactContext),
                new UpdateModule(reactContext),
                new XgPushModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // HQImage and the digit-pad edit text, each made available to JS through its manager.
        return Arrays.<ViewManager>asList(
                new HQImageViewManager(),
                new ReactEditTextViewManager());
    }
}
