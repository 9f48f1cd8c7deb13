package com.draravik.base.ad

/**
 * Gets every state flag of one video ad, all at once, each time one changes (see SimpleAdUtils).
 */
interface SimpleAdListener {
    fun AdListener(
        onAdLoad: Boolean,
        onAdShow: Boolean,
        onAdClick: Boolean,
        onAdVerify: Boolean,
        onAdClose: Boolean,
        onAdError: Boolean,
        errorMsg: String?
    )
}
