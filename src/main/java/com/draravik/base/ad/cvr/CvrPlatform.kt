package com.draravik.base.ad.cvr

/**
 * The ad platform whose download folder an APK came from.
 */
enum class CvrPlatform {
    PLAT_GDT,
    PLAT_CSJ
}
