/*
 * Preloads one native feed ad for the ad_draw slot and later renders it into a caller's ViewGroup.
 * preCache starts the request and stores the first returned ad in mAdObject. show draws the stored
 * ad with NativeTemplateSimple1 and forwards exposure and click to an MMAdListener. The state is
 * process-wide, so one cached ad is shared by all callers, and onPause, onResume and onDestroy act
 * on the helper from the latest request.
 */
package com.draravik.base.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.together.NativeTemplateSimple1
import com.draravik.base.utils.LogUtils
import com.ifmvo.togetherad.core.helper.AdHelperNativePro
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.core.utils.loge
import com.ifmvo.togetherad.core.utils.logi
import com.ifmvo.togetherad.csj.provider.CsjProvider

/**
 * 信息流广告，插入各个 ViewGroup 中
 */
object MMAdDrawUtils {

    internal val tag = MMAdDrawUtils::class.java.simpleName
    private var adHelperNative: AdHelperNativePro? = null
    var mAdObject: Any? = null

    fun preCache(activity: Activity) {
        requestAd(activity)
    }

    fun show(adContainer: ViewGroup ,mmAdListener: MMAdListener?) {
        // Nothing is drawn and no listener fires until a preCache request has loaded an ad, so
        // calling show too early does nothing.
        if (mAdObject == null) return
      AdHelperNativePro.show(mAdObject!!,
            adContainer,
            NativeTemplateSimple1(),
            nativeViewListener = object : NativeViewListener {
                override fun onAdExposed(providerType: String) {
                    LogUtils.d(tag, "原生广告曝光了")
                    "onAdExposed".logi(tag)
                    mmAdListener?.onAdViewShow()
                }

                override fun onAdClicked(providerType: String) {
                    LogUtils.d(tag, "原生广告点击了")
                    "onAdClicked".logi(tag)
                    mmAdListener?.onAdViewClick()
                }
            })
    }

    private fun requestAd(activity: Activity) {
        adHelperNative = AdHelperNativePro(activity,
            "ad_draw", 1
        )

        // These settings are written to the shared CsjProvider.Native object. They must be set
        // before getList, and they stay in force for any CSJ native request made afterwards.
        CsjProvider.Native.setNativeAdType(5)                                                    // 信息流类型
        CsjProvider.Native.setImageAcceptedSize(0, 300)                                                  // 设置图片的接受尺寸

        adHelperNative?.getList(object : NativeListener {
            override fun onAdStartRequest(providerType: String) {
                "onAdStartRequest: $providerType".logi(tag)
                LogUtils.d(tag, "\n原生广告开始请求，$providerType")
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                "onAdLoaded: $providerType, adList: ${adList.size}".logi(tag)
                LogUtils.d(tag, "原生广告请求成功，$providerType")
                // Only the first ad in the list is kept, and a later successful request overwrites
                // it, so show always renders the newest one.
                mAdObject = adList[0]
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                LogUtils.d(tag, "原生广告单个提供商请求失败了，$providerType, $failedMsg")
                "onAdFailed: $providerType: $failedMsg".loge(tag)
            }

            // On total failure mAdObject keeps its earlier value, which may be null. show then
            // either reuses the older ad or does nothing.
            override fun onAdFailedAll(failedMsg: String?) {
                LogUtils.d(tag, "原生广告全部请求失败了")
                "onAdFailedAll".loge(tag)
            }
        })
    }

    fun onPause() {
        adHelperNative?.pauseAllAd()
    }

    fun onResume() {
        adHelperNative?.resumeAllAd()
    }

    fun onDestroy() {
        adHelperNative?.destroyAllAd()
    }

}
