// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context modules and views run in. There is no JS engine here: every call that would reach
 * JS (a device event, a view event) is kept in JS_CALLS, as [method, arguments...], and logged
 * under the tag "ReactNativeJS".
 */
public class ReactContext extends ContextWrapper {
    public static final List<List<Object>> JS_CALLS = new CopyOnWriteArrayList<>();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[]{moduleInterface}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    JS_CALLS.add(call);
                    Log.i("ReactNativeJS", moduleInterface.getSimpleName() + " " + call);
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The host calls this when a ReactActivity resumes (null when it goes away). */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
