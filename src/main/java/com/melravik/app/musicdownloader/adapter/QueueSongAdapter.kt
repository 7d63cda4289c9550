/*
 * Shows the play queue in item_queue rows and highlights the row whose song id equals the media id
 * playing when the adapter was created. Delete removes that song from the queue through the view
 * model. Any other click replays the displayed list, passing check parameters derived from the
 * clicked song. findPositionById maps a media id back to a row index.
 */
package com.melravik.app.musicdownloader.adapter

import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.ItemQueueBinding
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.SongDiffCallback
import com.melravik.app.musicdownloader.model.toSong
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.util.Utils
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel

class QueueSongAdapter(val mainActivityViewModel: MainActivityViewModel) :
    BaseAdapter<ISong, QueueSongAdapter.ViewHolder>(
        SongDiffCallback()
    ) {

    class ViewHolder(val binding: ItemQueueBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Set only in init and never updated afterward. Rows compare it with songId.toString() to
     * decide which one is playing.
     */
    var mPlayingId: String

    init {
        // With no current metadata this becomes an empty string. Metadata without a media id gives
        // "0", so only a song whose id string is "0" would match.
        mPlayingId = mainActivityViewModel.mediaSessionConnection.nowPlaying.value?.let {
            if (it.bundle.containsKey(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                )
            ) {
                it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            } else {
                "0"
            }
        } ?: ""
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = getItem(position)
        val isSelectedState = mPlayingId == song.songId.toString()
        with(holder.binding) {
            this.song = song
            clickListener = View.OnClickListener {
                // The check parameters come from the clicked song, not from the rest of the list.
                val checkParams = Utils.getCheckParams(song)
                when (it.id) {
                    R.id.btn_delete -> {
                        mainActivityViewModel.removeSongFromQueue(song)
                    }
                    else -> {
                        mainActivityViewModel.setCurrentQueue(mData)
                        AppPrefs.getInstance().put("PREF_PENDING_MEDIA_ID", song.songId.toString())
                        val list: ArrayList<Song> = ArrayList()
                        mData.forEach {
                            list.add(it.toSong())
                        }
                        mainActivityViewModel.addSongsToQueue(list, checkParams)
                    }
                }
            }

            // Because playing is set on every bind, a recycled row does not keep a stale
            // highlight.
            playing = isSelectedState
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemQueueBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    /**
     * Returns the position of Media item in the list
     */
    fun findPositionById(mediaId: String): Int {
        // Scans mData in order and returns the first match if an id appears twice, or -1 when
        // nothing matches, as with an empty list.
        for (entry in mData.withIndex()) {
            if (entry.value.songId.toString() == mediaId) {
                return entry.index
            }
        }
        return -1
    }

}
