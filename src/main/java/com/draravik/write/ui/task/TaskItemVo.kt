/*
 * Holds one daily task from the list request; type selects video, click-video or install handling.
 */
package com.draravik.write.ui.task

data class TaskItemVo(
        val type: Int,
        val packageName: String?,
        val title: String,
        val id: String,
        val goldCoins: Int,
        val description: String,
        val maxNumber: Int,
        val remainNum: Int
)
