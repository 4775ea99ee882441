/*
 * Holds app-wide tracking state and forwards page and event data to a shared log client, but only
 * after initNative has stored a context; until then, every call except initNative is dropped.
 * Native code calls initNative first, and initReact then configures the client. Each onPageAppear
 * records the current page in mPageInfo. That record fills in missing pn and pId fields on click,
 * custom and expose events, and it lets the foreground, background and logout handlers report the
 * same page again.
 */
package com.briralor

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import org.json.JSONObject

object ZPEventLog {

  /**
   * This map stays empty until the first valid onPageAppear. Until then, the foreground,
   * background and logout handlers report no page, because the null values fail the page checks.
   */
  private val mPageInfo = mutableMapOf<String, String>()

  lateinit var mContext: Context

  private val mLogClient by lazy { AliyunLogClient.getInstance() }

  private fun checkInit(): Boolean {
    return this::mContext.isInitialized
  }

  /**
   * When the app comes to the foreground, the last page is reported as appearing again. When it
   * goes to the background, that page is reported as disappearing and the client's cache is
   * flushed. The extra map tags both events with the __SDK_EVENT__ key.
   */
  private val mOnAppStatusChangedListener = object : Utils.OnAppStatusChangedListener {
    override fun onForeground(activity: Activity) {
      val pn = mPageInfo["pn"]
      val pId = mPageInfo["pId"]
      onPageAppear(
        pn,
        pId,
        mapOf("__SDK_EVENT__" to "onForeground")
      )
    }

    override fun onBackground(activity: Activity) {
      val pn = mPageInfo["pn"]
      val pId = mPageInfo["pId"]
      onPageDisappear(
        pn,
        pId,
        mapOf("__SDK_EVENT__" to "onBackground")
      )
      mLogClient.flushCache()
    }
  }

  fun initNative(context: Context) {
    // A repeat call returns here, so the first context is kept and the listener is registered only
    // once.
    if (checkInit()) return
    mContext = context
    AppUtils.registerAppStatusChangedListener(mOnAppStatusChangedListener)
  }

  internal fun initReact(initConfig: Map<String, Any?>?) {
    if (!checkInit()) return
    try {
      // A null or empty config leaves the client uninitialised. Otherwise the map is turned into
      // JSON text and parsed by Gson into InitConfig, and any failure is printed and swallowed.
      if (initConfig.isNullOrEmpty()) return
      val jsonObject = JSONObject(initConfig)
      val initConfigData = GsonUtils.fromJson(jsonObject.toString(), InitConfig::class.java)
      mLogClient.init(initConfigData)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  fun login(loginInfo: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.login(loginInfo)
  }

  fun logout() {
    if (!checkInit()) return
    // The current page is closed before the client logout and reopened after it.
    onPageDisappear(mPageInfo["pn"], mPageInfo["pId"])
    mLogClient.logout()
    onPageAppear(mPageInfo["pn"], mPageInfo["pId"])
  }

  fun addSession(session: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.addSession(session)
  }

  /**
   * The extra entries are copied first, so non-empty names override them. For example, extra
   * {"pn":"x"} with pageName "Home" gives pn="Home". Empty strings are left out.
   */
  private fun buildPageParams(pageName: String, pageId: String, extra: Map<String, Any?>?): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    extra?.let {
      data.putAll(it)
    }
    if(pageName.isNotEmpty()) {
      data.put("pn", pageName)
    }
    if(pageId.isNotEmpty()) {
      data.put("pId", pageId)
    }
    return data
  }

  @JvmOverloads
  fun onPageLoad(pageName: String?, pageId: String?, extra: Map<String, Any?>? = null) {
    // Only onPage checks for initialisation here, and this method does not update mPageInfo.
    if(pageName.isNullOrEmpty() || pageId.isNullOrEmpty()) {
      return
    }
    onPage("page_load", pageName, pageId, extra)
  }

  @JvmOverloads
  fun onPageAppear(pageName: String?, pageId: String?, extra: Map<String, Any?>? = null) {
    if (!checkInit()) return
    if(pageName.isNullOrEmpty() || pageId.isNullOrEmpty()) {
      return
    }
    mPageInfo["pId"] = pageId
    mPageInfo["pn"] = pageName
    onPage("page_appear", pageName, pageId, extra)
  }

  @JvmOverloads
  fun onPageDisappear(pageName: String?, pageId: String?, extra: Map<String, Any?>? = null) {
    if(pageName.isNullOrEmpty() || pageId.isNullOrEmpty()) {
      return
    }
    onPage("page_disappear", pageName, pageId, extra)
  }

  /**
   * The caller's map is copied, not modified. A key the caller supplies wins even when its value
   * is null, because the check uses containsKey.
   */
  private fun handleEvent(eventMap: Map<String, Any?>?): Map<String, Any?> {
    val data = eventMap?.toMutableMap() ?: mutableMapOf<String, Any?>()
    if(!data.containsKey("pId")) {
      mPageInfo["pId"]?.let {
        data["pId"] = it
      }
    }
    if(!data.containsKey("pn")) {
      mPageInfo["pn"]?.let {
        data["pn"] = it
      }
    }
    return data
  }

  private fun onPage(event: String, pageName: String, pageId: String, extra: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.onPageEvent(event, buildPageParams(pageName, pageId, extra))
  }

  /**
   * The event id is passed on even when it is null.
   */
  fun onClick(event: String?, params: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.onClickEvent(event, handleEvent(params))
  }

  fun onCustom(event: String?, params: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.onCustomEvent(event, handleEvent(params))
  }

  fun onExpose(event: String?, params: Map<String, Any?>?) {
    if (!checkInit()) return
    mLogClient.onExposureEvent(event, handleEvent(params))
  }
}
