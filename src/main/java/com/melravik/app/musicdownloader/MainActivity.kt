package com.melravik.app.musicdownloader

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melravik.app.musicdownloader.fragment.DownloadingInfoFragment
import com.melravik.app.musicdownloader.fragment.NowPlayingFragment
import com.melravik.app.musicdownloader.fragment.SplashFragment
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.util.AdFanUtils
import com.melravik.app.musicdownloader.util.AdTimer
import com.melravik.app.musicdownloader.util.AppPrefs
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_now_playing.*
import kotlin.math.absoluteValue

class MainActivity : AppCompatActivity() {

    override fun onStart() {
        super.onStart()
        AdTimer.start()
    }

    override fun onStop() {
        AdTimer.mCountDownTimer?.cancel()
        super.onStop()
    }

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
        savePushNotificationData(intent)
        Injection.provideMainActivityViewModel(this)
        supportFragmentManager.beginTransaction()
            .add(R.id.main_activity_container, SplashFragment())
            .commit()

        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                val fragment = supportFragmentManager.findFragmentByTag("PlayerFragment") as NowPlayingFragment? ?: return
                fragment.player_small_container.alpha = (1 - slideOffset).absoluteValue
                fragment.player_full_container.alpha = slideOffset
                if (slideOffset == 1f) fragment.player_small_container.visibility = View.GONE else fragment.player_small_container.visibility = View.VISIBLE
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                val fragment = supportFragmentManager.findFragmentByTag("PlayerFragment") as NowPlayingFragment?
                when (newState) {
                    SlidingUpPanelLayout.PanelState.EXPANDED -> {
                        fragment?.let {
                            AdFanUtils.showInAppInterstitialAd()
                            AdFanUtils.showAd(it.ad_container, "YOUR_FAN_PLACEMENT_ID")
                        }
                    }
                    SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                        fragment?.let { AdFanUtils.destroyAllAdsInsideContainer(it.ad_container) }
                    }
                    else -> {
                    }
                }
            }
        })

        // Show DownloadingInfoFragment
        btn_download_info.setOnClickListener {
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
                        AppPrefs.get().put("app_package", value)
                    }
                    "app_removed" -> {
                        val enableRemove = "$value".toBoolean()
                        AppPrefs.get().put("app_removed", enableRemove)
                        if (enableRemove) {
                            AppPrefs.get().put("PREF_REMOTE_PACKAGE_RELEASE", extra["app_package"])
                            AppPrefs.get().put("PREF_REMOTE_PACKAGE_DEV", extra["app_package"])
                        }
                    }
                }
            }
            if ("push_type_new_server" == type) {
                AppPrefs.get().put("enable_nct_server", true)
                AppPrefs.get().put("PREF_DOWNLOAD_SUCCESS_COUNT", 0)
            }
        }
    }

    fun showDownloadingFragment() {
        if (supportFragmentManager.findFragmentByTag("DownloadingInfoFragment") == null) {
            DownloadingInfoFragment().show(supportFragmentManager, "DownloadingInfoFragment")
        }
    }
}
