package com.obnolio;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingerDesignModuleTest {

    @Test
    public void multiplyResolvesProduct() {
        List<Object> resolved = new ArrayList<>();
        for (NativeModule m : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModules()) {
            if (m.getName().equals("SingerDesign")) {
                ((SingerDesignModule) m).multiply(6, 7, new Promise() {
                    public void resolve(Object value) { resolved.add(value); }
                    public void reject(String code, String message) { resolved.add(code); }
                    public void reject(String code, Throwable throwable) { resolved.add(code); }
                    public void reject(String code, String message, Throwable throwable) { resolved.add(code); }
                });
            }
        }
        assertEquals(List.of(42), resolved);
    }
}
