package com.draravik.write

import android.app.Application
import com.draravik.base.ad.AdManager
import com.draravik.base.utils.ToastUtils
import com.tencent.mmkv.MMKV

/**
 * The application: sets up storage and toasts, and starts what needs the user's consent (the ad
 * service) only once it was given.
 */
class DoraApplication : Application() {

    val isUserAgree: Boolean
        get() = MMKV.defaultMMKV().decodeBool("key_user_agree", false)

    override fun onCreate() {
        super.onCreate()
        application = this
        MMKV.initialize(this)
        ToastUtils.init(this)
        if (isUserAgree) {
            initAgree()
        }
    }

    /**
     * 用户同意协议后的初始化
     */
    fun initAgree() {
        AdManager.init(this)
    }

    companion object {
        lateinit var application: DoraApplication
    }
}
