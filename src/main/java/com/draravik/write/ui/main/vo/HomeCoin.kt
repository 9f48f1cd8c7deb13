package com.draravik.write.ui.main.vo

/**
 * One home-screen coin entry, carrying its coin amount from the server.
 */
data class HomeCoin(val coinNum: Int)
