// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

/** Settles the JS promise of a module call. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    /** Rejects with the error alone; its class name stands for the code. */
    default void reject(Throwable throwable) {
        reject(throwable.getClass().getSimpleName(), throwable);
    }
}
