// Stand-in for the Audience Network SDK's InterstitialAd: only the members this app calls. Loading succeeds on the
// main thread with no network; show() reports the ad displayed and then, posted, dismissed.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, placementId: String) : Ad {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null

    var isAdLoaded = false
        private set

    /** These ads never expire. */
    val isAdInvalidated: Boolean
        get() = false

    fun buildLoadAdConfig() = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        val listener = config.listener
        this.listener = listener
        handler.post {
            // A later load or destroy supersedes this one.
            if (this.listener === listener) {
                isAdLoaded = true
                listener?.onAdLoaded(this)
            }
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        val listener = listener
        listener?.onInterstitialDisplayed(this)
        handler.post { listener?.onInterstitialDismissed(this) }
        return true
    }

    override fun destroy() {
        isAdLoaded = false
        listener = null
    }

    class InterstitialAdLoadConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig(val listener: InterstitialAdListener?)
}
