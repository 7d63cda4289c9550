/*
 * Shows the downloaded songs in a vertical list inside a plain fragment. Once the view exists, it
 * gets two view models from Injection using the host activity and hands the main one to the song
 * adapter. It then attaches the error view to the adapter and feeds the adapter from the
 * downloaded view model's data for as long as the view lives.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.OfflineSongAdapter
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.view.ErrorView
import com.melravik.app.musicdownloader.viewmodel.DownloadedFragmentViewModel
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel

class DownloadedFragment: Fragment() {

    /**
     * Set only in onViewCreated, and only while an activity is attached; reading these fields
     * before then throws.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel
    private lateinit var downloadedFragmentViewModel : DownloadedFragmentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_downloaded, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            mainActivityViewModel = Injection.provideMainActivityViewModel(it)
            downloadedFragmentViewModel = Injection.provideDownloadedFragmentViewModel(it)

            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)

            //adapter
            val adapter =
                OfflineSongAdapter(mainActivityViewModel)

            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .adapter = adapter
            adapter.emptyView = requireView().findViewById<ErrorView>(R.id.error_view)

            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume
            // with the next view. Each emission is copied with toMutableList, so the adapter gets
            // its own list instance.
            downloadedFragmentViewModel.data.observe(viewLifecycleOwner, Observer {
                adapter.submitList(it.toMutableList())
            })
        }
    }
}
