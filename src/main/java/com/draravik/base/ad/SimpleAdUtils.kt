/*
 * Shows a video ad through MMAdVideoUtils and folds its separate callbacks into a single
 * SimpleAdListener call that carries every state flag seen so far. The flags are locals of show,
 * so each call starts with all of them false, and they build up only within that one ad.
 */
package com.draravik.base.ad

import android.app.Activity
import com.draravik.base.ad.base.MMAdVideoUtils
import com.draravik.base.ad.base.impl.MMAdListener

/**
 * 视频广告
 */
object SimpleAdUtils {
    fun show(activity: Activity,desc :String, simpleAdListener: SimpleAdListener) {
        var adLoaded=false
        var adShown=false
        var adClicked=false
        var adVerified=false
        var adClosed=false
        var adErrored=false
        var msg:String?=null
        // A load alone sets adLoaded without telling the listener. The listener first hears on
        // show, click, reward, close or error, and each time it gets the full flag set. For
        // example, load, show and then reward gives loaded, shown and verified true and the rest
        // false.
        MMAdVideoUtils.show(activity,desc,  object : MMAdListener() {
            override fun onAdLoad() {
                super.onAdLoad()
                adLoaded = true
            }
            override fun onAdViewShow() {
                adShown = true
                simpleAdListener.AdListener(adLoaded, adShown, adClicked, adVerified, adClosed, adErrored,msg)
            }
            override fun onAdViewClick() {
                adClicked = true
                simpleAdListener.AdListener(adLoaded, adShown, adClicked, adVerified, adClosed, adErrored,msg)
            }
            override fun onRewardVerify() {
                super.onRewardVerify()
                adVerified = true
                simpleAdListener.AdListener(adLoaded, adShown, adClicked, adVerified, adClosed, adErrored,msg)
            }
            override fun onAdClose() {
                adClosed = true
                simpleAdListener.AdListener(adLoaded, adShown, adClicked, adVerified, adClosed, adErrored,msg)
            }
            override fun onAdError(code: Int, errorMsg: String?) {
                adErrored = true
                // msg stays null in every earlier callback and is filled only here, from the error
                // message.
                msg = errorMsg
                simpleAdListener.AdListener(adLoaded, adShown, adClicked, adVerified, adClosed, adErrored,msg)
            }
        })
    }
}
