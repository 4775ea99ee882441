/*
 * Wraps a shown-notification result from the TPush SDK together with an error code. Each getter
 * reads from the wrapped object on every call. execute sends the wrapper to
 * onNotificationShowedResult, which keeps dispatch uniform with the other result types.
 */
package com.calnoren.library.push.result

import com.tencent.android.tpush.XGPushShowedResult
import com.calnoren.library.push.PushObserver

class PushShowedResult(val errorCode :Int, private val result :XGPushShowedResult) :IExecutor {
    fun getPushChannel(): Int {
        return result.pushChannel
    }

    fun getNotificationId(): Int {
        // Reads the SDK field notifactionId, spelled as it is on the wrapped class.
        return result.notifactionId
    }

    fun getMsgId(): Long {
        return result.msgId
    }

    fun getTitle(): String? {
        return result.title
    }

    fun getContent(): String? {
        return result.content
    }

    fun getCustomContent(): String? {
        return result.customContent
    }

    fun getActivity(): String? {
        return result.activity
    }

    fun getNotificationActionType(): Int {
        return result.notificationActionType
    }

    fun getTemplateId(): String? {
        return result.templateId
    }

    fun getTraceId(): String? {
        return result.traceId
    }

    override fun execute(observer: PushObserver) {
        observer.onNotificationShowedResult(this)
    }

}
