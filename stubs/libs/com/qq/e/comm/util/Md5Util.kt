/*
 * Stand-in for the ad SDK's MD5 helper: the lower-case hex MD5 of a text's UTF-8 bytes.
 */
package com.qq.e.comm.util

import java.security.MessageDigest

object Md5Util {
    @JvmStatic
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
