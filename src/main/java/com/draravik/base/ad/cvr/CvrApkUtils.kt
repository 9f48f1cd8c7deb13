/*
 * Finds APK files in the GDT and CSJ ad download folders on external storage, turns each into a
 * CvrApkInfo through CvrFileUtils, and offers filtering, deletion and launching of the matching
 * apps. getGDT and getCSJNew each scan one fixed folder. getAllApkInfos joins their results, and
 * getUnInstalledApkInfos keeps only the entries not yet installed. installingPackage is shared
 * state that onResume clears.
 */
package com.draravik.base.ad.cvr

import android.content.Context
import com.draravik.base.utils.ToastUtils
import java.io.File

object CvrApkUtils {
    const val PATH_GDT = "com_qq_e_download"//广点通载的默认缓存目录
    const val PATH_CSJ_NEW = "Download"

    /**
     * Set outside this object; the next onResume call clears it, whatever package it held.
     */
    var installingPackage: String? = null

    fun getGDT(context: Context): List<CvrApkInfo> {
        val list = arrayListOf<CvrApkInfo>()
        val gdtFilePath =
            File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
        if (gdtFilePath.exists()) {
            // A missing folder or a null or empty listing yields an empty list; files for which
            // getApkInfoByFile returns null are skipped.
            CvrFileUtils.getDirAllApks(gdtFilePath)?.let {
                if (it.isNotEmpty()) {
                    it.forEach { file ->
                        CvrFileUtils.getApkInfoByFile(context, file)?.let {
                            it.platform=CvrPlatform.PLAT_GDT
                            list.add(it)
                        }
                    }
                }
            }
        }
        return list
    }

    fun getCSJNew(context: Context): List<CvrApkInfo> {
        val list = arrayListOf<CvrApkInfo>()
        val csjFilePath =
            File(context.getExternalFilesDir(null), PATH_CSJ_NEW)
        if (csjFilePath.exists()) {
            CvrFileUtils.getDirAllApks(csjFilePath)?.let {
                if (it.isNotEmpty()) {
                    it.forEach { file ->
                        CvrFileUtils.getApkInfoByFile(context, file)?.let {
                            it.platform=CvrPlatform.PLAT_CSJ
                            list.add(it)
                        }
                    }
                }
            }
        }
        return list
    }

    fun getAllApkInfos(context: Context): List<CvrApkInfo> {
        val list = arrayListOf<CvrApkInfo>()
        // CSJ entries come first, then GDT; the same APK found in both folders would appear twice.
        list.addAll(getCSJNew(context))
        list.addAll(getGDT(context))
        return list
    }

    fun getUnInstalledApkInfos(context: Context): List<CvrApkInfo> {
        val list = arrayListOf<CvrApkInfo>()
        val apkInfos = CvrApkUtils.getAllApkInfos(context)
        if (apkInfos.isNotEmpty()) {
            apkInfos.forEach {
                if (!it.isInstalled) {
                    list.add(it)
                }
            }
        }
        return list
    }

    fun onResume(context: Context) {
        //清空 安装的临时包
        if (!installingPackage.isNullOrEmpty()) {
            installingPackage = null
        }
    }

    /**
     * Removes just the file at apkPath; a null info does nothing.
     */
    fun delete(apkInfo: CvrApkInfo?) {
        apkInfo?.let {
            CvrFileUtils.deleteFile(File(it.apkPath))
        }
    }

    /**
     * Deletes the whole download folder for the platform, not a single APK; any other platform
     * value leaves the disk untouched.
     */
    fun delete(context: Context, platform: CvrPlatform) {
        var file: File? = null
        when (platform) {
            CvrPlatform.PLAT_GDT -> {
                file =
                    File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
            }
            CvrPlatform.PLAT_CSJ -> {
                file =
                    File(context.getExternalFilesDir(null), PATH_CSJ_NEW)
            }
            else -> {
            }
        }
        if (null != file) {
            CvrFileUtils.deleteFile(file)
        }
    }

    fun openApp(context: Context, packageName: String) {
        try {
            // Launches the app and shows the trial-reward toast only when the package is
            // installed; otherwise nothing happens, and any exception is printed instead of
            // thrown.
            if (CvrFileUtils.isAppInstalled(context, packageName)) {
                CvrFileUtils.openApp(context, packageName)
                ToastUtils.showCenterToast(context, "试玩10秒可领取奖励", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
