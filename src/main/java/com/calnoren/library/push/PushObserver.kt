/*
 * Callback contract for push results, with one method per result kind. SUCCESS is the zero code
 * placed in successful results. CLICKED_ON and CLICKED_DEL are the SDK's notification action
 * types, which PushScheduler compares against a click's action type.
 */
package com.calnoren.library.push

import com.tencent.android.tpush.NotificationAction
import com.calnoren.library.push.result.PushClickedResult
import com.calnoren.library.push.result.PushOperateResult
import com.calnoren.library.push.result.PushRegisterResult
import com.calnoren.library.push.result.PushShowedResult
import com.calnoren.library.push.result.PushTextMessage
import com.calnoren.library.push.result.PushUnregisterResult

interface PushObserver {

    fun onOperateResult(result: PushOperateResult)

    fun onRegisterResult(result: PushRegisterResult)

    fun onUnregisterResult(result: PushUnregisterResult)

    /**
     * 透传消息回调（包含普通通知消息和静默消息）
     */
    fun onTextMessage(result: PushTextMessage)

    /**
     * 下发通知消息抵达
     */
    fun onNotificationShowedResult(result: PushShowedResult)

    /**
     * 下发通知消息点击事件
     */
    fun onNotificationClickedResult(result: PushClickedResult)

    companion object {
        const val SUCCESS = 0
        // Read from the SDK when the companion initializes, so these are not compile-time
        // constants and cannot be declared const.
        val CLICKED_ON = NotificationAction.clicked.type
        val CLICKED_DEL = NotificationAction.delete.type
    }
}
