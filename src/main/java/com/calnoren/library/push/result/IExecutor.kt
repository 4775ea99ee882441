/*
 * Lets a push result dispatch itself to its matching PushObserver callback.
 */
package com.calnoren.library.push.result

import com.calnoren.library.push.PushObserver

interface IExecutor {
    fun execute(observer :PushObserver)
}
