/*
 * Wraps a TPush registration result together with an error code, with getters that read each field
 * from the wrapped object on every call. These fields include the device token, account and ticket
 * details, another channel's token and the push channel. execute sends the wrapper to
 * onRegisterResult.
 */
package com.calnoren.library.push.result

import com.tencent.android.tpush.XGPushRegisterResult
import com.calnoren.library.push.PushObserver

class PushRegisterResult(val errorCode :Int, private val result :XGPushRegisterResult) :IExecutor {
    fun getToken(): String? {
        return result.token
    }

    /**
     * 获取注册成功的TPush分配到的账号
     */
    fun getAccessId(): Long {
        return result.accessId
    }

    fun getFacilityIdentity(): String? {
        return result.facilityIdentity
    }

    /**
     * 获得设置ticket返回结果的账号
     */
    fun getAccount(): String? {
        return result.account
    }

    fun getTicket(): String? {
        return result.ticket
    }

    /**
     * 获得设置ticket返回的类型
     */
    fun getTicketType(): Short {
        return result.ticketType
    }

    fun getOtherPushToken(): String? {
        return result.otherPushToken
    }

    fun getPushChannel(): Int {
        return result.pushChannel
    }

    override fun execute(observer: PushObserver) {
        observer.onRegisterResult(this)
    }

}
