/*
 * Runs the app's entry screen. It first lays the content under a light status bar, then asks for
 * user agreement unless it was already given, and exits the process if the user refuses. It then
 * stores a fixed oaid, stops on rooted devices or behind a Wi-Fi proxy, and routes by login state.
 * Without a token it opens MainActivity at once; with one it posts the oaid to fetch user info,
 * saves it and shows a splash ad before MainActivity. Every path to MainActivity finishes this
 * activity.
 */
package com.draravik.write.ui.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.draravik.base.ad.base.MMAdSplashUtils
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.base.utils.SafeUtils
import com.draravik.base.utils.ToastUtils
import com.draravik.base.view.dialog.UserAgreeDialog
import com.draravik.write.DoraApplication
import com.draravik.write.R
import com.draravik.write.ui.main.MainActivity
import com.tencent.mmkv.MMKV
import kotlin.system.exitProcess

class SplashActivity : AppCompatActivity() {

    /**
     * True only between onResume and onPause; onAdClose checks it before navigating.
     */
    private var isResume = false

    /**
     * Set when the splash ad closes while the activity is paused; onResume then navigates.
     */
    private var adClosedWhilePaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR first exists at API 23 and draws dark status bar icons;
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            val flags = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            decorView.systemUiVisibility = flags
        }
        setContentView(R.layout.activity_splash)
        if (DoraApplication.application.isUserAgree) {
            getOaid()
        } else {
            UserAgreeDialog(this) { userAgree: Boolean ->
                if (userAgree) {
                    // Saves consent, runs the application's post-consent initialisation and then
                    // continues the same startup path as an earlier agreement.
                    MMKV.defaultMMKV().encode("key_user_agree", true)
                    DoraApplication.application.initAgree()
                    getOaid()
                } else {
                    exitProcess(0)
                }
            }.show()
        }
    }

    private fun getOaid() {
        // Always stores the same fixed value, and safeCheck later sends it with the user-info
        // request.
        UserManager.saveOaid("00-00-00-00")
        safeCheck()
    }

    private fun getUserInfo(oaid: String) {
        val params = HashMap<String, String>()
        params["oaid"] = oaid
        RetrofitRequest.sendPostRequest(
            "/api/user/getUserInfo",
            params,
            object : Subscriber<UserVo>() {
                override fun onResult(t: UserVo?) {
                    // A null body is handled like a failure, and the user goes straight to
                    // MainActivity without saved info or an ad.
                    if (t == null) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    } else {
                        // User info is saved before the ad starts, so it is already stored when
                        // MainActivity opens.
                        UserManager.saveUserInfo(t)
                        showSplashAd()
                    }
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }
            })
    }

    private fun safeCheck() {
        // Both checks return early with only a toast, so on a rooted device or behind a Wi-Fi
        // proxy nothing navigates and the splash stays on screen.
        if (SafeUtils.isRoot()) {
            ToastUtils.show("此应用不支持Root手机")
            return
        }
        if (SafeUtils.isWifiProxy(this)) {
            ToastUtils.show("禁止使用网络代理")
            return
        }
        // TextUtils.isEmpty treats a null token as empty, so a user who is not logged in skips
        // both the user-info request and the ad.
        if (TextUtils.isEmpty(UserManager.getToken())) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            getUserInfo(UserManager.getOaid())
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (adClosedWhilePaused) {
            goMainPage()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    private fun showSplashAd() {
        val adView = findViewById<FrameLayout>(R.id.vg_act_splash_container)
        MMAdSplashUtils.show(
            this,
            adView,
            object : MMAdListener() {
                override fun onAdClose() {
                    // If the ad closes while the activity is paused, navigation waits for onResume.
                    if (isResume) {
                        goMainPage()
                    } else {
                        adClosedWhilePaused = true
                    }
                }

                override fun onAdError(code: Int, msg: String?) {
                    // An ad error always navigates, whatever the value of isResume.
                    goMainPage()
                }

                override fun onAdViewShow() {

                }

                override fun onAdViewClick() {

                }
            })
    }

    /**
     * Both ad callbacks use this; finish removes the splash from the back stack.
     */
    private fun goMainPage() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }

}
