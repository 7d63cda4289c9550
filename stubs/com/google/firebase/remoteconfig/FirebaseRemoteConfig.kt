// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: only the members this app calls. It fetches nothing
// remote: every value is the in-app default set by setDefaultsAsync.
package com.google.firebase.remoteconfig

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    /** Reads `<defaultsMap><entry><key/><value/></entry></defaultsMap>` from the application's XML resource. */
    fun setDefaultsAsync(@XmlRes resourceId: Int) {
        val context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        val parser = context.resources.getXml(resourceId)
        var tag = ""
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = ""
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") defaults[key] = parser.text
            }
        }
        parser.close()
    }

    /** There is no server: fetching succeeds at once with nothing new, so nothing is activated. */
    fun fetchAndActivate(): ConfigTask<Boolean> = ConfigTask()

    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String): Boolean = (defaults[key] ?: "").lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** Stand-in for the completed Task that Remote Config calls answer with: listeners run on the main looper. */
class ConfigTask<T> {
    val isSuccessful: Boolean = true

    fun addOnCompleteListener(listener: OnCompleteListener<T>): ConfigTask<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }

    fun interface OnCompleteListener<T> {
        fun onComplete(task: ConfigTask<T>)
    }
}
