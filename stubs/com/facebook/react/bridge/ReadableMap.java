// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object handed to native code. */
public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
