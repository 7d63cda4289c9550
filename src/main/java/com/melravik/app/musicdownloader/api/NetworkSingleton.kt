package com.melravik.app.musicdownloader.api

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File

/**
 * One RequestQueue per process, shared by every server API.
 */
class NetworkSingleton constructor(context: Context) {
    /**
     * Built and started on first access only, so start() runs once.
     */
    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        val cacheDir = File(context.applicationContext.cacheDir, "volley")
        val network = BasicNetwork(HurlStack())
        val diskBasedCache = DiskBasedCache(cacheDir)
        val requestQueue = RequestQueue(diskBasedCache, network)

        // Stop any previous cache and dispatcher threads, then create and start new ones
        requestQueue.start()
        requestQueue
    }

    companion object {
        /**
         * Volatile, so a thread that skips the lock sees the finished instance.
         */
        @Volatile
        @JvmField
        var INSTANCE: NetworkSingleton? = null

        /**
         * Only the first caller's context is used, and later contexts are ignored.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: NetworkSingleton(context).also { INSTANCE = it }
            }
    }
}
