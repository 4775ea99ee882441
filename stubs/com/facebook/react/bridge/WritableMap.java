// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

/** A map that native code fills for JS. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void merge(ReadableMap source);
}
