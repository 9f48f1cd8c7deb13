/*
 * Drives the main screen's coin balance and the reward flows that feed it, checking the figure in
 * tv_money after each payout. Helpers idle the main looper in small steps so the count animation
 * can settle. launch() agrees and starts MainActivity. earn() credits coins through a separate
 * MainModel, so the screen only learns of them from a Bus event or from a return from another
 * activity. SuperGoldHelper keeps static state across tests, so the super-coin tests reset it
 * first; its dialog then moves from status 0 to 3 as the ad is watched, an APK appears, is
 * installed and is opened.
 */
package com.draravik.write

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.draravik.base.ad.cvr.SuperGoldHelper
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.base.view.dialog.GoldRewardDialog
import com.draravik.base.view.dialog.SuperGoldDialog
import com.draravik.write.ui.dialog.NewUserRewardDialog
import com.draravik.write.ui.dialog.SignDialog
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.main.MainModel
import com.eightbitlab.rxbus.Bus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class CoinsTest : AppTest() {

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so posted animation
     * frames and delayed tasks run without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits, letting the count animation run, until the balance reads [coins]. */
    private fun Activity.balance(coins: Int) = waitUntil { idle(20); text(R.id.tv_money) == "$coins" }

    /** MainActivity, once the new-user offer every fresh server user gets is up. */
    private fun launch() = run { agree(); Robolectric.buildActivity(MainActivity::class.java).setup() }
        .also { waitUntil { ShadowDialog.getLatestDialog() is NewUserRewardDialog } }

    /** Pays score/10 coins on the server through the app's write-coin call, beside the screen. */
    private fun earn(score: Int) = MainModel().run {
        // The amounts follow the doc comment's score/10 rule: earn(50) adds 5 coins and earn(100)
        // adds 10, which the balance checks below rely on.
        getWriteCoin(false, score, 0)
        // Waiting for the model's reply puts the credit before the Bus event or screen return that
        // follows, so the next refresh reads the new total.
        waitUntil { upDataUserInfo.value != null }
    }

    /**
     * Puts the named APK in the folder that CvrApkTest shows is listed under PLAT_GDT, where
     * SuperGoldHelper's APK lookup finds it.
     */
    private fun apk(a: Activity, name: String) = download(File(a.externalCacheDir, "com_qq_e_download/apk"), name)

    // Static state survives tests; a dialog left "showing" by another test would be reused.
    private fun resetSuper() = SuperGoldHelper.run { resetTask(); superDialog = null }

    @Test
    fun balanceFromStoredUserThenServerThenBusAndReturn() {
        // A stored user with 500 coins; the server's own user for this test starts at 0, so a 500
        // on screen can only come from storage.
        UserManager.saveUserInfo(UserVo("0.05", 500, "", 0, "u", "1", 10000))
        // While the test holds the stand-in's lock it answers nothing, so only the stored user shows.
        val a = synchronized(server) {
            agree()
            // idle(1000) runs the count animation to its end while the server is still held
            // silent.
            Robolectric.buildActivity(MainActivity::class.java).setup().get()
                .also { idle(1000); assertEquals("500", it.text(R.id.tv_money)) }
        }
        // Once the lock is released the server's reply replaces the stored balance, giving 0
        // coins.
        a.balance(0)
        earn(50)
        // Bus event 1 makes the screen fetch the user again: 0 + 50/10 = 5.
        Bus.send(1)
        a.balance(5)
        earn(100)
        // The withdraw entry starts another activity; returning RESULT_OK from it triggers another
        // fetch, which reads 5 + 100/10 = 15.
        a.findViewById<View>(R.id.ll_withdraw).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, null)
        a.balance(15)
    }

    @Test
    fun destroyedScreenNoLongerRefreshesOnBus() {
        agree()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val model = c.get().mainModel
        waitUntil { model.upDataUserInfo.value != null }
        // After destroy, the screen's model must no longer fetch when a Bus event arrives.
        c.destroy()
        var refreshes = 0
        model.upDataUserInfo.observeForever { refreshes++ } // the current value comes at once
        Bus.send(1)
        earn(0) // a later answer; the old screen's would have come first
        // The real sleep lets network threads answer; idle(0) then runs their posted results on
        // the main looper.
        Thread.sleep(300)
        idle(0)
        // One means only the replay at observe time arrived; a Bus-driven refresh from the
        // destroyed screen would have made it two.
        assertEquals(1, refreshes)
    }

    @Test
    fun floatingCoinPaysAfterAdThenReloadsWithoutIt() {
        val a = launch().get()
        val coins = listOf(R.id.tv_coin_1, R.id.tv_coin_2, R.id.tv_coin_3).map { a.findViewById<TextView>(it) }
        // The three floating coins become visible once the home coin list has loaded.
        waitUntil { coins.all { it.visibility == View.VISIBLE } }
        // These are the coin values before the claim; after the first is paid, the list reloads
        // with the other two moved forward.
        val (x, y, z) = coins.map { it.text.toString() }
        coins[0].performClick()
        watchAd()
        waitUntil { dialog() is GoldRewardDialog }
        assertEquals(x, dialog().findViewById<TextView>(R.id.tv_gold).text.toString())
        // The dialog amount equals the tapped coin's label, and the balance rises from 0 by that
        // amount.
        a.balance(x.toInt())
        assertEquals(View.INVISIBLE, coins[0].visibility)
        // After ten seconds of looper time the coin row reloads without the paid coin, so y and z
        // fill the first two slots.
        idle(10000)
        waitUntil { coins[0].visibility == View.VISIBLE }
        assertEquals(listOf(y, z), coins.take(2).map { it.text.toString() })
    }

    @Test
    fun signInPaysAfterAdAndHidesIcon() {
        val a = launch().get()
        val sign = a.findViewById<View>(R.id.iv_sign)
        waitUntil { sign.visibility == View.VISIBLE }
        // Signing in goes through the dialog's claim button and then an ad; the 100 paid matches
        // the sign-in payout seen in NetworkTest.
        sign.performClick()
        (dialog() as SignDialog).click(R.id.rl_get)
        watchAd()
        waitUntil { dialog() is GoldRewardDialog }
        assertEquals("100", dialog().findViewById<TextView>(R.id.tv_gold).text.toString())
        a.balance(100)
        assertEquals(View.INVISIBLE, sign.visibility)
    }

    @Test
    fun newUserRewardOfferedOncePaidAfterAd() {
        val a = launch().get()
        // The offer that launch() waited for; it shows 3000 before any claim.
        val offer = dialog()
        assertEquals("3000", offer.findViewById<TextView>(R.id.tv_gold).text.toString())
        earn(50)
        Bus.send(1) // a refresh while still new must not offer again
        a.balance(5)
        offer.click(R.id.rl_get)
        watchAd()
        // Claiming after the ad adds 3000 to the 5 coins already earned.
        a.balance(3005)
        // Only offers whose context wraps this activity are counted, because ShadowDialog's shown
        // list can also hold dialogs from other activities; a count of one means the Bus refresh
        // showed no second offer.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is NewUserRewardDialog && (it.context as ContextWrapper).baseContext === a })
    }

    @Test
    fun superCoinsStepThroughInstallOpenAndClaim() {
        resetSuper()
        val c = launch()
        val a = c.get()
        val icon = a.findViewById<View>(R.id.iv_superTask)
        // Once the task is set up, the icon's tag carries the super-coin amount, 300 here.
        waitUntil { icon.tag == 300 }
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        // Gold is set to 350 and the dialog is shown again at status 0, yet the final balance is
        // 300, so the payout uses the amount the task started with rather than this field.
        SuperGoldHelper.gold = "350"
        SuperGoldHelper.showDialog(a, 0) // the open dialog now shows another amount
        (dialog() as SuperGoldDialog).run { assertEquals(0, status); click(R.id.btn_video) }
        assertEquals("350", SuperGoldHelper.gold)
        // Watching the ad with a tap begins the task; the APK placed next then stands for the
        // downloaded app.
        watchAd(tap = true)
        apk(a, "demo.apk")
        // Each resume re-checks the task; the dialog must show the given status and button label,
        // and its button is then tapped to move on.
        fun step(status: Int, label: String) {
            c.pause().resume()
            val d = dialog() as SuperGoldDialog
            assertEquals(status, d.status)
            assertEquals(label, d.text(R.id.btn_normal))
            d.click(R.id.btn_normal)
        }
        // Status 1 asks for an install; its tap starts the package installer through ACTION_VIEW.
        step(1, "立即安装")
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        c.pause().resume() // not installed yet: stays at install
        assertEquals(1, (dialog() as SuperGoldDialog).status)
        // Once the package is installed, resume moves to status 2 (open) and then to status 3
        // (claim), whose tap pays 300.
        installDemo()
        step(2, "立即试玩")
        step(3, "开心收下")
        a.balance(300)
    }

    @Test
    fun superResumeNeedsBeginningAndApkAndOpensInstalledApkAtOnce() {
        resetSuper()
        agree()
        // A plain Activity is enough here, because SuperGoldHelper is driven directly without the
        // main screen.
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        SuperGoldHelper.showVideo(a, "300")
        watchAd(tap = true)
        SuperGoldHelper.onResume(a) // begun, no APKs: nothing
        assertFalse(dialog().isShowing)
        apk(a, "old.apk")
        SuperGoldHelper.showVideo(a, "300")
        watchAd(tap = true) // snapshot: old.apk
        // An APK that appears after the snapshot is the one onResume picks.
        apk(a, "new.apk")
        installDemo()
        SuperGoldHelper.onResume(a) // the new APK, already installed: straight to open
        assertEquals(2, (dialog() as SuperGoldDialog).status)
        assertTrue(SuperGoldHelper.mApkInfo!!.apkPath.endsWith("new.apk"))
        dialog().dismiss()
        SuperGoldHelper.resetTask()
        SuperGoldHelper.onResume(a) // not begun: nothing, though APKs are there
        assertFalse(dialog().isShowing)
    }
}
