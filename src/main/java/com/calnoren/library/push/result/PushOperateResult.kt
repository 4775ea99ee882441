package com.calnoren.library.push.result

import com.calnoren.library.push.PushObserver

/**
 * Outcome of a tag operation named operateName; data and flag come from a success, message from a
 * failure.
 */
class PushOperateResult(val errorCode :Int, val operateName :String) :IExecutor {
    var data: Any? = null

    var flag: Int = 0

    var message: String? = null

    override fun execute(observer: PushObserver) {
        observer.onOperateResult(this)
    }

}
