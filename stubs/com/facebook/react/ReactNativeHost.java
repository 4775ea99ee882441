// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Makes the one ReactInstanceManager from the app's packages, the first time it is asked for. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }
}
