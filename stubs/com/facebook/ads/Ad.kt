// Stand-in for the Audience Network SDK's Ad, AdError, AdSize and listener types: only the members this app calls.
package com.facebook.ads

interface Ad {
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String)

/** Banner sizes; [height] is in dp, a width of -1 fills the parent. */
class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(-1, 50)

        @JvmField
        val BANNER_HEIGHT_90 = AdSize(-1, 90)
    }
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}
