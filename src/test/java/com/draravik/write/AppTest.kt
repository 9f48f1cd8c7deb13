package com.draravik.write

import android.app.Dialog
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import apiserver.ApiServer
import com.draravik.base.constant.BaseConstants
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

/**
 * Runs each test against a fresh API server stand-in on the app's port (BaseConstants).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(URI(BaseConstants.BASE_URL).port)
        // FileProvider caches its roots statically, and each test has other folders.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until cond holds: answers come from other threads. */
    fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Consent given, as the agreement dialog stores it. */
    fun agree() {
        MMKV.defaultMMKV().encode("key_user_agree", true)
        DoraApplication.application.initAgree()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Puts the test APK (package com.example.demo, not installed) into a download folder. */
    fun download(dir: File, name: String = "demo.apk") =
        File(dir.apply { mkdirs() }, name).writeBytes(javaClass.getResourceAsStream("/demo.apk")!!.readBytes())

    /** Installs the test APK's package. */
    fun installDemo() = shadowOf(DoraApplication.application.packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.example.demo" })

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** The ad stand-in's latest ad: optionally tapped, then closed. */
    fun watchAd(tap: Boolean = false) {
        waitUntil { dialog().isShowing && dialog().findViewById<View>(android.R.id.button2) != null }
        val ad = dialog()
        if (tap) ad.click(android.R.id.button1)
        ad.click(android.R.id.button2)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
