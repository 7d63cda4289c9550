/*
 * Builds the home screen: a search button and two tile views each open another fragment, and each
 * tile's info text tracks a pluralized count of the list held in a view model's live data. The
 * downloaded-songs view model comes from Injection for the host activity, while the songs view
 * model is obtained through ViewModelProvider scoped to this fragment. After wiring, the fragment
 * asks for write-storage permission when it is missing, and onWriteStoragePermissionGranted starts
 * the songs query. Inside MainActivity it also shows a banner in the activity's ad container and
 * an open-app interstitial.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melravik.app.musicdownloader.MainActivity
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.util.AdFanUtils
import com.melravik.app.musicdownloader.util.Utils
import com.melravik.app.musicdownloader.view.HomeComponentView
import com.melravik.app.musicdownloader.viewmodel.DownloadedFragmentViewModel
import com.melravik.app.musicdownloader.viewmodel.SongsFragmentViewModel

class HomeFragment : BaseFragment() {
    /**
     * Assigned only in onViewCreated, so reading it earlier, for example from
     * onWriteStoragePermissionGranted, throws UninitializedPropertyAccessException.
     */
    lateinit var songsFragmentViewModel: SongsFragmentViewModel
    lateinit var downloadedFragmentViewModel: DownloadedFragmentViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is wired when the fragment has no activity; the let parameter serves as the
        // navigation host and as the owner passed to Injection.
        activity?.let { activity ->
            requireView().findViewById<AppCompatTextView>(R.id.btn_search).setOnClickListener {
                Utils.navigateTo(activity, SearchFragment())
            }

            requireView().findViewById<HomeComponentView>(R.id.home_component_2).setOnClickListener {
                Utils.navigateTo(activity, DownloadedFragment())
            }

            requireView().findViewById<HomeComponentView>(R.id.home_component_1).setOnClickListener {
                Utils.navigateTo(activity, SongsFragment())
            }

            this.downloadedFragmentViewModel = Injection.provideDownloadedFragmentViewModel(activity)
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // a recreated view does not add a second observer on the same data.
            this.downloadedFragmentViewModel.data.observe(viewLifecycleOwner, Observer {
                // size goes in twice: once to pick the plural form, once as the format argument,
                // e.g. 1 gives the singular form with "1".
                val size = it.size
                requireView().findViewById<HomeComponentView>(R.id.home_component_2)
                    .setInfo(resources.getQuantityString(R.plurals.plurals_songs, size, size))
            })

            this.songsFragmentViewModel = ViewModelProvider(this).get(SongsFragmentViewModel::class.java)
            this.songsFragmentViewModel.data.observe(viewLifecycleOwner, Observer {
                val size = it.size
                requireView().findViewById<HomeComponentView>(R.id.home_component_1)
                    .setInfo(resources.getQuantityString(R.plurals.plurals_songs, size, size))
            })

            // This method does not start the songs query itself; onWriteStoragePermissionGranted
            // does.
            if (!isWriteStoragePermissionGranted(activity)) {
                checkRequirePermission(activity)
            }

            if(activity is MainActivity) {
                AdFanUtils.showAd(activity.findViewById<FrameLayout>(R.id.ad_container), "YOUR_BANNER_PLACEMENT_ID")
                AdFanUtils.showOpenAppInterstitialAd()
            }
        }
    }

    override fun onWriteStoragePermissionGranted() {
        this.songsFragmentViewModel.data.startQuery()
    }
}
