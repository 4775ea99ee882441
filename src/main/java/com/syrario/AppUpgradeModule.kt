/*
 * Exposes an update check to JavaScript as "AppUpgrade". It initializes the UpdateManager
 * singleton with the React context when the module is built, then passes the current activity,
 * cid, uid and promise to it.
 */
package com.syrario

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppUpgradeModule(reactContext: ReactApplicationContext) :ReactContextBaseJavaModule(reactContext)  {

  init {
    UpdateManager.getInstance().init(reactContext);

  }


  override fun getName(): String {
    return "AppUpgrade"
  }

  @ReactMethod
  fun checkUpgrade(cid: String?, uid: String?, promise: Promise?) {
    UpdateManager.getInstance().checkUpdate(this.currentActivity, cid, uid, promise);
  }
}
