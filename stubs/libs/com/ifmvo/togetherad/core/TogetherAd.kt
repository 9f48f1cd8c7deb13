// Stand-in for the TogetherAd ad service that lets the app's ad code run: no network, no real ads.
package com.ifmvo.togetherad.core

import android.app.Application
import com.ifmvo.togetherad.core.listener.BaseListener
import kotlin.random.Random

/** Shared registry: registered providers (by providerType) and their slot ids per alias. */
object TogetherAd {
    private val providers = linkedMapOf<String, Application>()
    private val idMaps = mutableMapOf<String, Map<String, String>>()

    fun registerProvider(providerType: String, app: Application) { providers[providerType] = app }

    fun setIdMap(providerType: String, idMap: Map<String, String>) { idMaps[providerType] = idMap.toMap() }

    fun isRegistered(providerType: String): Boolean = providers.containsKey(providerType)

    /** Slot id of [providerType] for [alias], or null when the provider is not registered or has none. */
    fun getId(providerType: String, alias: String): String? =
        if (isRegistered(providerType)) idMaps[providerType]?.get(alias)?.takeIf { it.isNotBlank() } else null

    fun providersFor(alias: String): List<String> = providers.keys.filter { getId(it, alias) != null }

    /** Weighted random pick among the usable entries of [weightMap]; null when none is usable. */
    fun pickProvider(alias: String, weightMap: Map<String, Int>): String? {
        val usable = weightMap.filter { (type, weight) -> weight > 0 && getId(type, alias) != null }
        if (usable.isEmpty()) return null
        var r = Random.nextInt(usable.values.sum())
        for ((type, weight) in usable) {
            if (r < weight) return type
            r -= weight
        }
        return usable.keys.last()
    }

    /** Starts a request: picks a provider and reports onAdStartRequest, or onAdFailedAll and null when none is usable. */
    internal fun request(alias: String, weightMap: Map<String, Int>, listener: BaseListener): String? {
        val type = pickProvider(alias, weightMap)
        if (type == null) listener.onAdFailedAll("没有可用的广告源: $alias") else listener.onAdStartRequest(type)
        return type
    }
}

/** One provider's registration: init registers it, and its slot ids, given before or after init, follow it. */
open class AdProvider {
    private var providerType: String? = null
    private var idMap: Map<String, String> = emptyMap()

    protected fun register(app: Application, adProviderType: String) {
        providerType = adProviderType
        TogetherAd.registerProvider(adProviderType, app)
        TogetherAd.setIdMap(adProviderType, idMap)
    }

    protected fun putIdMap(idMap: Map<String, String>) {
        this.idMap = idMap.toMap()
        providerType?.let { TogetherAd.setIdMap(it, this.idMap) }
    }
}
