package com.torvenex.helper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Events the native side sends to JS.
 */
public class JsEventHelper {

    /**
     * JS listens for the lines the TV app sends under this name.
     */
    public static final String EVENT_SOCKET_MESSAGE = "onSocketMessage";

    public static void emitSocketMessage(ReactContext context, String message) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_SOCKET_MESSAGE, message);
    }

    /**
     * JS gets a running app's new intent extras (the page a widget button or WeChat asks for)
     * under this name.
     */
    public static final String EVENT_INTENT_EXTRAS = "onIntentExtras";

    public static void emitIntentExtras(ReactContext context, WritableMap extras) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_INTENT_EXTRAS, extras);
    }
}
