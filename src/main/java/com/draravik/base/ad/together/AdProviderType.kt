/*
 * Lists the ad providers, each paired with its string key.
 */
package com.draravik.base.ad.together

enum class AdProviderType(val type: String) {

    GDT("gdt"),
    CSJ("csj")

}
