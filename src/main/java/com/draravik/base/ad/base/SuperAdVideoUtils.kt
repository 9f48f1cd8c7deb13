/*
 * Plays a rewarded video ad using only the CSJ provider, forwarding its callbacks to an optional
 * MMAdListener and logging each step as an AppPoint of type SUPERAD. show builds a fresh
 * AdHelperReward, stores it in the shared field and calls load. When loading succeeds the helper
 * is shown straight away, and a verified reward triggers recordVideo to post a viewing record.
 * Handlers that log do so before notifying the listener.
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

object SuperAdVideoUtils {
    /**
     * Replaced on each show call; the loaded callback uses this field, so overlapping calls
     * display the newest helper.
     */
    private var adHelperReward: AdHelperReward? = null

    fun show(activity: Activity, des: String, mmAdListener: MMAdListener?) {
        // With a single entry, every load goes to CSJ with weight 1.
        val map = linkedMapOf(AdProviderType.CSJ.type to 1)
        adHelperReward = AdHelperReward(activity, "ad_reward",
            map,
            object : RewardListener {
                // Reports code -1 to the caller only once all providers have failed; onAdFailed
                // for a single provider does nothing.
                override fun onAdFailedAll(failedMsg: String?) {
                    super.onAdFailedAll(failedMsg)
                    AppPoint.create(PointType.SUPERAD).setPointName("onAdFailedAll").setPointValue(failedMsg)
                        .commit()
                    mmAdListener?.onAdError(-1, failedMsg)
                }

                override fun onAdClicked(providerType: String) {
                    AppPoint.create(PointType.SUPERAD).setPointName("onAdClicked").setPointValue(providerType)
                        .commit()
                    mmAdListener?.onAdViewClick()
                }

                override fun onAdShow(providerType: String) {
                    AppPoint.create(PointType.SUPERAD).setPointName("onAdShow").setPointValue(providerType).commit()
                    mmAdListener?.onAdViewShow()
                }

                override fun onAdStartRequest(providerType: String) {
                }

                override fun onAdLoaded(providerType: String) {
                    AppPoint.create(PointType.SUPERAD).setPointName("onAdLoaded").setPointValue(providerType)
                        .commit()
                    mmAdListener?.onAdLoad()
                    adHelperReward?.show()
                }

                override fun onAdRewardVerify(providerType: String) {
                    AppPoint.create(PointType.SUPERAD).setPointName("onAdRewardVerify").setPointValue(providerType)
                        .commit()
                    mmAdListener?.onRewardVerify()
                    recordVideo()
                }

                override fun onAdClose(providerType: String) {
                    // Close is passed on without an AppPoint event.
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

    private fun recordVideo() {
        // The response arrives in an empty onResult, so whatever the server returns has no effect
        // on the ad flow.
        RetrofitRequest.sendPostRequest("/api/videorecord/add", object : Subscriber<Any>() {
            override fun onResult(t: Any?) {
            }
        })
    }
}
