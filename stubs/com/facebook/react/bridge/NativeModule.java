// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

/** A native module that JS finds by its name. */
public interface NativeModule {
    String getName();
}
