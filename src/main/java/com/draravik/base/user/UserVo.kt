/*
 * Holds the profile fields that UserManager stores as JSON.
 */
package com.draravik.base.user

data class UserVo(
    val cash:String,
    val goldCoins:Int,
    val headPortrait:String,
    val isNew:Int,
    val nickname:String,
    val userId:String,
    val ratio:Int
)
