/*
 * Exposes log writing, flushing, clearing, lookup and upload to JavaScript under the module name
 * "Logan" by forwarding to the LoganUtil singleton. Each method gets LoganUtil through of, which
 * sets up Logan on first use, so any method can be called first. Results go back through React
 * promises, resolved either directly or from callbacks that fire later.
 */
package com.galsaro

import com.calnoren.library.utils.DeviceUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class GalsaRoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "Logan"
  }

  @ReactMethod
  fun logan(type: Int, log: String) {
    val util = LoganUtil.of(reactApplicationContext)
    // Maps the number from JavaScript to the LogType with that value; first throws
    // NoSuchElementException for a number that matches no value, such as 9.
    val logType = LoganUtil.LogType.values().first { it -> it.value == type }
    util.log(log, logType);
  }

  @ReactMethod
  fun flush() {
    val util = LoganUtil.of(reactApplicationContext)
    util.flush()
  }

  @ReactMethod
  fun clear() {
    val util = LoganUtil.of(reactApplicationContext)
    util.clear()
  }

  @ReactMethod
  fun getLogFilesInfo(promise: Promise) {
    val util = LoganUtil.of(reactApplicationContext)
    promise.resolve(util.getLogFilesInfo())
  }

  @ReactMethod
  fun getUploadFilePath(date: String, promise: Promise) {
    // The promise settles only inside this callback, when the runnable reports a file for that
    // date.
    LoganUtil.of(reactApplicationContext).getUploadFilePath(date, object :FindLogFilePathCallBack{
      override fun callBack(path: String) {
        promise.resolve(path)
      }
    });
  }

  @ReactMethod
  fun getDeviceInfo(promise: Promise) {
    val info = reactApplicationContext.packageManager.getPackageInfo(
      reactApplicationContext.packageName, 0
    )
    val args = Arguments.createMap()
    args.putString("deviceId", DeviceUtil.getAppUniqueUUID());
    args.putString("appVersion", info.versionName);
    args.putString("buildVersion", info.versionCode.toString());
    promise.resolve(args)
  }

  @ReactMethod
  fun upload(serverUrl: String, date: String, appId: String, unionId: String, promise: Promise) {
    try {
      val info = reactApplicationContext.packageManager.getPackageInfo(
        reactApplicationContext.packageName, 0
      )
      val appVersion = info.versionName ?: "";
      val buildVersion = info.versionCode.toString();
      LoganUtil.of(reactApplicationContext)
        .upload(serverUrl, date, appId, unionId, buildVersion, appVersion) { statusCode, body ->
          if (statusCode == 200) {
            promise.resolve(String(body))
          } else {
            promise.reject(statusCode.toString(), String(body))
          }
        }
    } catch (e: Exception) {
     promise.reject(e);
    }
  }
}
