/*
 * Exercises the signed POST layer and the raw response parser. post() sends one request through
 * RetrofitRequest, wraps the caller's callback so that it asserts delivery on the main looper, and
 * waits for the result. user() and signIn() build typed Subscribers on top of it. The server keys
 * users by the stored OAID, so changing it yields a different user with its own balance; sign-in
 * pays once and then fails with code 1.
 */
package com.draravik.write

import android.os.Looper
import com.draravik.base.retrofit.ParameterizedTypeImpl
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.write.ui.main.vo.HomeCoin
import com.zendera.module_base.retrofit.NetworkDataDeal
import okhttp3.ResponseBody
import org.junit.Assert.*
import org.junit.Test
import java.lang.reflect.Type

class NetworkTest : AppTest() {

    /**
     * make receives the result sink and returns the Subscriber to send; out then holds the
     * payload, or for signIn a string built from the success or failure.
     */
    private fun <T> post(url: String, make: ((Any?) -> Unit) -> Subscriber<T>): Any? {
        var out: Any? = null
        var done = false
        RetrofitRequest.sendPostRequest(url, make {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            out = it; done = true
        })
        waitUntil { done }
        return out
    }

    private fun user() = post("/api/user/getUserInfo") { r ->
        object : Subscriber<UserVo>() { override fun onResult(t: UserVo?) = r(t) }
    } as UserVo

    private fun signIn() = post("/api/signin/get") { r ->
        object : Subscriber<Any>() {
            override fun onResult(t: Any?) = r("ok")
            override fun onAfterFailure(code: Int, msg: String?) = r("$code $msg")
        }
    }

    @Test
    fun signedPostsDeliverTypedPayloadOrFailurePerOaid() {
        assertNull(UserManager.getUserInfo())
        UserManager.saveOaid("oaid-a")
        val a = user()
        // A fresh user starts with 0 coins, isNew 1 and ratio 10000.
        assertEquals(listOf(0, 1, 10000), listOf(a.goldCoins, a.isNew, a.ratio))
        UserManager.saveUserInfo(a)
        assertEquals(a, UserManager.getUserInfo())
        assertEquals(a.userId, UserManager.getUserId())

        assertEquals("ok", signIn())
        // A second sign-in fails, and onAfterFailure receives code 1 with the server's message.
        assertEquals("1 今日已签到", signIn())
        // The first sign-in paid 100 coins.
        assertEquals(100, user().goldCoins)

        UserManager.saveOaid("oaid-b")
        val b = user()
        assertNotEquals(a.userId, b.userId)
        assertEquals(0, b.goldCoins)
    }

    /**
     * Wraps the JSON in a body with no media type so the parser can be fed directly.
     */
    private fun <T> parse(json: String, type: Type): T? =
        NetworkDataDeal.rawNetDataToBean(ResponseBody.create(null, json), type)

    @Test
    fun rawNetDataToBeanReturnsPayloadOnlyForCodeZero() {
        val list = ParameterizedTypeImpl(List::class.java, arrayOf(HomeCoin::class.java))
        // Code 0 with matching data returns the data; the type passed must be the boxed Boolean or
        // a parameterized List type.
        assertEquals(true, parse<Boolean>("""{"code":0,"data":true}""", Boolean::class.javaObjectType))
        assertEquals(listOf(HomeCoin(12)), parse<List<HomeCoin>>("""{"code":0,"data":[{"coinNum":12}]}""", list))
        // A non-zero code gives null without a toast, while code 0 with data that fails to parse
        // gives null and toasts the message.
        assertNull(parse<Boolean>("""{"code":1,"message":"no","data":true}""", Boolean::class.javaObjectType))
        assertNull(toast())
        assertNull(parse<List<HomeCoin>>("""{"code":0,"message":"bad","data":"x"}""", list))
        assertEquals("bad", toast())
        // Empty bodies and bodies that are not JSON both give null.
        assertNull(parse<Boolean>("", Boolean::class.javaObjectType))
        assertNull(parse<Boolean>("<html>502</html>", Boolean::class.javaObjectType))
    }
}
