/*
 * Singleton front end to the Tencent push SDK. It queues SDK settings until an application context
 * is bound, then applies them and registers the device. Tag calls and receiver events both end in
 * executePush, which stores the latest result per action code and passes it to every registered
 * observer. Observers added as sticky get the stored results at once, so a late subscriber still
 * sees an earlier registration. unbind drops observers and stored results before unregistering, so
 * those observers will not hear the unregister result.
 */
package com.calnoren.library.push

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.LogUtils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.calnoren.library.push.result.IExecutor
import com.calnoren.library.push.result.PushOperateResult

object PushManager {
    /**
     * Set only by bind and never cleared, so getContext still returns it after unbind.
     */
    private var application: Context? = null
    /**
     * Settings queued by the config methods. bind runs them in call order and then empties the
     * list, so a config call made after bind waits for the next bind.
     */
    private val configList = ArrayList<Runnable>()
    /**
     * Insertion-ordered, so observers are notified in the order they were added, and adding the
     * same observer twice has no effect.
     */
    private val observerSet = LinkedHashSet<PushObserver>()
    /**
     * Holds the last result per action code. A new result for the same code replaces the old one,
     * so a second ACTION_SET_TAGS result overwrites the first.
     */
    private val stickyAction = LinkedHashMap<Int, IExecutor>()

