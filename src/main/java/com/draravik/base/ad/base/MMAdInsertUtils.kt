/*
 * Loads an interstitial ad for the ad_insert slot, weighted to CSJ only, and shows it as soon as
 * it arrives. showInsertAd builds a fresh helper, stores it in adHelperInter and starts loading.
 * The load callback then shows the ad, while total failure, click and close are passed on to the
 * optional MMAdListener.
 */
package com.draravik.base.ad.base

import android.app.Activity
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.together.AdProviderType
import com.draravik.base.utils.LogUtils
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.ifmvo.togetherad.core.listener.InterListener

/**
 * 插屏广告，纯策略模式的封装
 */
object MMAdInsertUtils {

    internal var adHelperInter: AdHelperInter?=null
    internal val tag: String = MMAdInsertUtils::class.java.simpleName
    fun showInsertAd(activity: Activity,mmAdListener: MMAdListener?=null) {

        //设置权重策略
        val weightMap = linkedMapOf(
            AdProviderType.CSJ.type to 1
        )
        adHelperInter = AdHelperInter(activity,"ad_insert", weightMap, object : InterListener {
            override fun onAdStartRequest(providerType: String) {
                LogUtils.d(tag, "\n开始请求了，$providerType")
            }

            override fun onAdLoaded(providerType: String) {
                LogUtils.d(tag, "请求到了，$providerType")
                // The ad is shown here rather than right after load(), because it is only ready
                // once this callback reports it loaded.
                adHelperInter?.show()
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                LogUtils.d(tag, "单个广告请求失败, $providerType, $failedMsg")
            }

            override fun onAdFailedAll(failedMsg: String?) {
                LogUtils.d(tag, "全部请求失败了")
                // Only a failure of every weighted provider reaches the listener, with code -1 and
                // the library's message. Single-provider failures and exposure are only logged.
                mmAdListener?.onAdError(-1,failedMsg)
            }

            override fun onAdClicked(providerType: String) {
                LogUtils.d(tag, "点击了，$providerType")
                mmAdListener?.onAdViewClick()
            }

            override fun onAdExpose(providerType: String) {
                LogUtils.d(tag, "曝光了，$providerType")
            }

            override fun onAdClose(providerType: String) {
                LogUtils.d(tag, "关闭了，$providerType")
                mmAdListener?.onAdClose()
            }
        })
        //加载数据
        adHelperInter?.load()
    }

    /**
     * Releases the helper from the latest showInsertAd call only, since each call replaces the
     * stored reference.
     */
    fun onDestory() {
        adHelperInter?.destroy()
    }
}
