// Stand-in for the TogetherAd CSJ ad service that lets the app's ad code run: registers the provider and its slot ids.
package com.ifmvo.togetherad.csj

import android.app.Application
import com.ifmvo.togetherad.core.AdProvider

object TogetherAdCsj : AdProvider() {
    fun init(context: Application, adProviderType: String, csjAdAppId: String, appName: String) =
        register(context, adProviderType)

    fun setIdMapCsj(idMap: Map<String, String>) = putIdMap(idMap)
}
