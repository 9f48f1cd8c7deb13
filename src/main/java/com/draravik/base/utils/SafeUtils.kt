package com.draravik.base.utils

import android.content.Context
import java.io.File

object SafeUtils {
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    /**
     * True when a su binary or the Superuser app is on the device.
     */
    fun isRoot(): Boolean = suPaths.any { File(it).exists() }

    /**
     * True when the network goes through an HTTP proxy.
     */
    fun isWifiProxy(context: Context): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !host.isNullOrEmpty() && port != -1
    }
}
