/*
 * Follows a first launch from start to finish. The splash screen shows the agreement dialog;
 * agreeing sets isUserAgree, starts MainActivity and finishes the splash. The main screen, built
 * from that intent, then shows a single CJK ideograph as the character to write.
 */
package com.draravik.write

import android.widget.TextView
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun firstLaunchAgreesAndReachesMainScreenWithCharacter() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(dialog().isShowing)
        dialog().click(R.id.tv_agree)

        assertTrue(DoraApplication.application.isUserAgree)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val word = main.findViewById<TextView>(R.id.tv_text).text.toString()
        // The range is the CJK Unified Ideographs block; the word itself is passed as the failure
        // message.
        assertTrue(word, word.length == 1 && word[0] in '\u4e00'..'\u9fff')
    }
}