    /**
     * 绑定 Push，执行额外的设置操作。
     *
     * @param app application
     */
    fun bind(app: Context) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // an Activity. This must run before the queued runnables, because each of them reads
        // getContext.
        this.application = app.applicationContext
        configList.forEach(Runnable::run)
        configList.clear()
        // Registration comes after the queued settings, so debug, vendor-channel and heartbeat
        // settings are already in place.
        registerPush()
    }

    fun unbind() {
        // The bound context is kept, so a later bind applies any settings queued since and
        // registers again.
        observerSet.clear()
        stickyAction.clear()
        unregisterPush()
    }

    /**
     * 这个方法影响日志行为，只建议在测试阶段打开。
     *
     * 如果APP运行在有腾讯移动推送服务支持的环境中，建议您将这个开关接入APP的统一日志控制。
     *
     * @param enable 是否是调试模式
     */
    fun configDebug(enable: Boolean): PushManager {
        // Wrapped in a Runnable because the SDK call needs the context, which exists only after
        // bind. Returning this allows chained config calls.
        configList.add(Runnable {
            XGPushConfig.enableDebug(
                getContext(),
                enable
            )
        })
        return this
    }

    /**
     * 若需要厂商推送？
     * 调用此接口将rom中的厂商推送功能关闭，那么厂商通道将不会拉活应用，也不会上报token和接收推送消息。
     *
     * @param enable 是否开启厂商推送
     */
    fun configOtherPush(enable: Boolean): PushManager {
        configList.add(Runnable {
            // Vendor IDs are set only when enabling, and before enableOtherPush is called.
            if (enable) {
                setMiPush()
                setOppoPush()
            }
            XGPushConfig.enableOtherPush(getContext(), enable)
        })
        return this
    }

    /**
     * setMiPush
     */
    private fun setMiPush() {
        // Any exception, such as absent meta-data, is logged instead of thrown. The early return
        // leaves setMiPush when no context is bound.
        kotlin.runCatching {
            val context = getContext() ?: return
            val info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val miPushAppId = info.metaData.getString("com.xiaomi.push.app_id")
            val miPushAppKey = info.metaData.getString("com.xiaomi.push.app_key")
            // A value of length 1 or less counts as not configured. Otherwise the first character
            // is dropped, so a value "x123" is passed on as "123".
            if (miPushAppId == null || miPushAppId.length <= 1 || miPushAppKey == null || miPushAppKey.length <= 1) {
                LogUtils.eTag(PushConstants.TAG_PUSH, "厂商推送未配置小米的ID或者KEY")
            } else {
                XGPushConfig.setMiPushAppId(context, miPushAppId.removeRange(0, 1).toString())
                XGPushConfig.setMiPushAppKey(context, miPushAppKey.removeRange(0, 1).toString())
            }
        }.onFailure {
            LogUtils.eTag(PushConstants.TAG_PUSH, it)
        }
    }

    /**
     * setOppoPush
     */
    private fun setOppoPush() {
        // Same flow as setMiPush, using the OPPO key and secret meta-data entries as the SDK's
        // OPPO app ID and key.
        kotlin.runCatching {
            val context = getContext() ?: return
            val info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val oppoPushAppId = info.metaData.getString("com.oppo.push.app_key")
            val oppoPushAppKey = info.metaData.getString("com.oppo.push.app_secret")

            if (oppoPushAppId == null || oppoPushAppId.length <= 1 || oppoPushAppKey == null || oppoPushAppKey.length <= 1) {
                LogUtils.eTag(PushConstants.TAG_PUSH, "厂商推送未配置OPPO的ID或者KEY")
            } else {
                XGPushConfig.setOppoPushAppId(context, oppoPushAppId.removeRange(0, 1).toString())
                XGPushConfig.setOppoPushAppKey(context, oppoPushAppKey.removeRange(0, 1).toString())
            }
        }.onFailure {
            LogUtils.eTag(PushConstants.TAG_PUSH, it)
        }
    }

    /**
     * 设置 TCP 长链接心跳间隔
     */
    fun configHeartbeatIntervalMs(interval: Int): PushManager {
        configList.add(Runnable {
            XGPushConfig.setHeartbeatInterval(
                getContext(),
                interval
            )
        })
        return this
    }
    private fun registerPush() {
        XGPushManager.registerPush(getContext())
    }

    private fun unregisterPush() {
        XGPushManager.unregisterPush(getContext())
    }


    // region Observer Section

    fun addPushObserver(observer: PushObserver) {
        addPushObserver(observer, false)
    }

    /**
     * 添加观察者，用于监听相关通知
     *
     * @param observer 观察者
     * @param isSticky true 之前有消息都会执行；否则，仅仅处理之后的消息
     */
    fun addPushObserver(observer: PushObserver, isSticky: Boolean = false) {
        observerSet.add(observer)
        if (isSticky) {
            // Replays every stored result to all registered observers, not just the new one, so
            // existing observers receive those results a second time.
            executeStickyAction()
        }
    }

    private fun executeStickyAction() {
        stickyAction.forEach {
            // Replays follow the order in which each action code was first stored, because
            // replacing a value keeps its position in the map.
            realExecutePush(it.value)
        }
    }

    fun removePushObserver(observer: PushObserver) {
        observerSet.remove(observer)
    }
    // endregion

    // region Action Section
    /**
     * 取消所有通知
     *
     */
    fun cancelAllNotification() {
        XGPushManager.cancelAllNotifaction(getContext())
    }

    /**
     * set tag
     */
    fun setTag(operateName: String, tag: String) {
        setTags(operateName, mutableSetOf(tag))
    }

    /**
     * set tags
     */
    fun setTags(operateName: String, tags: Set<String>) {

        // The callback turns the SDK outcome into a PushOperateResult tagged with operateName.
        XGPushManager.clearAndAppendTags(getContext(), operateName, tags, object : XGIOperateCallback {

            override fun onSuccess(data: Any?, flag: Int) {
                // On success the result carries SUCCESS (0), the SDK's data and the flag. On
                // failure it carries the SDK error code, the data and the message, and the flag
                // stays unset.
                val result = PushOperateResult(PushObserver.SUCCESS, operateName)
                result.data = data
                result.flag = flag
                // Stored under ACTION_SET_TAGS for sticky replay and then delivered. No thread
                // switch is made here.
                executePush(PushConstants.Action.ACTION_SET_TAGS, result)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                val result = PushOperateResult(errCode, operateName)
                result.data = data
                result.message = msg
                executePush(PushConstants.Action.ACTION_SET_TAGS, result)
            }
        })
    }

    /**
     * append tag
     */
    fun appendTag(operateName: String, tag: String) {
        appendTags(operateName, mutableSetOf(tag))
    }

    /**
     * append tags
     */
    fun appendTags(operateName: String, tags: Set<String>) {
        XGPushManager.appendTags(getContext(), operateName, tags, object : XGIOperateCallback {

            override fun onSuccess(data: Any?, flag: Int) {
                val result = PushOperateResult(PushObserver.SUCCESS, operateName)
                result.data = data
                result.flag = flag
                executePush(PushConstants.Action.ACTION_APPEND_TAGS, result)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                val result = PushOperateResult(errCode, operateName)
                result.data = data
                result.message = msg
                executePush(PushConstants.Action.ACTION_APPEND_TAGS, result)
            }
        })
    }

    /**
     * del tag
     */
    fun delTag(operateName: String, tag: String) {
        delTags(operateName, mutableSetOf(tag))
    }

    /**
     * del tags
     */
    fun delTags(operateName: String, tags: Set<String>) {
        XGPushManager.delTags(getContext(), operateName, tags, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                val result = PushOperateResult(PushObserver.SUCCESS, operateName)
                result.data = data
                result.flag = flag
                executePush(PushConstants.Action.ACTION_DEL_TAGS, result)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                val result = PushOperateResult(errCode, operateName)
                result.data = data
                result.message = msg
                executePush(PushConstants.Action.ACTION_DEL_TAGS, result)
            }
        })
    }

    fun clearTags(operateName: String) {
        // Takes no tag set. The result is stored under ACTION_CLEAR_TAGS with the same success and
        // failure fields as the other tag calls.
        XGPushManager.clearTags(getContext(), operateName, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                val result = PushOperateResult(PushObserver.SUCCESS, operateName)
                result.data = data
                result.flag = flag
                executePush(PushConstants.Action.ACTION_CLEAR_TAGS, result)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                val result = PushOperateResult(errCode, operateName)
                result.data = data
                result.message = msg
                executePush(PushConstants.Action.ACTION_CLEAR_TAGS, result)
            }
        })
    }

    fun getToken(): String {
        return XGPushConfig.getToken(getContext())
    }

    private fun getContext(): Context? {
        // Logs an error but still returns null, so each caller passes null on to the SDK.
        if (application == null) {
            LogUtils.eTag(PushConstants.TAG_PUSH, "推送管理未绑定APP！")
        }
        return application
    }

    internal fun <T : IExecutor> executePush(action: Int, executor: T) {
        // Stored before delivery, so the result stays available for sticky replay even when no
        // observer is registered yet.
        stickyAction[action] = executor
        realExecutePush(executor)
    }

    private fun realExecutePush(executor: IExecutor) {
        // Hands each observer to the executor's execute method. With no observers, nothing is
        // called.
        for (i in observerSet) {
            executor.execute(i)
        }
    }

}
