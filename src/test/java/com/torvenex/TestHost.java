/*
 * Finds native modules by name in the application's React instance manager, so tests use the same
 * instances the app does. It also supplies a latch-backed Promise that lets a test block until a
 * module settles it. module throws AssertionError when no name matches. Its cast is unchecked, so
 * a wrong type argument fails only where the result is used.
 */
package com.torvenex;

import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** For tests: the app's modules as its React Native host created them, and a promise to wait on. */
public final class TestHost {

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        for (NativeModule module : ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getNativeModules()) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Settles once, with a value or a code and message; await() waits for it. */
    public static class TestPromise implements Promise {
        /**
         * Count 1: the first resolve or reject opens the latch, and later calls only overwrite the
         * fields.
         */
        private final CountDownLatch settled = new CountDownLatch(1);
        public Object value;
        public String code;
        public String message;

        @Override public void resolve(Object value) { this.value = value; settled.countDown(); }
        @Override public void reject(String code, String message) { this.code = code; this.message = message; settled.countDown(); }
        /**
         * Throwable forms reduce to code and message, with the throwable's toString as the message
         * when none is given and the throwable dropped otherwise.
         */
        @Override public void reject(String code, Throwable throwable) { reject(code, throwable.toString()); }
        @Override public void reject(String code, String message, Throwable throwable) { reject(code, message); }

        public TestPromise await() throws InterruptedException {
            // Waits at most 10 seconds and fails the test otherwise, so a module that never
            // settles cannot hang the run.
            assertTrue("promise not settled", settled.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
