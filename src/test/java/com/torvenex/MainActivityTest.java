/*
 * Launches MainActivity under Robolectric and reads back what its React instance manager
 * registered, printing the native module and view manager names before asserting them. Both lists
 * are compared in order, so adding, removing or reordering an entry in the app's package changes
 * the expected lists here. The last check ties the current React context to the launched activity,
 * which the module and view tests rely on when they build MainActivity first.
 */
package com.torvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: Robolectric boots MainApplication, MainActivity starts the React Native host
 * with the app's package. Also the README's start command: it prints what the host registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchRegistersEveryModuleAndViewManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = activity.getReactInstanceManager();

        List<String> modules = new ArrayList<>();
        for (NativeModule module : host.getNativeModules()) {
            modules.add(module.getName());
        }
        List<String> viewManagers = new ArrayList<>();
        for (ViewManager viewManager : host.getViewManagers()) {
            viewManagers.add(viewManager.getName());
        }
        // Printed before the asserts, so the registered names show up even when the comparison
        // fails.
        System.out.println("modules: " + modules);
        System.out.println("view managers: " + viewManagers);

        assertEquals(Arrays.asList("ZPEventLog", "Logan", "SingerDesign", "AppUpgrade", "Socket",
                "UpdateVersion", "XgPushModule"), modules);
        assertEquals(Arrays.asList("HQImage", "ZPEditText"), viewManagers);
        // The host's context must hand out this very activity as current, since modules that start
        // screens use it.
        assertSame(activity, host.getCurrentReactContext().getCurrentActivity());
    }
}
