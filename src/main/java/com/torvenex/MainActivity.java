package com.torvenex;

import com.facebook.react.ReactActivity;

/**
 * The app's one React Native screen; widget buttons, WeChat and notifications open it.
 */
public class MainActivity extends ReactActivity {
}
