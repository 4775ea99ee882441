package com.torvenex;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.torvenex.helper.JsEventHelper;

/**
 * The app's one React Native screen; widget buttons, WeChat and notifications open it. The page
 * they ask for comes as intent extras ("type" from a widget button, "fromPage" and "toPage" from
 * WeChat): JS gets them as the root component's launch options, or as an event while it runs.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "zhouyi";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getIntent().getExtras();
            }
        };
    }

    /**
     * singleTask: a widget button or WeChat reaches the running app here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        JsEventHelper.emitIntentExtras(getReactInstanceManager().getCurrentReactContext(),
                Arguments.fromBundle(extras != null ? extras : new Bundle()));
    }
}
