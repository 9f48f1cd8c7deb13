package com.draravik.base.retrofit.result

/**
 * The server's envelope: code 0 with data on success, another code with message on failure.
 */
data class HttpResult<T>(val code: Int, val message: String?, val data: T?)
