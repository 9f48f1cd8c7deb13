package com.draravik.base.constant

/**
 * Server addresses. The API base is a setting: the system property api.base, else this machine's
 * API server stand-in on port 8091.
 */
object BaseConstants {
    @JvmField
    val BASE_URL: String = System.getProperty("api.base") ?: "http://localhost:8091"

    /**
     * 用户协议
     */
    val CLOUD_AGREEMENT = "$BASE_URL/page/agreement.html"

    /**
     * 隐私政策
     */
    val USER_PRIVACY = "$BASE_URL/page/privacy.html"
}
