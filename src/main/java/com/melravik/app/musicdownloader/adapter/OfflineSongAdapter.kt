/*
 * Lists offline songs in item_song_offline rows on top of BaseAdapter and wires each row's clicks
 * to MainActivityViewModel. The delete button opens a confirmation dialog whose OK action deletes
 * the song. Any other click starts playback from the whole list: it sets mData as the current
 * queue, stores the clicked song's id under PREF_PENDING_MEDIA_ID, then adds every listed song to
 * the queue as a Song.
 */
package com.melravik.app.musicdownloader.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.ItemSongOfflineBinding
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.SongDiffCallback
import com.melravik.app.musicdownloader.model.toSong
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel

class OfflineSongAdapter(val mainActivityViewModel: MainActivityViewModel) :
    BaseAdapter<ISong, OfflineSongAdapter.ViewHolder>(
        SongDiffCallback()
    ) {
    class ViewHolder(val binding: ItemSongOfflineBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = getItem(position)
        with(holder.binding) {
            this.song = song
            clickListener = View.OnClickListener {
                when (it.id) {
                    R.id.btn_delete -> {
                        // The dialog uses the clicked view's context. Unless that context is an
                        // Activity that is not finishing, the click does nothing.
                        val context = it.context
                        val confirmDialog = AlertDialog.Builder(context)
                            .setTitle(R.string.title_delete_confirm)
                            .setMessage(
                                context.getString(R.string.msg_delete_song_confirm, song.songTitle)
                                    .parseAsHtml()
                            )
                            .setPositiveButton(R.string.action_ok) { dialog, _ ->
                                dialog.dismiss()
                                // Deletion happens only through the positive button, after the
                                // dialog has been dismissed.
                                mainActivityViewModel.deleteSong(song)
                            }
                            .setNegativeButton(R.string.action_cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                        // Only show the dialog while the hosting activity is alive
                        if (context is Activity && !context.isFinishing) {
                            confirmDialog.show()
                        }
                    }
                    else -> {
                        // The whole displayed list becomes the queue, not just the clicked song.
                        // mData is the copy BaseAdapter keeps from the last submitList.
                        mainActivityViewModel.setCurrentQueue(mData)
                        // The pending id is written before addSongsToQueue is called.
                        AppPrefs.getInstance().put("PREF_PENDING_MEDIA_ID", song.songId.toString())
                        val list: ArrayList<Song> = ArrayList()
                        mData.forEach {
                            list.add(it.toSong())
                        }
                        // No check parameters are passed here, unlike the queue adapter's click
                        // path.
                        mainActivityViewModel.addSongsToQueue(list, null)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemSongOfflineBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }
}
