package com.draravik.base.ad.cvr

/**
 * A downloaded APK: its package, its file, whether that package is installed, and its platform.
 */
data class CvrApkInfo(
    val apkPackageName: String,
    val apkPath: String,
    val isInstalled: Boolean,
    var platform: CvrPlatform? = null
)
