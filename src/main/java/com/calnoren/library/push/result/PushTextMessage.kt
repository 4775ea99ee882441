/*
 * Wraps a text message delivered by the TPush SDK together with an error code. Each getter reads
 * from the wrapped message on every call, and execute sends the wrapper to onTextMessage. Unlike
 * the notification results, it has no action-type or activity fields.
 */
package com.calnoren.library.push.result

import com.tencent.android.tpush.XGPushTextMessage
import com.calnoren.library.push.PushObserver

class PushTextMessage(val errorCode :Int, private val result :XGPushTextMessage) : IExecutor {
    /**
     * 获取消息ID
     */
    fun getMsgId(): Long {
        return result.msgId
    }

    /**
     * 获取消息标题
     */
    fun getTitle(): String? {
        return result.title
    }

    /**
     * 获取消息内容
     */
    fun getContent(): String? {
        return result.content
    }

    /**
     * 获取消息的自定义内容
     */
    fun getCustomContent(): String? {
        return result.customContent
    }

    /**
     * 获取消息所使用的推送通道
     */
    fun getPushChannel(): Int {
        return result.pushChannel
    }

    fun getTemplateId(): String? {
        return result.templateId
    }

    fun getTraceId(): String? {
        return result.traceId
    }

    override fun execute(observer: PushObserver) {
        observer.onTextMessage(this)
    }

}
