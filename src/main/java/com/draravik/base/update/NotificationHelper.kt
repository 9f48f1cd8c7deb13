/*
 * Posts and removes one ongoing download-progress notification, replacing it in place on each
 * update.
 */
package com.draravik.base.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * The download's progress notification.
 */
class NotificationHelper(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Channels exist only from API 26, and below that the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW))
        }
    }

    /**
     * progress is a percentage from 0 to 100, shown against a maximum of 100.
     */
    fun updateProgress(progress: Int) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("正在下载新版本")
            .setContentText("$progress%")
            .setProgress(100, progress, false)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }

    fun cancel() {
        manager.cancel(NOTIFY_ID)
    }

    companion object {
        const val CHANNEL_ID = "update"
        const val NOTIFY_ID = 1001
    }
}
