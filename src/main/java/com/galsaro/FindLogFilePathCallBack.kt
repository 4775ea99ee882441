/*
 * Callback that receives the absolute path of a located log file.
 */
package com.galsaro

public interface  FindLogFilePathCallBack {
    fun callBack(filePath: String);
}
