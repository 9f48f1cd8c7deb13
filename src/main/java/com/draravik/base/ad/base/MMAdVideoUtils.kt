/*
 * Plays a rewarded video ad through TogetherAd's AdHelperReward, drawing from the GDT and CSJ
 * providers, and relays its callbacks to an optional MMAdListener while logging each milestone as
 * an AppPoint of type AD. A call to show creates a helper, keeps it in a shared field and starts
 * loading. The loaded callback then displays the ad at once, so the caller never triggers display
 * itself. When the reward is verified, a viewing record is posted to the server.
 */
package com.draravik.base.ad.base

import android.app.Activity
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.together.AdProviderType
import com.draravik.base.point.AppPoint
import com.draravik.base.point.PointType
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.ifmvo.togetherad.core.helper.AdHelperReward
import com.ifmvo.togetherad.core.listener.RewardListener

object MMAdVideoUtils {
    /**
     * Shared by every call; onAdLoaded reads this field rather than a local, so it shows whichever
     * helper the most recent show call stored.
     */
    private var adHelperReward: AdHelperReward? = null

    fun show(activity: Activity, des: String, mmAdListener: MMAdListener?) {
        // Both providers get the same weight of 1, and the linked map keeps them in insertion
        // order.
        val map = linkedMapOf(AdProviderType.GDT.type to 1, AdProviderType.CSJ.type to 1)
        adHelperReward = AdHelperReward(activity, "ad_reward",
            map,
            object : RewardListener {
                // Only total failure reaches the caller, with error code -1; the per-provider
                // onAdFailed below does nothing.
                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                    AppPoint.create(PointType.AD).setPointName("onAdFailedAll").setPointValue(failedMsg)
                        .commit()
                    mmAdListener?.onAdError(-1, failedMsg)

                }

                override fun onAdClicked(providerType: String) {
                    mmAdListener?.onAdViewClick()
                    AppPoint.create(PointType.AD).setPointName("onAdClicked").setPointValue(providerType).commit()
                }

                override fun onAdShow(providerType: String) {
                    mmAdListener?.onAdViewShow()
                    AppPoint.create(PointType.AD).setPointName("onAdShow").setPointValue(providerType).commit()
                }

                override fun onAdStartRequest(providerType: String) {
                }

                override fun onAdLoaded(providerType: String) {
                    AppPoint.create(PointType.AD).setPointName("onAdLoaded").setPointValue(providerType).commit()
                    mmAdListener?.onAdLoad()
                    adHelperReward?.show()
                }

                // Calls recordVideo once per verify callback, after the listener has been told.
                override fun onAdRewardVerify(providerType: String) {
                    AppPoint.create(PointType.AD).setPointName("onAdRewardVerify").setPointValue(providerType).commit()
                    mmAdListener?.onRewardVerify()
                    recordVideo()
                }

                override fun onAdClose(providerType: String) {
                    mmAdListener?.onAdClose()
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                }

                override fun onAdVideoCached(providerType: String) {
                }

                override fun onAdVideoComplete(providerType: String) {
                }

                override fun onAdExpose(providerType: String) {
                }
            })
        adHelperReward?.load()
    }

    /**
     * 记录视频播放
     */
    private fun recordVideo() {
        RetrofitRequest.sendPostRequest("/api/videorecord/add", object : Subscriber<Any>() {
            override fun onResult(t: Any?) {
            }
        })
    }
}
