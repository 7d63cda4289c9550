/*
 * Hosts the main screen: onCreate inflates the layout, stores any push-notification extras, adds
 * the splash fragment and wires a sliding panel that cross-fades the small and full player views
 * of the fragment tagged PlayerFragment. Expanding the panel shows ads in that fragment's
 * container and collapsing destroys them, while onStart and onStop start and cancel the shared
 * AdTimer. A view-model observer compares the stored download-success count with the last value
 * seen, so the rating dialog appears only when the count moves to one. Values saved by
 * savePushNotificationData are read elsewhere, for example by UpdateActivity.
 */
package com.melravik.app.musicdownloader

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.melravik.app.musicdownloader.fragment.DownloadingInfoFragment
import com.melravik.app.musicdownloader.fragment.NowPlayingFragment
import com.melravik.app.musicdownloader.fragment.RatingFragment
import com.melravik.app.musicdownloader.fragment.SplashFragment
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.util.AdFanUtils
import com.melravik.app.musicdownloader.util.AdTimer
import com.melravik.app.musicdownloader.util.AppPrefs
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.math.absoluteValue

class MainActivity : AppCompatActivity() {
    private val sliding_layout get() = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
    /**
     * These extension getters call requireView on every access, so they throw if the fragment's
     * view has not been created yet or has been destroyed.
     */
    private val NowPlayingFragment.player_small_container get() = requireView().findViewById<View>(R.id.player_small_container)
    private val NowPlayingFragment.player_full_container get() = requireView().findViewById<View>(R.id.player_full_container)
    private val NowPlayingFragment.ad_container get() = requireView().findViewById<FrameLayout>(R.id.ad_container)
    /**
     * Snapshot taken at construction; the observer overwrites it after each emission, so it always
     * holds the last count compared against.
     */
    private var downloadSuccessCount = AppPrefs.getInstance()["PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java]

    override fun onStart() {
        super.onStart()
        AdTimer.start()
    }

    override fun onStop() {
        AdTimer.mCountDownTimer?.cancel()
        super.onStop()
    }

    /**
     * Back first collapses an expanded panel; the dispatcher's normal back handling runs only when
     * the panel is not expanded.
     */
    override fun onBackPressed() {
        if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Extras of the launching intent are handled here; intents delivered to an already running
        // instance arrive through onNewIntent instead.
        savePushNotificationData(intent)
        Injection.provideMainActivityViewModel(this).downloadingInfo.observe(this) {
            // The first successful download shows the rating dialog once.
            val count = AppPrefs.getInstance()["PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java]
            // Example: the stored count goes from 0 to 1, the last seen value was 0, so the dialog
            // shows; a later emission with the count still 1 finds downloadSuccessCount already 1
            // and shows nothing.
            if (count == 1 && downloadSuccessCount != 1) RatingFragment().show(supportFragmentManager, "RatingFragment")
            downloadSuccessCount = count
        }
        // The splash fragment is added without a back-stack entry, so back does not return to it.
        supportFragmentManager.beginTransaction()
            .add(R.id.main_activity_container, SplashFragment())
            .commit()

        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                // Slide callbacks can fire before the player fragment exists; the Elvis return
                // skips them in that case.
                val fragment = supportFragmentManager.findFragmentByTag("PlayerFragment") as NowPlayingFragment? ?: return
                // Example: with slideOffset 0.25 the small player gets alpha 0.75 and the full
                // player 0.25.
                fragment.player_small_container.alpha = (1 - slideOffset).absoluteValue
                fragment.player_full_container.alpha = slideOffset
                // The small player leaves the layout only at exactly full expansion and becomes
                // visible again at any smaller offset.
                if (slideOffset == 1f) fragment.player_small_container.visibility = View.GONE else fragment.player_small_container.visibility = View.VISIBLE
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                val fragment = supportFragmentManager.findFragmentByTag("PlayerFragment") as NowPlayingFragment?
                when (newState) {
                    SlidingUpPanelLayout.PanelState.EXPANDED -> {
                        // Both ad calls are skipped when no player fragment is found.
                        fragment?.let {
                            AdFanUtils.showInAppInterstitialAd()
                            AdFanUtils.showAd(it.ad_container, "YOUR_FAN_PLACEMENT_ID")
                        }
                    }
                    SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                        // Collapsing clears the ads that expansion placed in that fragment's
                        // container.
                        fragment?.let { AdFanUtils.destroyAllAdsInsideContainer(it.ad_container) }
                    }
                    else -> {
                    }
                }
            }
        })

        // Show DownloadingInfoFragment
        findViewById<View>(R.id.btn_download_info).setOnClickListener {
            showDownloadingFragment()
        }
    }

    override fun onDestroy() {
        AdFanUtils.destroyAllAds()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        savePushNotificationData(intent)
    }

    /**
     * Walks every extra; type keeps the push_type value so the new-server check runs after the
     * loop whatever order the keys come in.
     */
    fun savePushNotificationData(intent: Intent?) {
        intent?.extras?.let { extra ->
            var type = ""
            extra.keySet().forEach { key ->
                val value = extra[key]
                when (key) {
                    "push_type" -> {
                        type = "$value"
                    }
                    "app_package" -> {
                        AppPrefs.getInstance().put("app_package", value)
                    }
                    "app_removed" -> {
                        // Any text other than true, ignoring case, is stored as false.
                        val enableRemove = "$value".toBoolean()
                        AppPrefs.getInstance().put("app_removed", enableRemove)
                        if (enableRemove) {
                            // app_package is read straight from the bundle, so this works
                            // whichever order keySet yields the keys.
                            AppPrefs.getInstance().put("PREF_REMOTE_PACKAGE_RELEASE", extra["app_package"])
                            AppPrefs.getInstance().put("PREF_REMOTE_PACKAGE_DEV", extra["app_package"])
                        }
                    }
                }
            }
            if ("push_type_new_server" == type) {
                // A new-server push turns that flag on and resets the success count to 0, so the
                // onCreate observer can show the rating dialog again the next time it reads 1.
                AppPrefs.getInstance().put("enable_nct_server", true)
                AppPrefs.getInstance().put("PREF_DOWNLOAD_SUCCESS_COUNT", 0)
            }
        }
    }

    fun showDownloadingFragment() {
        // The tag lookup stops repeated clicks from stacking several copies of the dialog.
        if (supportFragmentManager.findFragmentByTag("DownloadingInfoFragment") == null) {
            DownloadingInfoFragment().show(supportFragmentManager, "DownloadingInfoFragment")
        }
    }
}
