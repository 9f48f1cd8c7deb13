/*
 * Sends the app's form-encoded POST requests to the API server in BaseConstants, signed with
 * SignUtil's query and carrying the stored oaid and token as headers. The envelope's payload, read
 * by NetworkDataDeal as the Subscriber's type argument, or the failure reaches the Subscriber on
 * the main thread.
 */
package com.draravik.base.retrofit

import android.os.Handler
import android.os.Looper
import com.draravik.base.constant.BaseConstants
import com.draravik.base.retrofit.result.HttpResult
import com.draravik.base.user.UserManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zendera.module_base.retrofit.NetworkDataDeal
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url
import java.lang.reflect.ParameterizedType

/**
 * Each request follows one path: sign and send, check the envelope's code, then convert the raw
 * text to the subscriber's type, and every outcome reaches the subscriber through the main looper.
 */
object RetrofitRequest {

    private interface Api {
        @FormUrlEncoded
        @POST
        fun post(
            @Url url: String,
            @Header("oaid") oaid: String,
            @Header("token") token: String,
            @FieldMap params: Map<String, String>
        ): Call<ResponseBody>
    }

    private val api by lazy {
        Retrofit.Builder().baseUrl(BaseConstants.BASE_URL + "/").build().create(Api::class.java)
    }

    fun <T> sendPostRequest(url: String, subscriber: Subscriber<T>) =
        sendPostRequest(url, HashMap(), subscriber)

    fun <T> sendPostRequest(url: String, params: Map<String, String>, subscriber: Subscriber<T>) {
        // The payload type comes from the subscriber's superclass, so the subscriber must be a
        // subclass naming a concrete type, as in object : Subscriber<List<DrawItemVo>>(), or this
        // cast or index fails.
        val type = (subscriber.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val call = api.post("$url?${SignUtil.getSign()}", UserManager.getOaid(), UserManager.getToken(), params)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives no body for an unsuccessful response, so the HTTP status and
                // reason become the failure.
                val body = response.body() ?: return fail(subscriber, response.code(), response.message())
                // string() reads the body once, so the text is kept and wrapped again below for
                // NetworkDataDeal.
                val text = body.string()
                val envelope = try {
                    Gson().fromJson(text, HttpResult::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                // Empty or malformed text leaves no envelope and fails with -1, while a body such
                // as {"code":2,"message":"x"} fails with 2 and x.
                if (envelope == null || envelope.code != 0) {
                    return fail(subscriber, envelope?.code ?: -1, envelope?.message)
                }
                val data = NetworkDataDeal.rawNetDataToBean<T>(ResponseBody.create(body.contentType(), text), type)
                Handler(Looper.getMainLooper()).post { subscriber.onResult(data) }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = fail(subscriber, -1, t.message)
        })
    }

    private fun fail(subscriber: Subscriber<*>, code: Int, msg: String?) {
        // A null message, such as from an exception without one, becomes the generic
        // network-failure text.
        val message = msg ?: "网络请求失败"
        Handler(Looper.getMainLooper()).post { subscriber.onAfterFailure(code, message) }
    }
}
