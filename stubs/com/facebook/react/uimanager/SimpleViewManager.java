// Stand-in for React Native (the host of this app's modules; its library needs Android-only native code).
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager for views without children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
