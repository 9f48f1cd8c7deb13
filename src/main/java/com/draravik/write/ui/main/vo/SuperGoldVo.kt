package com.draravik.write.ui.main.vo

/**
 * Super coin check; MainModel posts coinNum only when isExist is 1.
 */
data class SuperGoldVo(val coinNum: Int, val isExist: Int)
