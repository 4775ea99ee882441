// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react;

/** The application that holds the host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
