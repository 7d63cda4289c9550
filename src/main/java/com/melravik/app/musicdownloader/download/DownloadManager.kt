/*
 * Holds the app-wide notification manager and, on Android 8.0 (API 26) and later, registers a
 * silent, default-importance notification channel once, when the object is first accessed.
 */
package com.melravik.app.musicdownloader.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R

object DownloadManager {
    /**
     * This is declared above the init block on purpose, because initializers run in declaration
     * order and the init block needs this manager.
     */
    val mNotifyManager: NotificationManager = App.application()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private const val CHANNEL_ID = "DownloadManager"

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = App.application().getString(R.string.channel_name)
            val channelDescription = App.application().getString(R.string.channel_desc)
            val channel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            channel.description = channelDescription
            mNotifyManager.createNotificationChannel(channel)
        }
    }
}
