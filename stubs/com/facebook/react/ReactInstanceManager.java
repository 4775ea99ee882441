// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** Runs the host: one context, and the modules and view managers the packages create in it. */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        Log.i("ReactNative", "host started with " + nativeModules.size() + " modules and "
                + viewManagers.size() + " view managers");
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }
}
