/*
 * Gives each PushObserver callback an empty body, so a subclass overrides only the events it
 * needs. Each result class's execute method calls exactly one of these callbacks, so an event
 * whose callback is not overridden does nothing.
 */
package com.calnoren.library.push

import com.calnoren.library.push.result.PushClickedResult
import com.calnoren.library.push.result.PushOperateResult
import com.calnoren.library.push.result.PushRegisterResult
import com.calnoren.library.push.result.PushShowedResult
import com.calnoren.library.push.result.PushTextMessage
import com.calnoren.library.push.result.PushUnregisterResult

open class SimplePushObserver : PushObserver {
    override fun onRegisterResult(result: PushRegisterResult) {
    }

    override fun onUnregisterResult(result: PushUnregisterResult) {
    }

    override fun onNotificationClickedResult(result: PushClickedResult) {
    }

    override fun onNotificationShowedResult(result: PushShowedResult) {
    }

    override fun onTextMessage(result: PushTextMessage) {
    }

    override fun onOperateResult(result: PushOperateResult) {
    }
}
