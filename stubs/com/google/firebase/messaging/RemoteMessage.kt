// Stand-in for Firebase Cloud Messaging's RemoteMessage: only the members this app calls.
package com.google.firebase.messaging

/** A push message: its data payload and the sender it came from. */
class RemoteMessage(val data: Map<String, String>, val from: String? = null)
