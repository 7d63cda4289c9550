/*
 * Keeps one shared browser connection to a media service and turns the controller's callbacks into
 * LiveData the UI can observe. Construction starts connecting at once. When the service accepts, a
 * controller is built from the session token, and its callback posts each playback, metadata,
 * shuffle and repeat change into the four fields. Until then the fields hold their initial values,
 * and transportControls cannot be read.
 */
package com.melravik.app.musicdownloader.media.common

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData

/**
 * Connects a [MediaBrowserCompat] to the music service and mirrors the session's playback state,
 * metadata and modes as LiveData; [transportControls] needs the connection to be made first.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {
    /**
     * Starts as EMPTY_PLAYBACK_STATE, so observers never see null before the first callback
     * arrives.
     */
    val playbackState = MutableLiveData<PlaybackStateCompat>(EMPTY_PLAYBACK_STATE)

    val nowPlaying = MutableLiveData<MediaMetadataCompat>(NOTHING_PLAYING)

    /**
     * Shuffle and repeat modes have no value until the controller reports one after connecting.
     */
    val shuffleMode = MutableLiveData<Int>()

    val repeatMode = MutableLiveData<Int>()

    /**
     * Reads the lateinit controller, so a call before onConnected throws
     * UninitializedPropertyAccessException.
     */
    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    private lateinit var mediaController: MediaControllerCompat

    private val mediaBrowser = MediaBrowserCompat(context, serviceComponent, ConnectionCallback(context), null)
        .apply { connect() }

    private inner class ConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is built here rather than at construction because the session token
            // only exists once the browser has connected.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(ControllerCallback())
            }
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        /**
         * postValue hands the value to the main thread, so callbacks may arrive on any thread. A
         * null state falls back to the empty state.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) =
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)

        // Metadata without a media id (an empty player) reads as NOTHING_PLAYING.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = nowPlaying.postValue(
            if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) NOTHING_PLAYING else metadata)

        override fun onShuffleModeChanged(mode: Int) = shuffleMode.postValue(mode)

        override fun onRepeatModeChanged(mode: Int) = repeatMode.postValue(mode)
    }

    companion object {
        @Volatile
        private var instance: MediaSessionConnection? = null

        /**
         * The second null check inside synchronized stops two racing callers from building two
         * connections. The arguments of the first call are used for every later caller.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) = instance ?: synchronized(this) {
            instance ?: MediaSessionConnection(context, serviceComponent).also { instance = it }
        }
    }
}

/**
 * An empty [PlaybackStateCompat] in [PlaybackStateCompat.STATE_NONE] with zero position and speed.
 */
@JvmField
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
        .build()

@JvmField
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()
