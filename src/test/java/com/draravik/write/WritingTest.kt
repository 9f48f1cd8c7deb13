/*
 * Drives the writing screen under Robolectric, with MainActivity, its model and its dialogs as the
 * app builds them. Each test launches the screen, optionally with a character stored under
 * key_word first, and waits until the change control is visible and the new-user reward dialog has
 * appeared. Writing is simulated by touch events on paintView followed by the commit button, and
 * the verdict is the type of the next dialog shown. Answers come from other threads, so every
 * check on them goes through AppTest's waitUntil, which idles the main looper.
 */
package com.draravik.write

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.draravik.write.hw.HwHandlerUtils
import com.draravik.write.ui.dialog.NewUserRewardDialog
import com.draravik.write.ui.dialog.PassJustDialog
import com.draravik.write.ui.dialog.PassScoreDialog
import com.draravik.write.ui.dialog.UnPassDialog
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.main.MainModel
import com.draravik.write.ui.main.vo.PassVo
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WritingTest : AppTest() {

    /**
     * The word is stored before the activity is built so that the screen starts on it. The wait
     * settles loading and the reward dialog, so later dialog counts start from a fixed state.
     */
    private fun launch(word: String? = null): MainActivity {
        word?.let { MMKV.defaultMMKV().encode("key_word", it) }
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { a.findViewById<View>(R.id.ll_change).visibility == View.VISIBLE &&
            ShadowDialog.getShownDialogs().any { it is NewUserRewardDialog } }
        return a
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Draws one horizontal line across the surface, then commits and waits for the verdict. */
    private fun MainActivity.write(draw: Boolean = true, rewrite: Boolean = false): android.app.Dialog {
        val v = findViewById<View>(R.id.paintView)
        if (draw) {
            // The stroke runs at mid-height from 10% to 90% of the width. For example, a view 1000
            // px wide gets points at 100, 500 and 900.
            val w = v.width.toFloat(); val y = v.height / 2f
            listOf(MotionEvent.ACTION_DOWN to .1f, MotionEvent.ACTION_MOVE to .5f, MotionEvent.ACTION_UP to .9f)
                .forEach { (act, x) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, w * x, y, 0)) }
        }
        if (rewrite) findViewById<View>(R.id.btn_rewrite).performClick()
        // Counting the shown dialogs first lets the wait tell a new verdict from dialogs already
        // listed; dialog() then returns the newest one.
        val before = ShadowDialog.getShownDialogs().size
        findViewById<View>(R.id.btn_commit).performClick()
        waitUntil { ShadowDialog.getShownDialogs().size > before }
        return dialog()
    }

    /**
     * Compares icons by the resource id the drawable was created from.
     */
    private fun MainActivity.icon() = shadowOf((findViewById<ImageView>(R.id.iv_change)).drawable).createdFromResId

    @Test
    fun passingTheCharacterClearsAndGivesAKeptNewOne() {
        val a = launch("一")
        assertEquals("一", a.text(R.id.tv_text))
        assertTrue(a.write() is PassJustDialog)
        dialog().click(R.id.btn_normal)
        val next = a.text(R.id.tv_text)
        assertNotEquals("一", next)
        // Committing without drawing must give the no-text verdict, which shows that passing
        // cleared the drawing.
        assertEquals("未识别到文字", (a.write(draw = false) as UnPassDialog).findViewById<TextView>(R.id.tv_un).text)
        // A freshly built activity must show the same new character, so that character was stored.
        assertEquals(next, Robolectric.buildActivity(MainActivity::class.java).setup().get().text(R.id.tv_text))
    }

    @Test
    fun rewriteClearsTheDrawing() {
        val d = launch("一").write(rewrite = true)
        assertEquals("未识别到文字", d.findViewById<TextView>(R.id.tv_un).text)
    }

    @Test
    fun changeIsFreeFirstThenAfterAVideo() {
        // Consent starts AdManager, which the paid change needs to play its video.
        agree()
        val a = launch()
        assertEquals(R.mipmap.icon_change, a.icon())
        val w1 = a.text(R.id.tv_text)
        a.findViewById<View>(R.id.ll_change).performClick()
        waitUntil { a.text(R.id.tv_text) != w1 && a.icon() == R.mipmap.icon_video_red }
        val w2 = a.text(R.id.tv_text)
        a.findViewById<View>(R.id.ll_change).performClick()
        // Once the icon has turned to the video icon, a tap alone must not change the character;
        // only a watched ad does.
        assertEquals(w2, a.text(R.id.tv_text))
        watchAd()
        waitUntil { a.text(R.id.tv_text) != w2 }
        assertEquals(a.text(R.id.tv_text), MMKV.defaultMMKV().decodeString("key_word", ""))
    }

    @Test
    fun backTwiceWithinASecondLeaves() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.onBackPressed()
        assertEquals("再按一次退出应用", toast())
        assertFalse(a.isFinishing)
        a.curTime -= 1500 // the first press was over a second ago: it counts as a first press again
        a.onBackPressed()
        assertFalse(a.isFinishing)
        // A third press straight after the second falls within a second of it, so the screen
        // finishes.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun writeCoinPaysAndScoreDialogOffersFlaggedClaims() {
        val a = launch()
        val m = ViewModelProvider(a).get(MainModel::class.java)
        m.getWriteCoin(false, 90, 9)
        waitUntil { m.upDataUserInfo.value?.goldCoins == 9 && m.showRewardDialog.value == "9" }
        m.getWriteCoin(true, 90, 27)
        // Payments add up: 9 then 27 must leave a balance of 36.
        waitUntil { m.upDataUserInfo.value?.goldCoins == 36 && m.showRewardDialog.value == "27" }

        var got: Pair<Boolean, Int>? = null
        // Each PassVo is paired with the only claim button expected to be visible; the other must
        // be GONE.
        for ((vo, btn) in listOf(PassVo(9, 1, 0, 3) to R.id.btn_normal_get, PassVo(9, 0, 1, 3) to R.id.btn_video_get)) {
            val d = PassScoreDialog(a, 95, vo) { v, n -> got = v to n }.apply { show() }
            assertEquals("95", d.findViewById<TextView>(R.id.tv_score).text)
            assertEquals("9", d.findViewById<TextView>(R.id.tv_gold).text)
            val other = if (btn == R.id.btn_normal_get) R.id.btn_video_get else R.id.btn_normal_get
            assertEquals(View.GONE, d.findViewById<View>(other).visibility)
            d.click(btn)
            assertFalse(d.isShowing)
        }
        // got keeps only the last click, the video claim, which must report true with 3.
        assertEquals(true to 3, got)
    }

    @Test
    fun candidatesAreScoredByPosition() {
        val a = launch("一")
        @Suppress("UNCHECKED_CAST")
        val cb = HwHandlerUtils::class.java.getDeclaredField("hwCallBack").apply { isAccessible = true }
            .get(HwHandlerUtils.getInstance()) as (Array<String>?) -> Unit
        // Feeds the candidates straight into the recognizer callback, bypassing the drawing, and
        // expects a fail dialog.
        fun unPass(c: Array<String>?): UnPassDialog { cb(c); return dialog() as UnPassDialog }
        for (c in listOf<Array<String>?>(null, emptyArray()))
            assertEquals("未识别到文字", unPass(c).findViewById<TextView>(R.id.tv_un).text)
        // Scores vary randomly within each band, so the bands are checked 30 times.
        repeat(30) {
            val miss = unPass(arrayOf("二", "三")).score
            assertTrue("$miss", miss in 10..20)
            assertEquals("评分$miss 请继续努力", dialog().findViewById<TextView>(R.id.tv_un).text)
            // The target in sixth place still fails, but with a score in 20..30.
            assertTrue(unPass(Array(6) { if (it == 5) "一" else "二" }).score in 20..30)
            for (i in 0..4) {
                cb(Array(i + 1) { if (it == i) "一" else "二" })
                val s = (dialog() as PassJustDialog).score
                // The target at index i passes with a score in 90−10i..100−10i; for example, i = 2
                // must score 70..80.
                assertTrue("$i:$s", s in 90 - 10 * i..100 - 10 * i)
            }
        }
    }
}
