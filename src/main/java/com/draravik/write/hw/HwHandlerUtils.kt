/*
 * Joins the drawing surface to the handwriting recognizer: recognize runs the recognizer off the
 * main thread and gives the candidate strings, or null when nothing was drawn, to the callback on
 * the main thread.
 */
package com.draravik.write.hw

import android.app.Activity
import android.os.Handler
import hw.engine.HwRecognizer

class HwHandlerUtils private constructor() {

    private var handler: Handler? = null
    private var hwCallBack: ((Array<String>?) -> Unit)? = null

    fun hwinit(activity: Activity) {
        handler = Handler(activity.mainLooper)
    }

    fun setHwCallBack(callBack: (Array<String>?) -> Unit) {
        hwCallBack = callBack
    }

    /**
     * Each stroke holds x, y pairs within a width by height drawing.
     */
    fun recognize(width: Int, height: Int, strokes: List<FloatArray>) {
        Thread {
            val result = if (strokes.isEmpty()) null
            else runCatching { HwRecognizer.recognize(width, height, strokes) }.getOrDefault(emptyArray())
            handler?.post { hwCallBack?.invoke(result) }
        }.start()
    }

    companion object {
        private val instance = HwHandlerUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
