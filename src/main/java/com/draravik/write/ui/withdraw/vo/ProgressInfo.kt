/*
 * Pairs a completed count with its maximum, both as plain Int values.
 */
package com.draravik.write.ui.withdraw.vo

data class ProgressInfo(
    val completed: Int,
    val max: Int
)
