/*
 * Wraps a clicked-notification result from the TPush SDK together with an error code. Each getter
 * reads from the wrapped object on every call and keeps no copy of its own. execute sends the
 * wrapper to onNotificationClickedResult, so a dispatcher can deliver any result to an observer
 * without checking its type.
 */
package com.calnoren.library.push.result

import com.tencent.android.tpush.XGPushClickedResult
import com.calnoren.library.push.PushObserver

class PushClickedResult(val errorCode :Int, private val result :XGPushClickedResult) :IExecutor {
    fun getPushChannel(): Int {
        return result.pushChannel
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

    fun getActivityName(): String? {
        return result.activityName
    }

    /**
     * The wrapped actionType is converted with toInt so it is returned as Int.
     */
    fun getActionType(): Int {
        return result.actionType.toInt()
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
        observer.onNotificationClickedResult(this)
    }

}
