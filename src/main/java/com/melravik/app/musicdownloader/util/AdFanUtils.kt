/*
 * Manages Facebook Audience Network ads: two shared interstitials, open-app and in-app, plus
 * banner views added to layouts the caller supplies. An interstitial is loaded only when it is not
 * loaded or has been invalidated, and its listener loads it again after dismissal and calls
 * AdTimer.reset when it is shown. Showing goes through the shared Handler: the in-app ad after 300
 * ms and only while the AppPrefs enable flag is set, the open-app ad through
 * ShowOpenAppInterstitialAd. When no usable ad is ready at show time, a load is started instead.
 */
package com.melravik.app.musicdownloader.util

import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R

object AdFanUtils {
    private const val TAG = "AdFanUtils"

    /**
     * Handler() binds to the looper of the thread that first touches this object, so every post
     * from this object runs on that thread.
     */
    val handler = Handler()
    /**
     * Each interstitial is built once with the application context and reused for every later load
     * and show.
     */
    val mFanOpenAppAd = InterstitialAd(App.application().applicationContext, "YOUR_FAN_OPEN_APP_PLACEMENT_ID")
    val mFanInAppAd = InterstitialAd(App.application().applicationContext, "YOUR_FAN_IN_APP_PLACEMENT_ID")

    fun loadInAppAd() {
        // Skips loading while a valid ad is already loaded, so a ready ad is not replaced.
        if (!mFanInAppAd.isAdLoaded || mFanInAppAd.isAdInvalidated) {
            // An IllegalStateException from building or loading is dropped, which leaves the ad
            // unloaded so that the next call tries again.
            try {
                val listener = object : InterstitialAdListener {
                    override fun onInterstitialDismissed(ad: Ad) {
                        // Loading again on dismissal keeps a fresh ad ready for the next
                        // showInAppInterstitialAd call.
                        loadInAppAd()
                    }

                    override fun onError(ad: Ad, error: AdError) {
                        Log.e(TAG, "Load ad error - code: " + error.errorCode + " - message: " + error.errorMessage)
                    }

                    override fun onAdLoaded(ad: Ad) {

                    }

                    override fun onAdClicked(ad: Ad) {

                    }

                    override fun onLoggingImpression(ad: Ad) {

                    }

                    override fun onInterstitialDisplayed(ad: Ad) {
                        // Showing clears the in-app enable flag and starts the countdown, so
                        // showInAppInterstitialAd does nothing until AdTimer sets the flag again.
                        AdTimer.reset()
                    }
                }
                val loadAdConfig = mFanInAppAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build()
                mFanInAppAd.loadAd(loadAdConfig)
            } catch (e: IllegalStateException) {
            }
        }
    }

    fun loadOpenAppAd() {
        if (!mFanOpenAppAd.isAdLoaded || mFanOpenAppAd.isAdInvalidated) {
            try {
                val listener = object : InterstitialAdListener {
                    override fun onInterstitialDismissed(ad: Ad) {
                        loadOpenAppAd()
                    }

                    override fun onError(ad: Ad, error: AdError) {
                        Log.e(TAG, "Load open ad error - code: " + error.errorCode + " - message: " + error.errorMessage)
                    }

                    override fun onAdLoaded(ad: Ad) {

                    }

                    override fun onAdClicked(ad: Ad) {

                    }

                    override fun onLoggingImpression(ad: Ad) {

                    }

                    override fun onInterstitialDisplayed(ad: Ad) {
                        // The open-app ad starts the same in-app countdown, so an in-app
                        // interstitial cannot follow it straight away.
                        AdTimer.reset()
                    }
                }
                val loadAdConfig = mFanOpenAppAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build()
                mFanOpenAppAd.loadAd(loadAdConfig)
            } catch (e: IllegalStateException) {
            }
        }
    }

    fun showAd(layout: FrameLayout, id: String) {
        // Any existing child counts as a banner already placed, so repeated calls add no second
        // AdView.
        if (layout.childCount > 0)
            return

        layout.visibility = View.VISIBLE
        val context = layout.context
        // The is_screen_large resource picks the 90-high banner, otherwise the 50-high one.
        val adSize = if (context.resources.getBoolean(R.bool.is_screen_large)) {
            AdSize.BANNER_HEIGHT_90
        } else {
            AdSize.BANNER_HEIGHT_50
        }
        val adView = AdView(context, id, adSize)
        adView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(adView)
        val listener = object : AdListener {

            override fun onError(ad: Ad, adError: AdError) {
                // The failed AdView stays in the layout, so a later showAd on this layout returns
                // at the child check.
                layout.visibility = View.GONE
                Log.e(TAG, "Load banner ad error - code: " + adError.errorCode + " - message: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                layout.visibility = View.VISIBLE
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }
        }

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build())
    }

    fun showInAppInterstitialAd() {
        if (AppPrefs.getInstance().get("PREF_INTERSTITIAL_IN_APP_ENABLE", Boolean::class.java)) {
            // The ad state is checked when the runnable fires, not when it is posted, so an ad
            // that became unusable during the 300 ms is loaded rather than shown.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (!mFanInAppAd.isAdLoaded || mFanInAppAd.isAdInvalidated) {
                        AdFanUtils.loadInAppAd()
                    } else {
                        mFanInAppAd.show()
                    }
                }

            }, 300)
        }
    }

    fun showOpenAppInterstitialAd() {
        handler.post(ShowOpenAppInterstitialAd)
    }

    fun destroyAllAdsInsideContainer(container: ViewGroup) {
        // Only AdView children are destroyed; any other child is just removed by removeAllViews.
        for (i in 0 until container.childCount) (container.getChildAt(i) as? AdView)?.destroy()
        container.removeAllViews()
    }

    fun destroyAllAds() {
        mFanOpenAppAd.destroy()
        mFanInAppAd.destroy()
    }
}
