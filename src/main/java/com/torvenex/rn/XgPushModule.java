package com.torvenex.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Carries the push service's callbacks (see XgMessageReceiver) to JS as device events. The host
 * creates one; instance points at it.
 */
public class XgPushModule extends BaseModule {

    public static XgPushModule instance;

    public XgPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    @Override
    public String getName() {
        return "XgPushModule";
    }

    public void sendEventMethod(String eventName, WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
