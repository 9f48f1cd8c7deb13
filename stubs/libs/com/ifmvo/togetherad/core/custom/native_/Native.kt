// Stand-in for the TogetherAd ad service that lets the app's ad code run: plain native ad objects, templates and views.
package com.ifmvo.togetherad.core.custom.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.NativeViewListener

/** A plain native ad, as handed out by AdHelperNativePro.getList. */
class NativeAdObject(val providerType: String, val title: String)

/** Chooses the view that renders ads of a given provider. */
abstract class BaseNativeTemplate {
    abstract fun getNativeView(adProviderType: String): BaseNativeView
}

/** Renders one native ad into a container. */
abstract class BaseNativeView {
    /** Builds the view for [ad]; [showNative] adds it to the container. */
    abstract fun createView(context: Context, ad: NativeAdObject): View

    /** Clears [container], adds the ad's view, reports onAdExposed; a tap on the view reports onAdClicked. */
    open fun showNative(adObject: Any, container: ViewGroup, listener: NativeViewListener) {
        val ad = adObject as? NativeAdObject ?: return
        container.removeAllViews()
        val view = createView(container.context, ad)
        view.setOnClickListener { listener.onAdClicked(ad.providerType) }
        container.addView(view)
        listener.onAdExposed(ad.providerType)
    }
}
