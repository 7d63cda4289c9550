package com.melravik.app.musicdownloader.ext

import android.util.Log

/**
 * Debug log tagged with the caller's class name.
 */
fun Any.log(message: String) {
    // This logs at debug level in every build, since BuildConfig.DEBUG is not consulted.
    Log.d(javaClass.simpleName, message)
}
