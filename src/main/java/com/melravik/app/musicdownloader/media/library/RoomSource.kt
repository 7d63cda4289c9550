/*
 * Builds a playback queue from a stored playlist and keeps it in step with the database. load
 * picks the current playlist id from preferences and observes that playlist's details, with the
 * service as lifecycle owner. Each emission rebuilds the queue's MediaMetadataCompat items, which
 * iteration walks. A non-empty rebuild posts true to musicSourceChanged. state moves from
 * initializing to initialized once the observer is registered.
 */
package com.melravik.app.musicdownloader.media.library

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.database.AppDatabase
import com.melravik.app.musicdownloader.media.MusicService
import com.melravik.app.musicdownloader.util.AppPrefs

class RoomSource constructor(
    private val service: MusicService
) : AbstractMusicSource() {
    /**
     * Mutable backing value, exposed read-only through musicSourceChanged.
     */
    private val _musicSourceChanged = MutableLiveData<Boolean>()
    /**
     * Walks the queue as last rebuilt by the playlist observer.
     */
    override fun iterator(): Iterator<MediaMetadataCompat>  = queue.iterator()

    private var queue = ArrayList<MediaMetadataCompat>()

    init {
        // Set at construction, so the source reports initializing until load has registered its
        // observer.
        state = STATE_INITIALIZING
    }

     override  val musicSourceChanged: LiveData<Boolean>
        get() = _musicSourceChanged

    override suspend fun load() {
            val playlistDao = AppDatabase.getInstance(App.application().applicationContext).getPlaylistDao()

            val currentQueueId = AppPrefs.getInstance()["PREF_QUEUE_ID", Long::class.java]
            // A stored id that is not positive falls back to playlist 1, e.g. 0 gives 1 and 7
            // stays 7.
            playlistDao.findPlaylistDetailById(if(currentQueueId>0) currentQueueId else 1)
                .observe(service) {
                        // Each emission replaces the whole queue rather than appending to it.
                        queue.clear()
                        for (detail in it){
                            val metaData = MediaMetadataCompat.Builder()
                            // Each detail must hold at least one song, and only the first is used.
                            val song = detail.songs[0]
                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                song.id.toString()
                            )
                            metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                            metaData.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)

                            // A blank offline path falls back to the online path, e.g. "" gives
                            // onlinePath.
                            val uri =if(song.offlinePath.isNotBlank()) song.offlinePath else song.onlinePath

                            metaData.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri)

                            metaData.putLong(
                                MediaMetadataCompat.METADATA_KEY_DURATION, song.duration.toLong()
                            )
                            // Marks every item as playable under this custom extras key.
                            metaData.putLong(
                                "com.music.free.downloader.media.METADATA_KEY_UAMP_FLAGS",
                                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
                            )

                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                song.songThumbUrl
                            )
                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                song.title
                            )
                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                                song.artist
                            )
                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
                                song.artist
                            )
                            metaData.putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                song.songThumbUrl
                            )
                            // Every item gets the not-downloaded status, whichever path was
                            // chosen.
                            metaData.putLong(
                                MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED
                            )
                            queue.add(metaData.build())
                        }

                        // An empty playlist clears the queue but posts no change.
                        if (queue.size > 0) {
                            _musicSourceChanged.postValue(true)
                        }
                }
        // Runs as soon as observe returns, without waiting for the first database emission.
        state = STATE_INITIALIZED
       }
}
