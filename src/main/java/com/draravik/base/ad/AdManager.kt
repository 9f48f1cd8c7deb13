/*
 * Registers the CSJ and GDT providers with the TogetherAd library and maps the shared slot keys
 * (ad_splash, ad_reward, ad_insert, ad_draw) to each provider's slot IDs. init must run before the
 * helpers in com.draravik.base.ad.base request ads, because those helpers ask for slots only by these
 * keys. GDT is given only the splash and reward keys, so insert and draw slots resolve only on
 * CSJ.
 */
package com.draravik.base.ad

import android.app.Application
import com.draravik.base.ad.together.AdProviderType
import com.ifmvo.togetherad.core.utils.ScreenUtil
import com.ifmvo.togetherad.core.utils.dp
import com.ifmvo.togetherad.csj.TogetherAdCsj
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.TogetherAdGdt

/**
 * 广告商配置
 */
object AdManager {
    /**
     * 穿山甲的 appId
     */
    const val CSJ_AD_ID = "YOUR_CSJ_APP_ID"
    const val AD_NAME = "我爱写字"

    /**
     * 广点通的 appId
     */
    const val GDT_AD_ID = "YOUR_GDT_APP_ID"

    /**
     * 广点通的广告位信息
     */
    const val GDT_VIDEO = "YOUR_GDT_VIDEO_ID" //激励视频
    const val GDT_SPLASH = "YOUR_GDT_SPLASH_ID" //开屏
   
   	/**
     * 穿山甲广告 id
     */
	const val CSJ_SPLASH = "YOUR_CSJ_SPLASH_ID";//开屏广告

	const val CSJ_VIDEO = "YOUR_CSJ_VIDEO_ID";//视频广告

	const val CSJ_INSERT = "YOUR_CSJ_INSERT_ID";//插屏广告

	const val CSJ_DRAW = "YOUR_CSJ_DRAW_ID";//信息流广告

	/**
     * 初始化广告商
     */
    fun init(application: Application) {
        // The CSJ splash size set below is the full screen width by the screen height minus 100
        // dp. For example, a 2340 px tall screen at density 3 gets 2340 - 300 = 2040 px.
        TogetherAdCsj.init(application, AdProviderType.CSJ.type, CSJ_AD_ID, AD_NAME)
        TogetherAdGdt.init(application, AdProviderType.GDT.type, GDT_AD_ID)
        // 穿山甲广告位设置
        TogetherAdCsj.setIdMapCsj(
            mutableMapOf(
                "ad_splash" to CSJ_SPLASH, // 开屏广告
                "ad_reward" to CSJ_VIDEO, // 激励视频
                "ad_insert" to CSJ_INSERT, // 插屏
                "ad_draw" to CSJ_DRAW // 信息流
            )
        )

        // 设置广点通的广告位ID
        TogetherAdGdt.setIdMapGDT(
            mutableMapOf(
                "ad_splash" to GDT_SPLASH,
                "ad_reward" to GDT_VIDEO
            )
        )
		//正确设置开屏高度
		CsjProvider.Splash.setImageAcceptedSize(ScreenUtil.getDisplayMetricsWidth(application), ScreenUtil.getDisplayMetricsHeight(application) - 100f.dp.toInt())

    }
}
