/*
 * Holds the log tag the push classes write under and the action codes that the receiver, scheduler
 * and manager use to route push events and tag-operation results.
 */
package com.calnoren.library.push

object PushConstants {
    const val TAG_PUSH = "ZPUSH"

    /**
     * Codes 1 to 5 come from receiver events and codes 6 to 9 from the tag calls in PushManager.
     */
    object Action {
        /** 注册绑定 */
        const val ACTION_REGISTER = 1

        /** 反注册绑定 */
        const val ACTION_UNREGISTER = 2

        /** 透传消息 */
        const val ACTION_TEXT_MESSAGE = 3

        /** 消息点击 */
        const val ACTION_CLICKED = 4

        /** 消息抵达 */
        const val ACTION_SHOWED = 5

        /** 设置标签 */
        const val ACTION_SET_TAGS = 6

        /** 添加标签 */
        const val ACTION_APPEND_TAGS = 7

        /** 删除标签 */
        const val ACTION_DEL_TAGS = 8

        /** 清空标签 */
        const val ACTION_CLEAR_TAGS = 9
    }
}
