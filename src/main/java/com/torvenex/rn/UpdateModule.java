/*
 * Gives JavaScript an update check under the name UpdateVersion, passing the current activity,
 * script URL, version and promise to the shared UpdateManager instance.
 */
package com.torvenex.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.syrario.UpdateManager;

public class UpdateModule extends BaseModule {

    public UpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UpdateVersion";
    }

    @ReactMethod
    public void checkUpdate(String jsUrl, String version, Promise promise) {
        // The promise is passed on unsettled; this method never resolves or rejects it itself.
        UpdateManager.getInstance().checkUpdate(getCurrentActivity(), jsUrl, version, promise);
    }
}
