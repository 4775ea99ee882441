// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.modules.appregistry.AppRegistry;

/**
 * Runs a ReactActivity's root component: when the activity is created, the host starts the
 * component named mainComponentName with the launch options as its initial props.
 */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        Bundle launchOptions = getLaunchOptions();
        getReactInstanceManager().getCurrentReactContext().getJSModule(AppRegistry.class)
                .runApplication(appKey, launchOptions == null ? null : Arguments.fromBundle(launchOptions));
    }
}
