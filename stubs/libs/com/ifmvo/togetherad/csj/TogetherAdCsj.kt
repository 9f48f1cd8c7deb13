// Stand-in for the TogetherAd CSJ ad service that lets the app's ad code run: registers the provider and its slot ids.
package com.ifmvo.togetherad.csj

import android.app.Application
import com.ifmvo.togetherad.core.TogetherAd

object TogetherAdCsj {
    var providerType: String? = null
        private set
    private var idMap: Map<String, String> = emptyMap()

    fun init(context: Application, adProviderType: String, csjAdAppId: String, appName: String) {
        providerType = adProviderType
        TogetherAd.registerProvider(adProviderType, context)
        TogetherAd.setIdMap(adProviderType, idMap)
    }

    /** Slot ids per alias; kept until init if called before it. */
    fun setIdMapCsj(idMap: Map<String, String>) {
        this.idMap = idMap.toMap()
        providerType?.let { TogetherAd.setIdMap(it, this.idMap) }
    }
}
