/*
 * Shows the splash screen for four seconds, then swaps in the home and now-playing fragments.
 * onViewCreated creates the view model and Handler and starts loading ads. onResume posts the
 * delayed switch unless the view model records that it already happened. onStop removes any
 * pending callback, so leaving before the delay ends and returning restarts the full wait. Because
 * the view model survives configuration changes, its flag keeps the switch from running twice.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melravik.app.musicdownloader.BuildConfig
import com.melravik.app.musicdownloader.MainActivity
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.ext.fetchRemoteConfig
import com.melravik.app.musicdownloader.util.AdFanUtils
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.viewmodel.SplashFragmentViewModel
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class SplashFragment : Fragment() {

    private var mHandler: Handler? = null
    private var splashFragmentViewModel: SplashFragmentViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val viewModel = splashFragmentViewModel
        // The view model stays null until onViewCreated runs, and nothing is posted then.
        if (viewModel != null && !viewModel.isStartHomeFragment) {
            mHandler?.postDelayed({
                activity?.let {
                    // allowStateLoss lets the commit proceed even if the state was already
                    // saved, at the cost of the transaction possibly being lost on restore.
                    it.supportFragmentManager.commit(allowStateLoss = true) {
                        replace(R.id.container, HomeFragment(), "HomeFragment")
                        add(R.id.bottom_container, NowPlayingFragment(), "PlayerFragment")
                    }
                    // Panel height and remote config are set only when the host is MainActivity;
                    // the sliding panel gets its real height once the splash ends.
                    if (it is MainActivity) {
                        it.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                            .panelHeight = it.resources.getDimensionPixelSize(R.dimen.sliding_panel_height)
                        it.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).invalidate()
                        val remoteConfig = FirebaseRemoteConfig.getInstance()
                        // Defaults are set before the fetch so values have a fallback; the stored
                        // app_package preference and this build's application id are passed to
                        // fetchRemoteConfig.
                        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                        val packageName = AppPrefs.getInstance().get("app_package", String::class.java)
                        it.fetchRemoteConfig(remoteConfig, packageName, BuildConfig.APPLICATION_ID)
                    }
                }
                // The flag is set even when the activity was null, so in that case the switch is
                // never retried.
                viewModel.isStartHomeFragment = true
            }, 4000)
        }
    }

    override fun onStop() {
        // A null token removes every pending callback and message on this Handler.
        mHandler?.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        splashFragmentViewModel = ViewModelProvider(this).get(SplashFragmentViewModel::class.java)
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        mHandler = Handler()
        AdFanUtils.loadInAppAd()
        AdFanUtils.loadOpenAppAd()
    }
}
