/*
 * Broadcast receiver for the Tencent push SDK. It turns the register, unregister, text-message,
 * notification-shown and notification-clicked callbacks into result objects and hands them to
 * PushScheduler with the matching action code. Each handler drops the event with a warning when
 * the context or message is null. Click, shown and text events are sent with code SUCCESS, while
 * register and unregister pass the SDK's error code through. Tag, attribute and account callbacks
 * are left empty.
 */
package com.calnoren.library.push

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.calnoren.library.push.result.PushClickedResult
import com.calnoren.library.push.result.PushRegisterResult
import com.calnoren.library.push.result.PushShowedResult
import com.calnoren.library.push.result.PushTextMessage
import com.calnoren.library.push.result.PushUnregisterResult

/**
 * 自定义消息接收广播
 */
class PushMessageReceiver : XGPushBaseReceiver() {

    // region Push Section

    /**
     * 下发通知消息点击事件
     */
    override fun onNotificationClickedResult(
        context: Context?,
        message: XGPushClickedResult?,
    ) {
        // The context is only checked, never used. A null in either argument means observers never
        // learn of the click.
        if (context == null || message == null) {
            LogUtils.wTag(PushConstants.TAG_PUSH, "onNotificationClickedResult 为 空")
            return
        }

        // PushScheduler logs the click's action type and then stores and delivers the result
        // through PushManager.
        PushScheduler.executePush(
            PushConstants.Action.ACTION_CLICKED, PushClickedResult(
                PushObserver.SUCCESS,
                message
            )
        )
    }

    /**
     * 下发通知消息抵达
     */
    override fun onNotificationShowedResult(
        context: Context?,
        message: XGPushShowedResult?,
    ) {
        if (context == null || message == null) {
            LogUtils.wTag(PushConstants.TAG_PUSH, "onNotificationShowedResult 为 空")
            return
        }

        PushScheduler.executePush(
            PushConstants.Action.ACTION_SHOWED, PushShowedResult(
                errorCode = PushObserver.SUCCESS,
                result = message,
            )
        )
    }

    /**
     * 注册结果回调
     */
    override fun onRegisterResult(
        context: Context?,
        errorCode: Int,
        message: XGPushRegisterResult?,
    ) {
        // A registration with a non-zero error code still reaches observers. Only a null context
        // or message stops it.
        if (context == null || message == null) {
            LogUtils.wTag(PushConstants.TAG_PUSH, "onRegisterResult 为 空")
            return
        }
        PushScheduler.executePush(
            PushConstants.Action.ACTION_REGISTER, PushRegisterResult(
                errorCode = errorCode,
                result = message,
            )
        )
    }

    /**
     * There is no message object here, so only the context is checked and the result carries just
     * the error code.
     */
    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        // 增加为 null 的判断
        if (context == null) {
            LogUtils.wTag(PushConstants.TAG_PUSH, "onUnregisterResult 为 空")
            return
        }
        PushScheduler.executePush(
            PushConstants.Action.ACTION_UNREGISTER, PushUnregisterResult(
                errorCode = errorCode,
            )
        )
    }


    /**
     * 透传消息回调（包含普通通知消息和静默消息）
     */
    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        if (context == null || message == null) {
            LogUtils.wTag(PushConstants.TAG_PUSH, "onTextMessage 为 空")
            return
        }
        // The scheduler logs the title, content and custom content before delivery.
        PushScheduler.executePush(
            PushConstants.Action.ACTION_TEXT_MESSAGE, PushTextMessage(
                errorCode = PushObserver.SUCCESS,
                result = message,
            )
        )
    }
    // endregion

    // region Useless Section
    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }

    /**
     * Results of tag calls made through PushManager reach observers through the callbacks passed
     * there, not through these overrides.
     */
    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }

    override fun onQueryTagsResult(
        context: Context?,
        errorCode: Int,
        tags: String?,
        tagName: String?,
    ) {
        // do nothing
    }

    /**
     * Attribute and account callbacks are likewise ignored, so they produce no action code.
     */
    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }

    override fun onSetAttributeResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }

    override fun onDeleteAccountResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }

    override fun onSetAccountResult(context: Context?, errorCode: Int, tagName: String?) {
        // do nothing
    }
    // endregion

}
