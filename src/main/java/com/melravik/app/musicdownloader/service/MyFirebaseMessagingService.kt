/*
 * Handles incoming Firebase Cloud Messaging data messages by first copying selected payload keys
 * into AppPrefs and then showing one of two notifications that open MainActivity. A push_type of
 * push_type_new_server turns on the enable_nct_server preference once, resets a download count and
 * posts a server notification with ID 1. Any other push_type, or none at all, posts an update
 * notification with ID 0 whose intent carries the stored app_package and app_removed values. Those
 * extras are read back from AppPrefs after the key loop, so they can come from this message or an
 * earlier one.
 */
package com.melravik.app.musicdownloader.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melravik.app.musicdownloader.MainActivity
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.util.AppPrefs

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        // Stays empty unless the payload has a push_type key, and an empty value sends the message
        // down the update-notification branch.
        var pushType = ""
        // Keys are handled in map iteration order and unknown keys are ignored; each handled key
        // overwrites what an earlier message stored under the same preference.
        for (key in remoteMessage.data.keys) {
            val value = remoteMessage.data[key]
            when (key) {
                "app_removed" -> {
                    // parseBoolean returns true only for a case-insensitive "true", so any other
                    // text stores false.
                    val appRemoved = java.lang.Boolean.parseBoolean(value.toString())
                    AppPrefs.getInstance().put("app_removed", appRemoved)
                    if (appRemoved) {
                        // app_package is read straight from the payload here, so both package
                        // preferences get it whether that key is visited before or after
                        // app_removed; if the payload has no app_package, null is passed to put.
                        AppPrefs.getInstance().put("PREF_REMOTE_PACKAGE_RELEASE", remoteMessage.data["app_package"])
                        AppPrefs.getInstance().put("PREF_REMOTE_PACKAGE_DEV", remoteMessage.data["app_package"])
                    }
                }
                "app_package" -> AppPrefs.getInstance().put("app_package", value)
                "push_type" -> pushType = value.toString()
            }
        }

        // For example, data {push_type=push_type_new_server} takes this branch, while
        // {app_removed=true, app_package=x} leaves pushType empty and takes the update branch.
        if (pushType == "push_type_new_server") {
            val isEnableNCTServer = AppPrefs.getInstance().get("enable_nct_server", Boolean::class.java)
            // Once the flag is set, later new-server pushes return here without any notification,
            // so this branch notifies only the first time.
            if (isEnableNCTServer) {
                return
            }
            AppPrefs.getInstance().put("enable_nct_server", true)
            // The count restarts at zero whenever the server is switched on by a push.
            AppPrefs.getInstance().put("PREF_DOWNLOAD_SUCCESS_COUNT", 0)
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 1 keeps this intent apart from the update branch's (0); with
            // FLAG_ONE_SHOT the intent can be sent only once.
            val pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT)

            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_server)
                    .setContentTitle("New Server Available")
                    .setContentText("We shared a new Server with many free songs!")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since Android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not add a second channel, so
                // this can run on every message.
                val channel = NotificationChannel(channelId,
                        "Push Notification",
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            // ID 1 differs from the update notification's ID 0, so both notifications can be shown
            // at the same time without one replacing the other.
            notificationManager.notify(1 /* ID of notification */, notificationBuilder.build())
        } else {
            val intent = Intent(this, MainActivity::class.java)
            // Values come from AppPrefs rather than the payload, so a message without these keys
            // still carries the last stored values.
            intent.putExtra("app_package", AppPrefs.getInstance().get("app_package", String::class.java))
            intent.putExtra("app_removed", AppPrefs.getInstance().get("app_removed", Boolean::class.java))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 0 keeps this PendingIntent separate from the server branch's code 1, so
            // the two notifications do not share one intent.
            val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT)

            // The same bitmap is both the collapsed large icon and the expanded big picture, and
            // bigLargeIcon(null) hides the large icon while the notification is expanded.
            val largerIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_update)

            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_update)
                    .setContentTitle("New Version Available")
                    .setContentText("Please update new version to continue use this app!")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(largerIconBitmap)
                    .setStyle(NotificationCompat.BigPictureStyle()
                            .bigPicture(largerIconBitmap)
                            .bigLargeIcon(null))

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since Android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId,
                        "Push Notification",
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }
    }

    companion object {
        private val TAG = "MyFirebaseMsgService"
    }

}
