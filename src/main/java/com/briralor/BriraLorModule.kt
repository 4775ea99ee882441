/*
 * Bridges JavaScript calls to ZPEventLog, converting each ReadableMap to a HashMap, or null when
 * absent, before passing it on. Page callbacks always send a null extra map.
 */
package com.briralor

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class BriraLorModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun init(config: ReadableMap?) {
    // This call has no effect unless native code has already run ZPEventLog.initNative, because
    // initReact returns early without a stored context.
    ZPEventLog.initReact(config?.toHashMap())
  }

  @ReactMethod
  fun login(loginInfo: ReadableMap?) {
    ZPEventLog.login(loginInfo?.toHashMap())
  }

  @ReactMethod
  fun logout() {
    ZPEventLog.logout()
  }

  @ReactMethod
  fun onPageAppear(pageName: String?, pageId: String?) {
    // ZPEventLog ignores the call when either argument is null or empty.
    ZPEventLog.onPageAppear(pageName, pageId, null)
  }

  @ReactMethod
  fun onPageDisappear(pageName: String?, pageId: String?) {
    ZPEventLog.onPageDisappear(pageName, pageId, null)
  }

  @ReactMethod
  fun onPageLoad(pageName: String?, pageId: String?) {
    ZPEventLog.onPageLoad(pageName, pageId, null)
  }

  @ReactMethod
  fun onClick(eventId: String?, map: ReadableMap?) {
    ZPEventLog.onClick(eventId, map?.toHashMap())
  }

  @ReactMethod
  fun onCustom(eventId: String?, map: ReadableMap?) {
    ZPEventLog.onCustom(eventId, map?.toHashMap())
  }

  @ReactMethod
  fun onExpose(eventId: String?, map: ReadableMap?) {
    ZPEventLog.onExpose(eventId, map?.toHashMap())
  }

  /**
   * JavaScript looks this module up by this name, not by the class name.
   */
  override fun getName(): String {
    return "ZPEventLog"
  }
}
