// Stand-in for the TogetherAd ad service that lets the app's ad code run: plain reward, interstitial, splash and native helpers.
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.custom.native_.NativeAdObject
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.listener.SplashListener

/** Shows a plain ad dialog: "广告" (button1) is a click, "关闭" (button2) closes; [onClose] runs once, however it closes. */
internal fun showAdDialog(activity: Activity, onClick: () -> Unit, onClose: () -> Unit): Dialog {
    val dialog = Dialog(activity)
    val layout = LinearLayout(activity).apply { setOrientation(LinearLayout.VERTICAL); setGravity(Gravity.CENTER) }
    layout.addView(TextView(activity).apply {
        setId(android.R.id.button1); setText("广告"); setGravity(Gravity.CENTER); setPadding(48, 48, 48, 48)
        setOnClickListener { onClick() }
    })
    layout.addView(Button(activity).apply { setId(android.R.id.button2); setText("关闭"); setOnClickListener { dialog.dismiss() } })
    dialog.setContentView(layout)
    var closed = false
    dialog.setOnDismissListener { if (!closed) { closed = true; onClose() } }
    dialog.show()
    return dialog
}

class AdHelperReward(
    private val activity: Activity, private val alias: String,
    private val weightMap: Map<String, Int>, private val listener: RewardListener
) {
    private var loadedType: String? = null

    fun load() {
        val type = TogetherAd.request(alias, weightMap, listener) ?: return
        loadedType = type
        listener.onAdLoaded(type)
        listener.onAdVideoCached(type)
    }

    /** Shows the loaded ad once; does nothing when nothing is loaded. */
    fun show() {
        val type = loadedType ?: return
        loadedType = null
        showAdDialog(activity, { listener.onAdClicked(type) }) {
            listener.onAdVideoComplete(type)
            listener.onAdRewardVerify(type)
            listener.onAdClose(type)
        }
        listener.onAdShow(type)
        listener.onAdExpose(type)
    }
}

class AdHelperInter(
    private val activity: Activity, private val alias: String,
    private val weightMap: Map<String, Int>, private val listener: InterListener
) {
    private var loadedType: String? = null
    private var dialog: Dialog? = null

    fun load() {
        val type = TogetherAd.request(alias, weightMap, listener) ?: return
        loadedType = type
        listener.onAdLoaded(type)
    }

    /** Shows the loaded ad once; does nothing when nothing is loaded. */
    fun show() {
        val type = loadedType ?: return
        loadedType = null
        dialog = showAdDialog(activity, { listener.onAdClicked(type) }) { listener.onAdClose(type) }
        listener.onAdExpose(type)
    }

    fun destroy() {
        dialog?.dismiss()
        dialog = null
        loadedType = null
    }
}

object AdHelperSplash {
    fun show(activity: Activity, alias: String, weightMap: Map<String, Int>, container: ViewGroup, listener: SplashListener) {
        val type = TogetherAd.request(alias, weightMap, listener) ?: return
        listener.onAdLoaded(type)
        val root = FrameLayout(activity)
        val handler = Handler(Looper.getMainLooper())
        val dismiss = object : Runnable {
            private var done = false
            override fun run() {
                if (done) return
                done = true
                handler.removeCallbacks(this)
                container.removeView(root)
                listener.onAdDismissed(type)
            }
        }
        root.addView(TextView(activity).apply {
            setId(android.R.id.button1); setText("广告"); setGravity(Gravity.CENTER)
            setOnClickListener { listener.onAdClicked(type) }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(TextView(activity).apply {
            setId(android.R.id.button2); setText("跳过"); setPadding(32, 32, 32, 32)
            setOnClickListener { dismiss.run() }
        }, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        container.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener.onAdExposure(type)
        handler.postDelayed(dismiss, 3000)
    }
}

class AdHelperNativePro(private val activity: Activity, private val alias: String, private val adCount: Int) {
    private val adList = mutableListOf<Any>()
    var isPaused = false
        private set

    /** Picks, with equal weight, a provider registered with an id for the alias, and hands out adCount ads. */
    fun getList(listener: NativeListener) {
        val weights = TogetherAd.providersFor(alias).associateWith { 1 }
        val type = TogetherAd.request(alias, weights, listener) ?: return
        val list = List<Any>(adCount.coerceAtLeast(0)) { NativeAdObject(type, "广告 ${it + 1}") }
        adList.clear()
        adList.addAll(list)
        listener.onAdLoaded(type, list)
    }

    fun pauseAllAd() { isPaused = true }

    fun resumeAllAd() { isPaused = false }

    fun destroyAllAd() { adList.clear() }

    companion object {
        /** Renders [adObject] into [container] with the view [nativeTemplate] gives for its provider. */
        fun show(adObject: Any, container: ViewGroup, nativeTemplate: BaseNativeTemplate, nativeViewListener: NativeViewListener) {
            val ad = adObject as? NativeAdObject ?: return
            nativeTemplate.getNativeView(ad.providerType).showNative(ad, container, nativeViewListener)
        }
    }
}
