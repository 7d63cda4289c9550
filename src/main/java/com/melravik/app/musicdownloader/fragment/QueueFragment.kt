/*
 * Bottom sheet that lists the current playback queue and highlights the song now playing.
 * onViewCreated gets the shared MainActivityViewModel and an activity-scoped
 * QueueFragmentViewModel, then connects two LiveData sources to one QueueSongAdapter. The queue
 * list feeds the adapter's rows, and the media session's now-playing metadata moves the highlight
 * between them. Both observers are tied to viewLifecycleOwner, so they stop delivering once the
 * view is destroyed.
 */
package com.melravik.app.musicdownloader.fragment

import android.content.ComponentName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.support.v4.media.MediaMetadataCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.QueueSongAdapter
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.media.MusicService
import com.melravik.app.musicdownloader.media.common.MediaSessionConnection
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel
import com.melravik.app.musicdownloader.viewmodel.QueueFragmentViewModel

class QueueFragment : BottomSheetDialogFragment() {

    lateinit var mainActivityViewModel: MainActivityViewModel
    lateinit var queueFragmentViewModel: QueueFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_queue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity ?: return

        mainActivityViewModel = Injection.provideMainActivityViewModel(activity)

        val playlistDao = AppDatabase.getInstance(App.application().applicationContext).getPlaylistDao()
        val applicationContext = App.application().applicationContext
        val factory = QueueFragmentViewModel.Factory(
                App.application(),
                playlistDao,
                MediaSessionConnection.getInstance(applicationContext,
                        ComponentName(applicationContext, MusicService::class.java))
        )
        // Scoping to the activity rather than the fragment returns the same instance each time the
        // sheet is reopened while the activity lives; the factory is only used when an instance
        // has to be created.
        queueFragmentViewModel = ViewModelProvider(activity, factory)
                .get(QueueFragmentViewModel::class.java)


        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@QueueFragment.context)
        }

        recyclerView.setHasFixedSize(true)

        val adapter = QueueSongAdapter(mainActivityViewModel)

        recyclerView.adapter = adapter

        mainActivityViewModel.currentQueue.observe(viewLifecycleOwner, Observer {
            // toMutableList hands the adapter a new list object on every emission instead of the
            // ViewModel's own list.
            adapter.submitList(it.toMutableList())
        })


        queueFragmentViewModel.mediaSessionConnection.nowPlaying.observe(viewLifecycleOwner, Observer {
            // Null metadata means nothing is loaded, and the current highlight is left as it is.
            val metadata = it ?: return@Observer
            // A missing title counts as empty; only an explicit null title skips the update
            val title = (if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_TITLE))
                metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) else "") ?: return@Observer
            // Without a media-id key the id falls back to "0".
            val id = if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!! else "0"

            // Rows are only redrawn when the id changes, and the old position is looked up before
            // mPlayingId is overwritten; for example, moving from the song at position 2 to the
            // one at position 5 rebinds rows 2 and 5, so the first loses its highlight and the
            // second gains it.
            if (adapter.mPlayingId != id) {
                val from = adapter.findPositionById(adapter.mPlayingId)
                val to = adapter.findPositionById(id)
                adapter.mPlayingId = id
                adapter.notifyItemChanged(from)
                adapter.notifyItemChanged(to)
            }
        })

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                // Pops the top entry of the activity's back stack synchronously.
                activity.supportFragmentManager.popBackStackImmediate()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
