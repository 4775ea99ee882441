/*
 * Checks that the PromiseManager singleton returns a promise by its key and ignores a bind with a
 * null key or a null promise. The promise is a dynamic proxy whose handler returns null for every
 * call; only its identity is checked.
 */
package com.torvenex.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PromiseManagerTest {

    @Test
    public void boundPromiseIsFoundByItsKeyAndEmptyKeysOrNullPromisesAreIgnored() {
        PromiseManager manager = PromiseManager.getInstance();
        Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, args) -> null);

        manager.bindPromise("upgrade", promise);
        // Binding null under the same key leaves the first promise in place, which the assertSame
        // below proves.
        manager.bindPromise("upgrade", null);
        manager.bindPromise(null, promise);

        assertSame(promise, manager.getPromise("upgrade"));
        // A null key gives null rather than an exception.
        assertNull(manager.getPromise(null));
        assertNull(manager.getPromise("unknown"));
    }
}
