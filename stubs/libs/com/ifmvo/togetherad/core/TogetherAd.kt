// Stand-in for the TogetherAd ad service that lets the app's ad code run: no network, no real ads.
package com.ifmvo.togetherad.core

import android.app.Application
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

    internal fun noProviderMsg(alias: String) = "没有可用的广告源: $alias"
}
