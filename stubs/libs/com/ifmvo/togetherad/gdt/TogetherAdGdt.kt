// Stand-in for the TogetherAd GDT ad service that lets the app's ad code run: registers the provider and its slot ids.
package com.ifmvo.togetherad.gdt

import android.app.Application
import com.ifmvo.togetherad.core.TogetherAd

object TogetherAdGdt {
    var providerType: String? = null
        private set
    private var idMap: Map<String, String> = emptyMap()

    fun init(context: Application, adProviderType: String, gdtAdAppId: String) {
        providerType = adProviderType
        TogetherAd.registerProvider(adProviderType, context)
        TogetherAd.setIdMap(adProviderType, idMap)
    }

    /** Slot ids per alias; kept until init if called before it. */
    fun setIdMapGDT(idMap: Map<String, String>) {
        this.idMap = idMap.toMap()
        providerType?.let { TogetherAd.setIdMap(it, this.idMap) }
    }
}
