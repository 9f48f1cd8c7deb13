package com.draravik.base.user

/**
 * token
 */
data class TokenVo(val authToken:String)
