/*
 * Shows songs stored on the device in a vertical list. Once the view exists, it gets the main
 * activity view model and its own SongsFragmentViewModel, binds an OfflineSongAdapter to that view
 * model's data, and asks for write storage permission if it is missing. The data query starts when
 * permission is granted. Both lateinit fields are assigned only in onViewCreated while an activity
 * is attached, so reading them earlier throws.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.OfflineSongAdapter
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel
import com.melravik.app.musicdownloader.viewmodel.SongsFragmentViewModel

class SongsFragment : BaseFragment() {
    lateinit var songsFragmentViewModel: SongsFragmentViewModel
    lateinit var mainActivityViewModel: MainActivityViewModel

    override fun onWriteStoragePermissionGranted() {
        songsFragmentViewModel.data.startQuery()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_songs, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            mainActivityViewModel = Injection.provideMainActivityViewModel(it)
            songsFragmentViewModel = ViewModelProvider(this).get(SongsFragmentViewModel::class.java)
            val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            recyclerView.setHasFixedSize(true)
            val songAdapter = OfflineSongAdapter(mainActivityViewModel)
            recyclerView.adapter = songAdapter
            // The error view doubles as the adapter's empty view, shown when the submitted list
            // has no rows.
            songAdapter.emptyView = view.findViewById(R.id.error_view)
            // Tied to viewLifecycleOwner, the observer stops with the view; each emission is
            // copied into a mutable list before being submitted.
            songsFragmentViewModel.data.observe(viewLifecycleOwner, {
                songAdapter.submitList(it.toMutableList())
            })
            // The permission request is made only when the permission is missing.
            if (!isWriteStoragePermissionGranted(it)) {
                checkRequirePermission(it)
            }
        }
    }
}
