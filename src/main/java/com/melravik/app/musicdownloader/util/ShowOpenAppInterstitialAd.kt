/*
 * Shows the open-app interstitial if it is loaded and valid; otherwise it requests a load and
 * shows nothing this time.
 */
package com.melravik.app.musicdownloader.util

object ShowOpenAppInterstitialAd : Runnable {
    override fun run() {
        if (!AdFanUtils.mFanOpenAppAd.isAdLoaded || AdFanUtils.mFanOpenAppAd.isAdInvalidated) {
            AdFanUtils.loadOpenAppAd()
        } else {
            AdFanUtils.mFanOpenAppAd.show()
        }
    }
}
