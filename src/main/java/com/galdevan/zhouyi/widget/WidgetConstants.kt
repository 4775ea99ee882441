/*
 * Holds the compile-time log tag constant for the widget package.
 */
package com.galdevan.zhouyi.widget

object WidgetConstants {
    /**
     * 常用log标签
     */
    const val TAG = "Widget"
}
