/*
 * Covers the splash screen's paths once the agreement is given. Without a token it stores an OAID
 * and goes straight to MainActivity. Behind a JVM HTTP proxy it shows a toast and stops. With a
 * token it fetches the user and shows a splash ad, whose close button leads on. The close view is
 * found as android.R.id.button2 inside the ad container, and a close made while paused only takes
 * effect on resume.
 */
package com.draravik.write

import android.view.View
import android.widget.FrameLayout
import com.draravik.base.user.UserManager
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.splash.SplashActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Gives null when nothing was started, otherwise the started class name.
     */
    private fun next(a: SplashActivity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Gives null until the ad has been added to the container, which is the condition withAd waits
     * on.
     */
    private fun close(a: SplashActivity) =
        a.findViewById<FrameLayout>(R.id.vg_act_splash_container).findViewById<View>(android.R.id.button2)

    /** A launch with a token, once the splash ad is up. */
    private fun withAd(): ActivityController<SplashActivity> {
        agree()
        UserManager.saveToken("token")
        return Robolectric.buildActivity(SplashActivity::class.java).setup()
            .also { c -> waitUntil { close(c.get()) != null } }
    }

    @Test
    fun laterLaunchSkipsDialogStoresOaidAndOpensMain() {
        agree()
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("00-00-00-00", UserManager.getOaid())
        assertEquals(MainActivity::class.java.name, next(splash))
    }

    @Test
    fun wifiProxyStopsWithToast() {
        agree()
        // Setting the JVM proxy properties is enough to trigger the refusal; they are cleared in
        // finally so that later tests see no proxy.
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", "1")
        try {
            val splash = launch()
            assertEquals("禁止使用网络代理", toast())
            assertNull(next(splash))
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun tokenFetchesUserShowsSplashAdThenMain() {
        val splash = withAd().get()
        assertNotNull(UserManager.getUserInfo())
        // While the ad is showing, nothing else has been started.
        assertNull(next(splash))
        close(splash).performClick()
        assertEquals(MainActivity::class.java.name, next(splash))
    }

    @Test
    fun adClosedWhilePausedOpensMainOnResume() {
        val c = withAd().pause()
        close(c.get()).performClick()
        assertNull(next(c.get()))
        // The pending move to the main screen runs only on resume.
        c.resume()
        assertEquals(MainActivity::class.java.name, next(c.get()))
    }
}
