/*
 * Tests the withdraw screen with 3000 coins credited through MainModel's new-user reward. The
 * screen loads five options and shows the balance and a yuan estimate. The selected option decides
 * whether the rule shows a video icon or a progress bar. A withdrawal needs an ad first. A second
 * screen opened earlier still offers a spent option, which the server refuses, and the first
 * screen refuses it itself once the balance is zero.
 */
package com.draravik.write

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draravik.write.ui.dialog.WithDrawSuccessDialog
import com.draravik.write.ui.main.MainModel
import com.draravik.write.ui.withdraw.WithDrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class WithDrawTest : AppTest() {

    /** Pays the new-user reward (3000 coins) through the app. */
    private fun newUserReward() {
        val m = MainModel()
        m.getNewUserReward()
        waitUntil { m.upDataUserInfo.value != null }
    }

    private fun open(): WithDrawActivity {
        val a = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        // The screen is ready once all five options are bound and the estimate text is filled.
        waitUntil { a.grid().childCount == 5 && a.text(R.id.tv_rmb).isNotEmpty() }
        return a
    }

    private fun WithDrawActivity.grid() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun WithDrawActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun WithDrawActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun WithDrawActivity.withdraw() = findViewById<View>(R.id.rl_withdraw_btn).performClick()

    @Test
    fun showsBalanceEstimateAndSelectedOptionDetails() {
        newUserReward()
        val a = open()
        val options = a.drawModel.drawList.value!!
        assertEquals("3000", a.text(R.id.tv_money))
        // The 3000 coins show as about 0.3 yuan.
        assertEquals("≈0.3元", a.text(R.id.tv_rmb))
        assertTrue(a.grid().getChildAt(0).isSelected)
        assertEquals(options[0].taskDesc, a.text(R.id.tv_rule))
        assertTrue(a.shown(R.id.iv_video))
        assertFalse(a.shown(R.id.rl_progress))

        a.grid().getChildAt(1).performClick()
        assertFalse(a.grid().getChildAt(0).isSelected)
        assertEquals(options[1].taskDesc, a.text(R.id.tv_rule))
        assertEquals("0/10", a.text(R.id.tv_progress))
        assertTrue(a.shown(R.id.rl_progress))
        assertFalse(a.shown(R.id.iv_video))
    }

    @Test
    fun withdrawAfterAdSucceedsStaleScreenFailsAndUsedOptionIsRefused() {
        agree()
        newUserReward()
        val a = open()
        // Both screens are opened before any withdrawal, so stale still shows the option as
        // available.
        val stale = open()

        a.withdraw()
        watchAd()
        waitUntil { ShadowDialog.getShownDialogs().any { it is WithDrawSuccessDialog && it.isShowing } }
        // The withdrawal spends all 3000 coins.
        waitUntil { a.text(R.id.tv_money) == "0" }

        // the other screen still offers the option; the server now refuses it
        stale.withdraw()
        watchAd()
        waitUntil { toast() == "提现失败" }

        a.withdraw()
        // This refusal toast comes right after the click, with no ad shown.
        assertEquals("未满足提现条件", toast())
    }

    @Test
    fun failedListEndsLoading() {
        server.stop()
        Robolectric.buildActivity(WithDrawActivity::class.java).setup()
        // The loading dialog is dismissed even when the list request fails.
        waitUntil { !dialog().isShowing }
    }

    @Test
    fun estimateTruncatesToTwoDigits() {
        val a = Robolectric.buildActivity(WithDrawActivity::class.java).get()
        // The estimate truncates rather than rounds, so 1.239 gives 1.23, and trailing zeros are
        // dropped, so 2.5 stays 2.5 and 3.0 gives 3.
        assertEquals(listOf("1.23", "2.5", "3"), listOf(1.239, 2.5, 3.0).map { a.getNoMoreThanTwoDigits(it) })
    }
}
