// Stand-in for the TogetherAd ad service that lets the app's ad code run: screen size, dp and log helpers.
package com.ifmvo.togetherad.core.utils

import android.content.Context
import android.content.res.Resources
import android.util.Log

object ScreenUtil {
    fun getDisplayMetricsWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getDisplayMetricsHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}

/** dp to px: this * screen density. */
val Float.dp: Float get() = this * Resources.getSystem().displayMetrics.density

fun String.logi(tag: String = "TogetherAd") { Log.i(tag, this) }

fun String.loge(tag: String = "TogetherAd") { Log.e(tag, this) }
