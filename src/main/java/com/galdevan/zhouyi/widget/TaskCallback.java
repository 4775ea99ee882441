/*
 * Callback that the polling task invokes on each pass of its loop.
 */
package com.galdevan.zhouyi.widget;

interface TaskCallback {

    void onTaskLoop();
}
