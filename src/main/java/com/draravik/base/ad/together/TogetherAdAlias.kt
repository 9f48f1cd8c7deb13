/*
 * Holds the string aliases naming each ad placement: splash, interstitial, rewarded and draw.
 */
package com.draravik.base.ad.together

object TogetherAdAlias {
	/**
	 * 开屏广告
	 */
	const val AD_SPLASH = "ad_splash"

	/**
	 * 插屏广告
	 */
	const val AD_INSERT = "ad_insert"

	/**
	 * 激励广告
	 */
	const val AD_REWARD = "ad_reward"

	/**
	 * draw流广告
	 */
	const val AD_DRAW = "ad_draw"
}
