package com.draravik.base.utils

import android.content.Context

object AppUtils {
    /**
     * The versionName of this app, or "" when it can't be read.
     */
    @JvmStatic
    fun getCurrentVersionName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
}
