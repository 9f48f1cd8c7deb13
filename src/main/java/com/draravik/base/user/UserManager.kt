/*
 * Persists user state in the default MMKV store: the oaid, the token, the user id and the profile
 * serialized as JSON with Gson. saveUserInfo writes the id and the profile together, so getUserId
 * depends on a profile having been saved first.
 */
package com.draravik.base.user

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object UserManager {

    val mmKv = MMKV.defaultMMKV()

    const val KEY_USERID = "key_USERID"

    const val KEY_OAID = "key_oaid"

    const val KEY_USER = "key_user"

    const val KEY_TOKEN = "key_TOKEN"

    /**
     * 保存oaid
     */
    fun saveOaid(oaid: String) {
        mmKv.encode(KEY_OAID, oaid)
    }

    /**
     * 获取oaid
     */
    fun getOaid(): String {
        // Falls back to an empty string when no oaid was saved.
        return mmKv.decodeString(KEY_OAID, "")!!
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(userVo: UserVo) {
        saveUserId(userVo.userId)
        val data = Gson().toJson(userVo,UserVo::class.java)
        data?.let{
            mmKv.encode(KEY_USER, it)
        }
    }

    /**
     * 获取用户保存的信息
     */
    fun getUserInfo(): UserVo? {
        // Returns null when no profile was saved; otherwise Gson rebuilds the UserVo from the
        // stored JSON.
        val data = mmKv.decodeString(KEY_USER,null)
        return data?.let {
            Gson().fromJson(it, UserVo::class.java)
        }
    }

    /**
     * 保存用户id
     */
    private fun saveUserId(userId: String) {
        mmKv.encode(KEY_USERID, userId)
    }

    /**
     * 获取用户id
     */
    fun getUserId(): String {
        // No default is given, so before any saveUserInfo the decoded value is null and the !!
        // throws.
        return mmKv.decodeString(KEY_USERID)!!
    }

    /**
     * 保存token
     */
    fun saveToken(token: String) {
        mmKv.encode(KEY_TOKEN, token)
    }

    /**
     * 获取token
     */
    fun getToken(): String {
        return mmKv.decodeString(KEY_TOKEN, "")!!
    }
}
