// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that runs the host: creating it starts the host and, through its delegate, the root
 * component; while it is resumed it is the host's current activity.
 */
public class ReactActivity extends Activity {
    private final ReactActivityDelegate delegate;

    protected ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    /** The root component JS registered; null runs none. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().getCurrentReactContext().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (getReactInstanceManager().getCurrentReactContext().getCurrentActivity() == this) {
            getReactInstanceManager().getCurrentReactContext().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return delegate.getReactInstanceManager();
    }
}
