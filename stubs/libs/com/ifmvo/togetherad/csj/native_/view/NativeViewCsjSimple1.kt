// Stand-in for the TogetherAd CSJ ad service that lets the app's ad code run: a simple text card for a native ad.
package com.ifmvo.togetherad.csj.native_.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.ifmvo.togetherad.core.custom.native_.NativeAdObject

open class NativeViewCsjSimple1 : BaseNativeView() {
    override fun createView(context: Context, ad: NativeAdObject): View = TextView(context).apply {
        setText(ad.title)
        setPadding(32, 32, 32, 32)
    }
}
