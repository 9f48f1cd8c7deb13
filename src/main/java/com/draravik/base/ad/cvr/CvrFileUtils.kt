package com.draravik.base.ad.cvr

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import java.io.File

object CvrFileUtils {

    /**
     * The .apk files directly in dir, or null when it can't be listed.
     */
    fun getDirAllApks(dir: File): List<File>? =
        dir.listFiles()?.filter { it.isFile && it.name.endsWith(".apk", true) }

    /**
     * Reads the package name from the archive; null when the file is no readable APK.
     */
    fun getApkInfoByFile(context: Context, file: File): CvrApkInfo? {
        val info = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0) ?: return null
        return CvrApkInfo(info.packageName, file.absolutePath, isPkgInstalled(context, info.packageName))
    }

    /**
     * Hands the APK to the system installer through UpdateApkFileProvider.
     */
    @JvmStatic
    fun installApk(context: Context, apkPath: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(apkPath))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean = isPkgInstalled(context, packageName)

    fun isPkgInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun openApp(context: Context, packageName: String) {
        context.packageManager.getLaunchIntentForPackage(packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    fun deleteFile(file: File) {
        file.deleteRecursively()
    }
}
