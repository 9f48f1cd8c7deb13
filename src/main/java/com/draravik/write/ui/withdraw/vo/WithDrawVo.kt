/*
 * Wraps a single status string as an immutable value object.
 */
package com.draravik.write.ui.withdraw.vo

data class WithDrawVo(
    val status: String
)
