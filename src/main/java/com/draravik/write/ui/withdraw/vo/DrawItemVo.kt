/*
 * Holds an item's amount, id, Int flags, task text, progress list and nullable title.
 */
package com.draravik.write.ui.withdraw.vo

data class DrawItemVo(
    val amount: String,
    val id: String,
    val isWatch: Int,
    val isWithdraw: Int,
    val progressInfos: List<ProgressInfo>,
    val taskDesc: String,
    val title: String?
)
