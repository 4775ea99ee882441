/*
 * Keeps an Android context and the app version code and name in static fields, which stay null
 * until initClient runs.
 */
package com.briralor

import android.content.Context

class ZPEventLogClient {
    companion object {
        @JvmField var mContext: Context? = null
        @JvmField var mAppVersionCode: Int? = null
        @JvmField var mAppVersionName: String? = null
        /**
         * Each call overwrites all three fields.
         */
        @JvmStatic fun initClient(context: Context, appVersionCode: Int, appVersionName: String) {
            mContext = context
            mAppVersionCode = appVersionCode
            mAppVersionName = appVersionName
        }
    }
}
