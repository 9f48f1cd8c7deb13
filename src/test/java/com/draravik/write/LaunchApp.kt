/*
 * Runs the real start-up path by hand: it resolves the launcher intent, builds that activity,
 * accepts its latest dialog and then builds whatever activity was started next. It then polls the
 * main looper until UserManager holds a user or ten seconds pass, and idles two more seconds so
 * the screen can settle. Finally it prints the character and coin texts; it asserts nothing.
 */
package com.draravik.write

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.draravik.base.user.UserManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app as Android's launcher does, with Robolectric as its host, against the API server
 * stand-in already running (`java stubs/server/ApiServer.java`), and prints what the screens show.
 * Not part of the test run: `mvn -B -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<DoraApplication>()
        // The launcher intent may name no component, which is why start() falls back to resolving
        // it.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = start(launcher)
        val dialog = ShadowDialog.getLatestDialog()
        println("[${splash.javaClass.simpleName}] " + dialog.findViewById<TextView>(R.id.tv_content).text)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        val next = shadowOf(splash).nextStartedActivity
        val main = start(next)
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        // Real sleeps let network threads answer, and looper.idle() then runs their posted
        // callbacks; the loop ends when a user appears or the deadline passes.
        while (UserManager.getUserInfo() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            looper.idle()
        }
        looper.idleFor(Duration.ofSeconds(2))
        println("[${main.javaClass.simpleName}] 目标字 ${main.findViewById<TextView>(R.id.tv_text).text}  金币 " +
                main.findViewById<TextView>(R.id.tv_money).text)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val name = intent.component?.className ?: ApplicationProvider.getApplicationContext<DoraApplication>()
            .packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // The intent is passed on so the built activity sees the same action and extras as in a
        // real start.
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }
}
