// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

/** A JS array handed to native code. */
public interface ReadableArray {
    int size();

    String getString(int index);
}
