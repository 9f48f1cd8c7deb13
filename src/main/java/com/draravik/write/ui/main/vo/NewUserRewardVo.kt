package com.draravik.write.ui.main.vo

/**
 * New-user reward response; MainModel posts info only when isGet is 0.
 */
data class NewUserRewardVo(val info: Info?, val isGet: Int) {
    data class Info(val goldCoins: Int, val isWatch: Int, val message: String)
}
