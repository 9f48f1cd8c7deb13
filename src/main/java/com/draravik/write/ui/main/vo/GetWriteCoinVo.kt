package com.draravik.write.ui.main.vo

/**
 * Write-coin claim response; MainModel treats status 1 as claimed.
 */
data class GetWriteCoinVo(val status: Int)
