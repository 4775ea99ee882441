/*
 * React Native native module registered as "SingerDesign" that exposes one promise-based method
 * returning the product of two integers.
 */
package com.obnolio

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SingerDesignModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }
  @ReactMethod
    fun multiply(a: Int, b: Int, promise: Promise) {
      // Int multiplication wraps on overflow, so 65536 times 65536 resolves to 0.
      val result = a * b
      promise.resolve(result)
    }


  companion object {
    const val NAME = "SingerDesign"
  }
}
