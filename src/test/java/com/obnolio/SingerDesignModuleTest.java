/*
 * Checks that the host's "SingerDesign" module multiplies two integers and resolves the caller's
 * promise with the product, fetched through TestHost like the other module tests.
 */
package com.obnolio;

import static org.junit.Assert.assertEquals;

import com.torvenex.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingerDesignModuleTest {

    @Test
    public void multiplyResolvesProduct() throws Exception {
        TestHost.TestPromise promise = new TestHost.TestPromise();
        TestHost.<SingerDesignModule>module("SingerDesign").multiply(6, 7, promise);
        assertEquals(42, promise.await().value);
    }
}
