/*
 * Checks the ad helpers against the test ad platform: before consent they report errors, and after
 * agree they show ads whose callbacks are recorded as strings in ev and drained by take. Rewarded
 * videos are also checked through the withdraw list, whose completed count rises with each one
 * watched. SimpleAdUtils is checked to report every flag set so far on each change.
 */
package com.draravik.write

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.draravik.base.ad.SimpleAdListener
import com.draravik.base.ad.SimpleAdUtils
import com.draravik.base.ad.base.*
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.write.ui.withdraw.vo.DrawItemVo
import com.ifmvo.togetherad.csj.TogetherAdCsj
import com.ifmvo.togetherad.gdt.TogetherAdGdt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class AdTest : AppTest() {
    private val ev = mutableListOf<String>()
    private val rec = object : MMAdListener() {
        override fun onAdViewShow() { ev += "show" }
        override fun onAdViewClick() { ev += "click" }
        override fun onAdClose() { ev += "close" }
        override fun onAdError(code: Int, msg: String?) { ev += "error:$msg" }
        override fun onRewardVerify() { ev += "verify" }
    }
    private val act by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The ad registry outlives tests: clear its slot ids to be "before AdManager.init". */
    private fun noSlots() {
        TogetherAdCsj.setIdMapCsj(emptyMap())
        TogetherAdGdt.setIdMapGDT(emptyMap())
    }

    private fun videos(): Int? {
        var n: Int? = null
        RetrofitRequest.sendPostRequest("/api/withdrawcash/list", object : Subscriber<List<DrawItemVo>>() {
            // The second withdraw item's first progress entry counts the watched videos.
            override fun onResult(t: List<DrawItemVo>?) { n = t!![1].progressInfos[0].completed }
        })
        waitUntil { n != null }
        return n
    }

    private fun take(): List<String> = ev.toList().also { ev.clear() }

    @Test
    fun adHelpersShowAdsAfterInit() {
        noSlots()
        val box = FrameLayout(act)
        MMAdSplashUtils.show(act, box, rec)
        // Without slots the splash reports only an error.
        assertEquals(listOf("error:广告请求失败"), take())

        agree()
        MMAdSplashUtils.show(act, box, rec)
        // button2 is the ad's close button, the same one watchAd clicks.
        box.findViewById<View>(android.R.id.button2).performClick()
        assertEquals(listOf("close"), take())
        // Closing the splash must also take its view out of the container.
        assertEquals(0, box.childCount)

        MMAdVideoUtils.show(act, "t", rec)
        watchAd(tap = true)
        assertEquals(listOf("show", "click", "verify", "close"), take())
        waitUntil { videos() == 1 } // the record is posted beside this request
        SuperAdVideoUtils.show(act, "t", rec)
        watchAd()
        // The untapped video records no click.
        assertEquals(listOf("show", "verify", "close"), take())
        waitUntil { videos() == 2 } // the record is posted beside this request

        MMAdInsertUtils.showInsertAd(act, rec)
        watchAd()
        assertEquals(listOf("close"), take())

        MMAdDrawUtils.preCache(act)
        MMAdDrawUtils.show(box, rec)
        // After preCache, show adds exactly one ad view to the box at once.
        assertEquals(1, box.childCount)
        box.getChildAt(0).performClick()
        assertEquals(listOf("show", "click"), take())
    }

    @Test
    fun simpleAdFoldsAllFlagsSoFar() {
        val calls = mutableListOf<String>()
        val l = object : SimpleAdListener {
            override fun AdListener(onAdLoad: Boolean, onAdShow: Boolean, onAdClick: Boolean, onAdVerify: Boolean,
                                    onAdClose: Boolean, onAdError: Boolean, errorMsg: String?) {
                // Encodes the six flags as digits, load first, then appends errorMsg; for example
                // load and show alone give 110000null.
                calls += listOf(onAdLoad, onAdShow, onAdClick, onAdVerify, onAdClose, onAdError)
                    .joinToString("") { if (it) "1" else "0" } + errorMsg
            }
        }
        noSlots()
        SimpleAdUtils.show(act, "t", l)
        // Before consent only the error flag is set.
        assertEquals(listOf("000001没有可用的广告源: ad_reward"), calls)

        calls.clear()
        agree()
        SimpleAdUtils.show(act, "t", l)
        assertEquals(listOf("110000null"), calls)
        watchAd(tap = true)
        // Flags accumulate: each later call keeps load and show and adds click, then verify, then
        // close.
        assertEquals(listOf("110000null", "111000null", "111100null", "111110null"), calls)
    }
}
