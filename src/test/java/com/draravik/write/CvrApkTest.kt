/*
 * Checks CvrApkUtils against two download folders, one per ad platform: com_qq_e_download/apk
 * under the external cache for PLAT_GDT, and Download under external files for PLAT_CSJ. It lists
 * only .apk files, reads each file's package name and filters out installed packages. It also
 * opens an installed app through its launcher activity, and deletes either a single file or a
 * platform's whole folder.
 */
package com.draravik.write

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.draravik.base.ad.cvr.CvrApkUtils
import com.draravik.base.ad.cvr.CvrPlatform
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class CvrApkTest : AppTest() {

    @Test
    fun listsFiltersDeletesAndOpensDownloadedApks() {
        val ctx = RuntimeEnvironment.getApplication()
        val gdt = File(ctx.externalCacheDir, "com_qq_e_download/apk")
        val csj = File(ctx.getExternalFilesDir(null), "Download")
        // Missing folders and empty folders both give an empty list rather than an error.
        assertTrue(CvrApkUtils.getAllApkInfos(ctx).isEmpty())
        gdt.mkdirs(); csj.mkdirs()
        assertTrue(CvrApkUtils.getAllApkInfos(ctx).isEmpty())

        download(gdt, "g.apk")
        download(csj, "c.apk")
        File(csj, "note.txt").writeText("x")
        val all = CvrApkUtils.getAllApkInfos(ctx)
        // The CSJ folder is listed before the GDT one, and note.txt is left out.
        assertEquals(listOf(File(csj, "c.apk").path, File(gdt, "g.apk").path), all.map { it.apkPath })
        assertEquals(setOf("com.example.demo"), all.map { it.apkPackageName }.toSet())
        assertEquals(listOf(CvrPlatform.PLAT_CSJ, CvrPlatform.PLAT_GDT), all.map { it.platform })
        assertEquals(2, CvrApkUtils.getUnInstalledApkInfos(ctx).size)

        val pm = shadowOf(ctx.packageManager)
        // Before install, openApp starts nothing and shows no toast.
        CvrApkUtils.openApp(ctx, "com.example.demo")
        assertNull(shadowOf(ctx).nextStartedActivity)
        assertNull(toast())
        installDemo()
        assertTrue(CvrApkUtils.getUnInstalledApkInfos(ctx).isEmpty())
        val main = ComponentName("com.example.demo", "com.example.demo.Main")
        // openApp starts the activity resolved for MAIN with the LAUNCHER category, so one is
        // registered for the package here.
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        CvrApkUtils.openApp(ctx, "com.example.demo")
        assertEquals(main, shadowOf(ctx).nextStartedActivity.component)
        assertEquals("试玩10秒可领取奖励", toast())

        // delete(info) removes a single file, while delete(ctx, platform) removes that platform's
        // whole directory.
        CvrApkUtils.delete(all[0])
        assertEquals(listOf(File(gdt, "g.apk").path), CvrApkUtils.getAllApkInfos(ctx).map { it.apkPath })
        CvrApkUtils.delete(ctx, CvrPlatform.PLAT_GDT)
        assertFalse(gdt.exists())
        CvrApkUtils.delete(ctx, CvrPlatform.PLAT_CSJ)
        assertFalse(csj.exists())
    }
}
