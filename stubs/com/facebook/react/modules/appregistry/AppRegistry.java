// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** JS's registry of root components: the host runs one, handing it its initial props. */
public interface AppRegistry extends JavaScriptModule {
    void runApplication(String appKey, WritableMap initialProps);
}
