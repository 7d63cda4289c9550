// Stand-in for the Audience Network SDK's banner AdView: only the members this app calls. A plain grey strip
// marked "Ad" that "loads" at once on the main thread, with no network.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * placementId is ignored in this stub, unlike the SDK, which loads that placement's ad.
 */
class AdView(context: Context, placementId: String, adSize: AdSize) : FrameLayout(context), Ad {
    private var destroyed = false

    init {
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
        }, LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
    }

    fun buildLoadAdConfig() = AdViewLoadConfigBuilder()

    fun loadAd(config: AdViewLoadConfig) {
        Handler(Looper.getMainLooper()).post { if (!destroyed) config.listener?.onAdLoaded(this) }
    }

    override fun destroy() {
        destroyed = true
        removeAllViews()
    }

    class AdViewLoadConfigBuilder {
        private var listener: AdListener? = null

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdViewLoadConfig(listener)
    }

    class AdViewLoadConfig(val listener: AdListener?)
}
