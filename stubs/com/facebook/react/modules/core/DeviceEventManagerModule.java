// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    /** JS's global event emitter: native code emits named events to it. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
