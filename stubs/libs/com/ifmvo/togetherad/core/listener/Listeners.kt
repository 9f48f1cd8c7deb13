// Stand-in for the TogetherAd ad service that lets the app's ad code run: listener interfaces, every callback has an empty default body.
package com.ifmvo.togetherad.core.listener

interface BaseListener {
    fun onAdStartRequest(providerType: String) {}
    fun onAdFailed(providerType: String, failedMsg: String?) {}
    fun onAdFailedAll(failedMsg: String?) {}
}

interface RewardListener : BaseListener {
    fun onAdLoaded(providerType: String) {}
    fun onAdVideoCached(providerType: String) {}
    fun onAdShow(providerType: String) {}
    fun onAdExpose(providerType: String) {}
    fun onAdClicked(providerType: String) {}
    fun onAdVideoComplete(providerType: String) {}
    fun onAdRewardVerify(providerType: String) {}
    fun onAdClose(providerType: String) {}
}

interface InterListener : BaseListener {
    fun onAdLoaded(providerType: String) {}
    fun onAdExpose(providerType: String) {}
    fun onAdClicked(providerType: String) {}
    fun onAdClose(providerType: String) {}
}

interface SplashListener : BaseListener {
    fun onAdLoaded(providerType: String) {}
    fun onAdExposure(providerType: String) {}
    fun onAdClicked(providerType: String) {}
    fun onAdDismissed(providerType: String) {}
}

interface NativeListener : BaseListener {
    fun onAdLoaded(providerType: String, adList: List<Any>) {}
}

interface NativeViewListener {
    fun onAdExposed(providerType: String) {}
    fun onAdClicked(providerType: String) {}
}
