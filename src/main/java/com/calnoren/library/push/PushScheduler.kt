/*
 * Routes receiver events by action code. Each handler casts the payload to its result type, writes
 * a debug log line describing it, and forwards it to PushManager.executePush for storage and
 * delivery. Codes without a case, such as the tag codes, are ignored.
 */
package com.calnoren.library.push

import com.blankj.utilcode.util.LogUtils
import com.calnoren.library.push.PushConstants.Action.ACTION_CLICKED
import com.calnoren.library.push.PushConstants.Action.ACTION_REGISTER
import com.calnoren.library.push.PushConstants.Action.ACTION_SHOWED
import com.calnoren.library.push.PushConstants.Action.ACTION_TEXT_MESSAGE
import com.calnoren.library.push.PushConstants.Action.ACTION_UNREGISTER
import com.calnoren.library.push.result.PushClickedResult
import com.calnoren.library.push.result.PushRegisterResult
import com.calnoren.library.push.result.PushShowedResult
import com.calnoren.library.push.result.PushTextMessage
import com.calnoren.library.push.result.PushUnregisterResult

object PushScheduler {

    @Suppress("UNCHECKED_CAST")
    fun <T : Any?> executePush(action: Int, data: T? = null) {
        when (action) {
            ACTION_SHOWED -> doShowed(action, data as PushShowedResult)
            ACTION_CLICKED -> doClicked(action, data as PushClickedResult)
            ACTION_REGISTER -> doRegister(action, data as PushRegisterResult)
            ACTION_UNREGISTER -> doUnregister(action, data as PushUnregisterResult)
            ACTION_TEXT_MESSAGE -> doTextMessage(action, data as PushTextMessage)
            else -> {
            }
        }
    }

    /**
     * Logs and forwards without checking the result's contents.
     */
    private fun doShowed(action: Int, result: PushShowedResult) {
        LogUtils.dTag(PushConstants.TAG_PUSH, "TPNS 通道下发通知抵达")
        PushManager.executePush(action, result)
    }

    private fun doClicked(action: Int, result: PushClickedResult) {
        // Only the log text depends on the action type. Every click, whether opened, cleared or
        // other, is forwarded the same way.
        val actionType = result.getActionType()
        LogUtils.dTag(
            PushConstants.TAG_PUSH, "广播接收到通知:${
                when (actionType) {
                    PushObserver.CLICKED_ON -> "通知被打开"
                    PushObserver.CLICKED_DEL -> "通知被清除"
                    else -> {
                        "通知处理$actionType"
                    }
                }
            }"
        )
        PushManager.executePush(action, result)
    }

    private fun doTextMessage(action: Int, result: PushTextMessage) {
        // Title, content and custom content are joined into one debug line before forwarding.
        LogUtils.dTag(
            PushConstants.TAG_PUSH, "透传消息 title: ${result.getTitle()}" +
                    ",content: ${result.getContent()}" +
                    ",customContent: ${result.getCustomContent()}"
        )
        PushManager.executePush(action, result)
    }

    private fun doRegister(action: Int, result: PushRegisterResult) {
        // Only the log line differs between success and failure. Both outcomes are forwarded to
        // observers.
        LogUtils.dTag(
            PushConstants.TAG_PUSH, if (result.errorCode == PushObserver.SUCCESS) {
                "注册成功，token：${result.getToken()}"
            } else {
                "注册失败，错误码：${result.errorCode}"
            }
        )
        PushManager.executePush(action, result)
    }

    private fun doUnregister(action: Int, result: PushUnregisterResult) {
        LogUtils.dTag(
            PushConstants.TAG_PUSH, if (result.errorCode == PushObserver.SUCCESS) {
                "反注册成功"
            } else {
                "反注册失败${result.errorCode}"
            }
        )
        PushManager.executePush(action, result)
    }
}
