package com.torvenex.base;

import android.app.Activity;

/**
 * Base of the app's plain (non React Native) screens.
 */
public class BaseActivity extends Activity {
}
