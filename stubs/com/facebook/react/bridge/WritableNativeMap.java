// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

import java.util.HashMap;

/** The map JS receives, kept here as a plain ordered map. */
public class WritableNativeMap implements WritableMap {
    private final HashMap<String, Object> values = new java.util.LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        values.putAll(source.toHashMap());
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
