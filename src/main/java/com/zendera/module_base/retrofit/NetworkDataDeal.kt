/*
 * Turns a raw response body into the data payload of a HttpResult envelope. It returns the payload
 * only when code is 0, and null otherwise, also for an empty body or one that is not JSON. When the
 * payload does not match, it toasts the server message instead.
 */
package com.zendera.module_base.retrofit

import com.draravik.base.retrofit.ParameterizedTypeImpl
import com.draravik.base.retrofit.result.HttpResult
import com.draravik.base.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody

object NetworkDataDeal {

    /**
     * 处理 http 请求结果
     */
    fun <T> rawNetDataToBean(body: ResponseBody, type: Type): T? {
        var originalData: String? = null
        try {
            originalData = body.string()
            // Wraps the caller's type, plain class or parameterized, as HttpResult<type>, so Gson
            // types the payload field correctly.
            val resultType = ParameterizedTypeImpl(HttpResult::class.java, arrayOf(type))
            val bean: HttpResult<T>? = Gson().fromJson<HttpResult<T>>(originalData, resultType)
            if (bean?.code == 0) {
                return bean.data
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // The raw HttpResult parse ignores payload typing, so a payload mismatch can still
            // surface the message; a body that is not JSON at all gives null.
            val rootBean = try {
                Gson().fromJson(originalData, HttpResult::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            if (rootBean != null) {
                ToastUtils.show(rootBean.message)
            }
        }

        return null
    }
}
