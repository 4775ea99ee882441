/*
 * Holds nullable settings; LogRequest reads appCenter as the base URL and appId as a request
 * header.
 */
package com.briralor

class InitConfig {
    var appId: String? = null
    var storeName: String? = null
    var appCenter: String? = null
    var appInfo: AppInfo? = null

    class AppInfo {
        var sk: String? = null
        var sp: Int? = null
    }
}
