// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: only the members this app calls. Nothing
// connects to a push service; a host (or a test) hands messages to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
