package com.draravik.write.ui.main.vo

/**
 * Sign-in response; MainModel acts on goldCoins only when signInStatus is 0.
 */
data class SignInVo(val goldCoins: Int, val status: Int, val signInStatus: Int)
