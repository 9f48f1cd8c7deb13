/*
 * Tests the settings screen: profile fields with copy to clipboard, cache clearing, the logout
 * dialog, pen width and the update check. Pen width goes through a SeekBar whose value is stored
 * in MMKV and then read by the main screen's drawing view. The update check shows a dialog whose
 * button starts DownloadService. The tests run that service by hand and then check the saved file
 * and the install intent. A local HttpServer checks the downloaded bytes and the failure path.
 */
package com.draravik.write

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.draravik.base.constant.BaseConstants
import com.draravik.base.update.DownloadService
import com.draravik.base.update.UpdateManager
import com.draravik.base.update.vo.UpdateVo
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.setting.SettingActivity
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import com.tpyyes.shouxie.SecondSurfaceView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPOutputStream

class SettingTest : AppTest() {

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettingActivity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun clip(a: SettingActivity) =
        (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()

    @Test
    fun profileCopyClearLogoutAndBack() {
        // The profile fields show the stored user's name and id.
        UserManager.saveUserInfo(UserVo("0.00", 0, "", 0, "小明", "u1234", 10000))
        val set = open()
        assertEquals("小明", set.text(R.id.tv_name))
        assertEquals("u1234", set.text(R.id.tv_id))
        set.tap(R.id.tv_copy)
        assertEquals("u1234", clip(set))
        assertEquals("复制成功", toast())
        set.tap(R.id.rl_clear)
        assertEquals("缓存清理成功！", toast())
        set.tap(R.id.logout)
        // The logout dialog's copy button puts a support id on the clipboard.
        dialog().click(R.id.btn_copy)
        assertEquals("support_example", clip(set))
        set.tap(R.id.fl_back)
        assertTrue(set.isFinishing)
    }

    @Test
    fun penWidthIsStoredPreviewedAndDrawn() {
        val set = open()
        val bar = set.findViewById<SeekBar>(R.id.seekBar)
        val preview = set.findViewById<View>(R.id.tv_text)
        // The listener is called by hand because no touch events are sent: start shows the
        // preview, and stop hides it and stores the width.
        val l = shadowOf(bar).onSeekBarChangeListener
        l.onStartTrackingTouch(bar)
        assertEquals(View.VISIBLE, preview.visibility)
        bar.progress = 35
        l.onStopTrackingTouch(bar)
        assertEquals(View.GONE, preview.visibility)
        // 20 is only the default passed to decodeInt, so reading 35 proves the value was written.
        assertEquals(35, MMKV.defaultMMKV().decodeInt("key_paint_width", 20))
        // A new main screen reads the stored width into its paint stroke.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(35f, main.findViewById<SecondSurfaceView>(R.id.paintView).paint.strokeWidth)
    }

    @Test
    fun checkVersionShowsUpdateDownloadsAndInstalls() {
        val set = open()
        assertEquals("V1.0.0", set.text(R.id.tv_version))
        set.tap(R.id.rl_checkversion)
        // The wait lasts until the latest dialog is the update dialog, which is told apart by its
        // btn_update view.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_update) != null }
        assertEquals("发现新版本 V1.1.0", dialog().findViewById<TextView>(R.id.tv_version).text.toString())
        dialog().click(R.id.btn_update)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clicking update only queues a service start; the test takes it from the application
        // queue and runs it below.
        val start = app.nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        val url = start.getStringExtra("downloadUrl")!!
        // The download link is built on BASE_URL, and its last path segment names the file saved
        // in cacheDir.
        assertTrue(url, url.startsWith(BaseConstants.BASE_URL))
        // handleIntent runs the download on the test thread, after which the installer is started
        // with the APK MIME type.
        Robolectric.buildIntentService(DownloadService::class.java, start).create().handleIntent()
        assertTrue(set.cacheDir.resolve(url.substringAfterLast('/')).length() > 0)
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun downloadKeepsTheApkAsIsAndForcedFailureOffersRetry() {
        val apk = javaClass.getResourceAsStream("/demo.apk")!!.readBytes()
        // Compresses whenever the client accepts it, as many servers do; only /app.apk exists.
        val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        http.createContext("/") { ex ->
            val zip = ex.requestHeaders.getFirst("Accept-Encoding").orEmpty().contains("gzip")
            val body = if (zip) ByteArrayOutputStream().also { GZIPOutputStream(it).use { z -> z.write(apk) } }.toByteArray() else apk
            if (zip) ex.responseHeaders.add("Content-Encoding", "gzip")
            // Any path other than /app.apk gets a 404, with the APK body still sent.
            ex.sendResponseHeaders(if (ex.requestURI.path == "/app.apk") 200 else 404, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        // Port 0 asks the system for a free port, and the port actually used is read back here.
        val base = "http://localhost:${http.address.port}"
        try {
            val set = open()
            val run = { i: Intent -> Robolectric.buildIntentService(DownloadService::class.java, i).create().handleIntent() }
            run(Intent().putExtra("downloadUrl", "$base/app.apk"))
            // The file is saved under the URL's last segment and must equal the raw APK bytes.
            assertArrayEquals(apk, set.cacheDir.resolve("app.apk").readBytes())

            // gone.apk gets a 404, so this download fails, and the dialog's button then changes to
            // the retry label.
            val vo = """{"versionNum":"9","downloadLink":"$base/gone.apk","isForce":1}"""
            UpdateManager(set).showUpdateDialog(Gson().fromJson(vo, UpdateVo::class.java))
            dialog().click(R.id.btn_update)
            run(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
            waitUntil { dialog().findViewById<TextView>(R.id.btn_update).text == "下载失败，点击重试" }
        } finally {
            http.stop(0)
        }
    }
}
