/*
 * Writes debug log lines, logging the text null for a null message.
 */
package com.draravik.base.utils

import android.util.Log

/**
 * 日志
 */
object LogUtils {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "null")
    }
}
