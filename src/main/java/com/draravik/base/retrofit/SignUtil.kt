/*
 * Builds a query string that signs a request with a key, a nonce, the current second and an MD5
 * sign.
 */
package com.draravik.base.retrofit

import com.draravik.base.utils.LogUtils
import com.qq.e.comm.util.Md5Util
import java.util.Locale

object SignUtil {
    fun getSign(): String {
        val key = "YOUR_APP_KEY"
        val time = System.currentTimeMillis() / 1000

        // The nonce is the MD5 of the timestamp, so two calls within one second get the same
        // nonce.
        val nonce = Md5Util.encode(time.toString())

        LogUtils.d("xxxx", nonce)

        val sign = Md5Util.encode("$key$nonce$time" + "YOUR_APP_SECRET").uppercase(
            Locale.ROOT
        )

        val result = "key=$key&nonce=$nonce&timestamp=$time&sign=$sign"

        LogUtils.d("xxxxx", result)

        return result

    }
}
