/*
 * Shows a splash ad in the given container and lets TogetherAd choose between GDT and CSJ with
 * equal weight. Only the outcomes a caller acts on reach MMAdListener: total failure, click and
 * dismissal. Request start, load, single failures and exposure are ignored.
 */
package com.draravik.base.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.together.AdProviderType
import com.ifmvo.togetherad.core.helper.AdHelperSplash
import com.ifmvo.togetherad.core.listener.SplashListener

/**
 * 开屏封装类，策略模式
 */
object MMAdSplashUtils {

    fun show(activity: Activity,mSplashContainer: ViewGroup,mmAdListener: MMAdListener?){
        val weightMap = linkedMapOf(
            AdProviderType.GDT.type to 1,
            AdProviderType.CSJ.type to 1
        )


        AdHelperSplash.show(activity,
            "ad_splash", weightMap,
            mSplashContainer,
            object :SplashListener{
                override fun onAdStartRequest(providerType: String) {
                }
                override fun onAdLoaded(providerType: String) {
                }
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                }
                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                    // The caller gets code -1 and a fixed message in place of the library's
                    // failure text. Either this error or onAdClose, sent on dismissal, marks the
                    // end of the splash for the caller.
                    mmAdListener?.onAdError(-1,"广告请求失败")
                }
                override fun onAdExposure(providerType: String) {
                }
                override fun onAdClicked(providerType: String) {
                    mmAdListener?.onAdViewClick()
                }
                override fun onAdDismissed(providerType: String) {
                    mmAdListener?.onAdClose()
                }
            })
    }
}
