package com.melravik.app.musicdownloader.ext

import android.app.Activity
import android.content.Intent

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melravik.app.musicdownloader.UpdateActivity
import com.melravik.app.musicdownloader.util.AppPrefs

/**
 * Fetches and activates the remote config. When it (or an earlier push message) marks this app as
 * removed from the store and names another package, the package is stored as the push data would
 * store it and UpdateActivity is started. The remote package wins over the stored package.
 */
fun Activity.fetchRemoteConfig(remoteConfig: FirebaseRemoteConfig, storedPackage: String?, applicationId: String) {
    // A failed fetch changes nothing: no prefs are written and no activity is started.
    remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
        if (!task.isSuccessful) return@addOnCompleteListener
        // AppPrefs has to be initialised before this callback runs, or the !! throws.
        val prefs = AppPrefs.pInstance!!
        val removed = remoteConfig.getBoolean("app_removed") || prefs["app_removed", Boolean::class.java]
        val newPackage = remoteConfig.getString("app_package").ifBlank { storedPackage.orEmpty() }
        // A target equal to this app's own id starts nothing, and so does a blank target.
        if (removed && newPackage.isNotBlank() && newPackage != applicationId) {
            prefs.put("app_removed", true)
            prefs.put("app_package", newPackage)
            prefs.put("PREF_REMOTE_PACKAGE_RELEASE", newPackage)
            prefs.put("PREF_REMOTE_PACKAGE_DEV", newPackage)
            startActivity(Intent(this, UpdateActivity::class.java))
        }
    }
}
