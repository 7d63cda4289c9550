/*
 * Shows the current download entries in a bottom sheet. When the view is created it builds a
 * vertical list with its own adapter and takes the main view model from Injection through the host
 * activity. It observes that view model's downloadingInfo and pushes every change into the list in
 * reverse order. An interstitial ad call follows the setup.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.DownloadingInfoAdapter
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.ext.log
import com.melravik.app.musicdownloader.util.AdFanUtils

class DownloadingInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_downloading_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            val adapter = DownloadingInfoAdapter()

            requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    RecyclerView.VERTICAL, false
                )

            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false

            val mainActivityViewModel = Injection.provideMainActivityViewModel(it)

            mainActivityViewModel.downloadingInfo.observe(viewLifecycleOwner, Observer {
                // An empty list is submitted as null; otherwise the order is flipped, so for [a,
                // b, c] the adapter shows c, b, a.
                adapter.submitList(if (it.size > 0) it.reversed() else null)
                log("DownloadInfo observe() receive list: ${it.size}")
            })

            AdFanUtils.showInAppInterstitialAd()
        }
    }
}
