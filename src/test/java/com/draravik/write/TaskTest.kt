/*
 * Checks the task list screen. Rows come from the server, an install row is added only when an
 * uninstalled APK sits in the download folder, and an empty view shows if the list fails to load.
 * Video tasks pay after an ad, the click task pays only when the ad is tapped, and the install
 * task pays on return once the package is installed. The controller and model are lazy, so each
 * test builds one screen and reads the same TaskModel that the screen uses.
 */
package com.draravik.write

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draravik.base.view.dialog.GoldRewardDialog
import com.draravik.write.ui.task.TaskActivity
import com.draravik.write.ui.task.TaskModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class TaskTest : AppTest() {
    private val ctl by lazy { Robolectric.buildActivity(TaskActivity::class.java) }
    /**
     * ViewModelProvider on the same activity returns the instance the screen holds, so the test
     * sees the screen's LiveData.
     */
    private val model by lazy { ViewModelProvider(ctl.get())[TaskModel::class.java] }

    /** Opens the task screen, optionally with /demo.apk downloaded (not installed), and waits for the rows. */
    private fun open(apk: Boolean, rows: Int) {
        if (apk) download(File(DoraApplication.application.getExternalFilesDir(null), "Download"))
        ctl.setup()
        // There are two server tasks, plus one more when the APK is pending.
        waitUntil { list().childCount == rows }
    }

    private fun list() = ctl.get().findViewById<RecyclerView>(R.id.recyclerView)

    private fun row(i: Int): View = list().getChildAt(i)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Matching both the amount and the showing state keeps an earlier reward dialog from
     * satisfying the wait.
     */
    private fun reward(coins: String) = waitUntil { (dialog() as? GoldRewardDialog)?.gold == coins && dialog().isShowing }

    @Test
    fun listShowsServerTasksWithPendingInstallElseEmptyView() {
        open(apk = true, rows = 3)
        assertEquals(listOf("看视频领金币", "看视频并点击", "安装应用领金币"), (0..2).map { row(it).text(R.id.tv_title) })
        assertEquals("+50", row(0).text(R.id.tv_coin_num))
        assertEquals("com.example.demo", model.taskList.value!![2].packageName)
        assertEquals(View.GONE, ctl.get().findViewById<View>(R.id.emptyLayout).visibility)

        // With the server stopped, a fresh screen gets no list and shows the empty view.
        server.stop()
        val empty = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        waitUntil { empty.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE }
    }

    @Test
    fun videoTasksPayAfterAdAndClickTaskOnlyWhenAdTapped() {
        agree()
        open(apk = false, rows = 2)
        row(1).performClick()
        watchAd()
        // An untapped ad on the click task pays nothing and shows a toast instead.
        assertEquals("任务未完成~", toast())

        row(1).performClick()
        watchAd(tap = true)
        reward("100")
        row(0).performClick()
        watchAd()
        reward("50")
        // remainNum counts down after each payment; row 0 reaches 4 after its single payment.
        waitUntil { model.taskList.value!![0].remainNum == 4 }
        // the untapped ad paid nothing: the click task was paid once
        assertEquals(2, model.taskList.value!![1].remainNum)
    }

    @Test
    fun installTaskOpensInstallerAndPaysOnReturnOnceInstalled() {
        open(apk = true, rows = 3)
        row(2).performClick()
        val install = shadowOf(ctl.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        installDemo()
        // Pause and then resume make the screen check whether the package is now installed, and it
        // pays 200.
        ctl.pause().resume()
        reward("200")
    }
}
