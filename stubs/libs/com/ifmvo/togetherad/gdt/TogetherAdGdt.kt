// Stand-in for the TogetherAd GDT ad service that lets the app's ad code run: registers the provider and its slot ids.
package com.ifmvo.togetherad.gdt

import android.app.Application
import com.ifmvo.togetherad.core.AdProvider

object TogetherAdGdt : AdProvider() {
    fun init(context: Application, adProviderType: String, gdtAdAppId: String) = register(context, adProviderType)

    fun setIdMapGDT(idMap: Map<String, String>) = putIdMap(idMap)
}
