/*
 * Carries only an error code; execute sends it to onUnregisterResult.
 */
package com.calnoren.library.push.result

import com.calnoren.library.push.PushObserver

class PushUnregisterResult(val errorCode :Int) :IExecutor {
    override fun execute(observer: PushObserver) {
        observer.onUnregisterResult(this)
    }

}
