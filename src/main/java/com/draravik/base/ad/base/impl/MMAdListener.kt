package com.draravik.base.ad.base.impl

/**
 * The app's ad callbacks; load and reward verification are optional.
 */
abstract class MMAdListener {
    abstract fun onAdViewShow()

    abstract fun onAdViewClick()

    abstract fun onAdClose()

    abstract fun onAdError(code: Int, msg: String?)

    open fun onAdLoad() {
    }

    open fun onRewardVerify() {
    }
}
