/*
 * Turns the media session connection's LiveData into values for a now-playing screen: the current
 * song, the playback state, a position estimate refreshed every 100 ms, and drawable ids for the
 * shuffle and repeat buttons. init registers four forever-observers, and onCleared removes them.
 * The state and metadata observers both feed updateState, each pairing its own new value with the
 * latest value of the other source. PlaybackPositionTask runs on a main-looper handler, reads the
 * cached playbackState and reposts itself until updatePosition is cleared.
 */
package com.melravik.app.musicdownloader.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.media.common.EMPTY_PLAYBACK_STATE
import com.melravik.app.musicdownloader.media.common.MediaSessionConnection
import com.melravik.app.musicdownloader.media.common.NOTHING_PLAYING
import com.melravik.app.musicdownloader.media.extensions.toISong
import com.melravik.app.musicdownloader.model.ISong

internal class NowPlayingFragmentViewModel(
    application: Application,
    private val mediaSessionConnection: MediaSessionConnection
) : AndroidViewModel(application) {

    /**
     * Last state seen, shared by the metadata observer and the position task. It starts as
     * EMPTY_PLAYBACK_STATE so both have a value before the first emission.
     */
    private var playbackState: PlaybackStateCompat = EMPTY_PLAYBACK_STATE

    val mediaMetadata = MutableLiveData<ISong>()

    val mediaPosition = MutableLiveData<Long>().apply { postValue(0L) }

    val mediaState = MutableLiveData<PlaybackStateCompat>()

    /**
     * The posted start values make the buttons show no shuffle and no repeat until the session
     * reports its modes.
     */
    val shuffleMode = MutableLiveData<Int>().apply { postValue(R.drawable.ic_btn_shuffle) }

    val repeatMode = MutableLiveData<Int>().apply { postValue(R.drawable.ic_btn_repeat_none) }

    private var updatePosition = true
    /**
     * Because the handler uses the main looper, the position task runs on the same thread as the
     * LiveData observers that write playbackState.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val playbackStateObserver = Observer<PlaybackStateCompat> {
        // A null state becomes EMPTY_PLAYBACK_STATE and missing metadata becomes NOTHING_PLAYING,
        // so updateState always gets non-null inputs.
        playbackState = it ?: EMPTY_PLAYBACK_STATE
        val metadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING
        updateState(playbackState, metadata)
    }

    private val mediaMetadataObserver = Observer<MediaMetadataCompat> {
        updateState(playbackState, it)
    }

    private val shuffleModeObserver = ModeObserver(1, this)
    private val repeatModeObserver = ModeObserver(0, this)

    init {
        // observeForever needs no lifecycle owner, so these subscriptions last until onCleared.
        // LiveData requires the call on the main thread.
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.nowPlaying.observeForever(mediaMetadataObserver)
        mediaSessionConnection.shuffleMode.observeForever(shuffleModeObserver)
        mediaSessionConnection.repeatMode.observeForever(repeatModeObserver)
        // triggers the position check.
        checkPlaybackPosition()
    }

    private fun updateState(state: PlaybackStateCompat, metadata: MediaMetadataCompat) {

        val duration =
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) metadata.getLong(
                MediaMetadataCompat.METADATA_KEY_DURATION
            )
            else 0L

        // Metadata with no duration, or a zero duration, is dropped entirely: neither the song nor
        // the state is posted.
        if (duration == 0L) return

        val title =
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_TITLE)) metadata.getString(
                MediaMetadataCompat.METADATA_KEY_TITLE
            )
            else ""

        // With an empty title only the song is skipped, and the state is still posted.
        if (!TextUtils.isEmpty(title)) {
            mediaMetadata.postValue(metadata.toISong())
        }
        mediaState.postValue(state)
    }

    /**
     * Queues one position update 100 ms ahead. The task calls this again itself, so the loop runs
     * about ten times a second.
     */
    private fun checkPlaybackPosition(): Boolean = handler.postDelayed(PlaybackPositionTask(this), 100)

    override fun onCleared() {
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(mediaMetadataObserver)
        mediaSessionConnection.shuffleMode.removeObserver(shuffleModeObserver)
        mediaSessionConnection.repeatMode.removeObserver(repeatModeObserver)

        // stops PlaybackPositionTask from rescheduling itself
        updatePosition = false
    }

    /**
     * Ignores modelClass and always builds this ViewModel with the given connection.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
        val application: Application, private val mediaSessionConnection: MediaSessionConnection
    ) :
        ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NowPlayingFragmentViewModel(application, mediaSessionConnection) as T
        }
    }

    private class ModeObserver(
        private val id: Int,
        private val viewModel: NowPlayingFragmentViewModel,
    ) : Observer<Int> {
        /**
         * A null mode or one with no matching branch leaves the current drawable unchanged.
         */
        override fun onChanged(mode: Int?) {
            when (id) {
                0 -> {
                    when (mode) {
                        PlaybackStateCompat.REPEAT_MODE_NONE -> {
                            viewModel.repeatMode.postValue(R.drawable.ic_btn_repeat_none)
                        }
                        PlaybackStateCompat.REPEAT_MODE_ONE -> {
                            viewModel.repeatMode.postValue(R.drawable.ic_btn_repeat_one)
                        }
                        PlaybackStateCompat.REPEAT_MODE_ALL -> {
                            viewModel.repeatMode.postValue(R.drawable.ic_btn_repeat_all)
                        }
                    }
                }
                1 -> {
                    when (mode) {
                        PlaybackStateCompat.SHUFFLE_MODE_NONE -> {
                            viewModel.shuffleMode.postValue(R.drawable.ic_btn_shuffle)
                        }
                        PlaybackStateCompat.SHUFFLE_MODE_ALL -> {
                            viewModel.shuffleMode.postValue(R.drawable.ic_btn_shuffle_all)
                        }
                    }
                }
            }
        }
    }


    /**
     * Publishes the current playback position and reschedules itself while
     * [updatePosition] is set.
     */
    private class PlaybackPositionTask(private val model: NowPlayingFragmentViewModel) : Runnable {
        override fun run() {
            val currState = model.playbackState

            // While playing, the position is extrapolated from the last report. For example, 30000
            // ms reported 500 ms ago gives 30500 ms at speed 1.0 and 31000 ms at speed 2.0. In any
            // other state, the reported position is used as is.
            val currentPosition: Long = if (currState.state == PlaybackStateCompat.STATE_PLAYING) {

                val timeDelta = SystemClock.elapsedRealtime() - currState.lastPositionUpdateTime

                (currState.position + (timeDelta * currState.playbackSpeed)).toLong()
            } else {
                currState.position
            }

            // Posting only on change keeps observers quiet while paused.
            if (model.mediaPosition.value != currentPosition) {
                model.mediaPosition.postValue(currentPosition)
            }
            // After onCleared clears the flag, an already queued run still executes once but
            // queues no further run.
            if (model.updatePosition) {
                model.checkPlaybackPosition()
            }
        }
    }
}
