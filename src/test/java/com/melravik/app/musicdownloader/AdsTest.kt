/*
 * Robolectric tests of when ads may show. The first runs the app in MainActivity, slides the
 * player panel, and counts interstitial displays through a listener. The second drives AdTimer
 * alone on the main looper's clock. Both rely on the two-minute wait that AdTimer keeps between
 * ads.
 */
package com.melravik.app.musicdownloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.FrameLayout
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAdListener
import com.melravik.app.musicdownloader.util.AdFanUtils
import com.melravik.app.musicdownloader.util.AdTimer
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Advances only the main looper's clock, with no pauses for background threads, so timers
     * posted there fire on exact seconds.
     */
    private fun idleSeconds(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** J12: the player's banner comes with the expanded panel and goes with the collapsed one; the in-app interstitial waits out the cooldown. */
    @Test
    fun playerBannerAndInterstitialCooldown() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idle(6000)
        val panel = activity.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // The banner's container sits in the player fragment's view, which the panel slides open.
        val ads = activity.supportFragmentManager.findFragmentByTag("PlayerFragment")!!.requireView().findViewById<FrameLayout>(R.id.ad_container)
        var shown = 0
        val ad = AdFanUtils.mFanInAppAd
        // A dynamic proxy stands in as the listener: it counts only onInterstitialDisplayed and
        // returns null from every call, which is fine because the listener's methods return
        // nothing.
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InterstitialAdListener::class.java))
            { _, m, _ -> if (m.name == "onInterstitialDisplayed") shown++; null } as InterstitialAdListener).build())
        // Robolectric draws no frames: draw the window as the display would, so the panel's slide runs.
        val frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val slide = { state: PanelState ->
            panel.panelState = state
            repeat(20) { activity.window.decorView.draw(Canvas(frame)); AppHost.idle(100) }
            assertEquals(state, panel.panelState)
        }
        assertEquals(0, ads.childCount)
        // Expanding shows the banner at once, but no interstitial, since the app started only
        // seconds ago and the wait has not run out.
        slide(PanelState.EXPANDED)
        val banner = ads.getChildAt(0) as AdView
        assertTrue(AppHost.texts(ads).contains("Ad"))
        assertEquals(0, shown)
        slide(PanelState.COLLAPSED)
        assertEquals(0, ads.childCount)
        // Collapsing removes the banner from the container and empties the banner itself.
        assertEquals(0, banner.childCount)
        // About 120 seconds more puts the app well past the two-minute wait, so the next expand
        // shows exactly one interstitial.
        idleSeconds(120)
        slide(PanelState.EXPANDED)
        assertEquals(1, shown)
        assertTrue(ads.getChildAt(0) is AdView)
    }

    /** AdTimer: ads wait 2 minutes; a shown ad restarts the full wait; a stopped timer resumes where it stopped. */
    @Test
    fun adTimerCooldown() {
        AppHost.reset()
        AdTimer.start()
        idleSeconds(119)
        assertFalse(AdTimer.isAdsEnable())
        idleSeconds(2)
        assertTrue(AdTimer.isAdsEnable())
        // Worked numbers: reset starts a full 120 s wait; 60 s run, the timer is cancelled, and
        // 300 s of stopped time change nothing. Restarting leaves 60 s, so the check at 55 s fails
        // and the one at 65 s passes.
        AdTimer.reset()
        assertFalse(AdTimer.isAdsEnable())
        idleSeconds(60)
        AdTimer.mCountDownTimer!!.cancel()
        idleSeconds(300)
        assertFalse(AdTimer.isAdsEnable())
        AdTimer.start()
        idleSeconds(55)
        assertFalse(AdTimer.isAdsEnable())
        idleSeconds(10)
        assertTrue(AdTimer.isAdsEnable())
    }
}
