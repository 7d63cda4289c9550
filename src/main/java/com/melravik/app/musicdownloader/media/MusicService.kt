/*
 * Media browser service that plays songs from a MusicSource through ExoPlayer. onCreate wires the
 * player into the session with a MediaSessionConnector. That connector's queue navigator and
 * metadata provider both read the queue list at the player's current index. The service then
 * observes RoomSource's change signal and starts loading it, and each change runs rebuildQueue,
 * which swaps the player's media source and picks where to resume. Player events refresh the
 * notification, which also moves the service in and out of the foreground, and the notification's
 * buttons come back as media button intents through onStartCommand.
 */
package com.melravik.app.musicdownloader.media

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.widget.Toast

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.melravik.app.musicdownloader.MainActivity
import com.melravik.app.musicdownloader.media.common.NOTHING_PLAYING
import com.melravik.app.musicdownloader.media.extensions.toMediaSource
import com.melravik.app.musicdownloader.media.library.MusicSource
import com.melravik.app.musicdownloader.media.library.RoomSource
import com.melravik.app.musicdownloader.util.AppPrefs

import kotlinx.coroutines.launch

/**
 * Plays the queue playlist with ExoPlayer behind a media session. The queue is rebuilt whenever
 * [RoomSource] reports a change; a pending media id (PREF_PENDING_MEDIA_ID) starts playback there.
 */
class MusicService : MediaBrowserServiceCompat(), LifecycleOwner {

    /**
     * The service is its own LifecycleOwner, so LiveData observation and lifecycleScope can be
     * used inside it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var player: ExoPlayer
    private lateinit var musicSource: MusicSource
    /**
     * Created on first use, which is the first rebuildQueue call.
     */
    private val dataSourceFactory by lazy { DefaultDataSource.Factory(this) }

    /**
     * The queue the player holds: player window i plays queue[i].
     */
    private var queue: List<MediaMetadataCompat> = emptyList()

    /**
     * Records whether startForegroundService was already called, so it runs only on the change
     * into playing.
     */
    private var isForeground = false

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate() {
        super.onCreate()
        // Moving straight to RESUMED lets the observer added below receive changes at once;
        // onDestroy moves it to DESTROYED, which removes that observer and cancels lifecycleScope.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        mediaSession = MediaSessionCompat(this, "MusicService").apply { isActive = true }
        // The token is set on the browser service here, before any client can connect.
        sessionToken = mediaSession.sessionToken

        player = ExoPlayer.Builder(this).build().apply { addListener(PlayerListener()) }

        MediaSessionConnector(mediaSession).apply {
            setPlayer(player)
            setPlaybackPreparer(PlaybackPreparer())
            setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
                // Relies on window i being queue[i]; if the player held more windows than the
                // queue, this index would be out of range.
                override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat =
                    queue[windowIndex].description
            })
            // The player's duration replaces the stored one (0 when unknown) once the stream is loaded.
            setMediaMetadataProvider { player ->
                queue.getOrNull(player.currentMediaItemIndex)?.let {
                    // For example a stored duration of 0 is replaced once player.duration turns
                    // positive, and ExoPlayer reports an unknown duration as a negative value, so
                    // the stored one is kept until then.
                    MediaMetadataCompat.Builder(it).putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                        if (player.duration > 0) player.duration else it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)).build()
                } ?: NOTHING_PLAYING
            }
        }

        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName("Playback").build())

        musicSource = RoomSource(this)
        // Observing with the service as owner ties this observer to the lifecycle set above.
        musicSource.musicSourceChanged.observe(this) { rebuildQueue() }
        // Loading runs in lifecycleScope, so it is cancelled when the service is destroyed.
        lifecycleScope.launch { musicSource.load() }
    }

    /**
     * Loads the source's songs into the player. A pending media id starts playback from that song
     * (the first when absent) and is then cleared; otherwise the current song keeps playing from its
     * position if it is still queued.
     */
    private fun rebuildQueue() {
        // The source may have been emptied again before this runs; the player keeps its queue then.
        val newQueue = musicSource.toList()
        if (newQueue.isEmpty()) return
        // The current song is found again by media id rather than index, because the new list may
        // differ in order and length.
        val currentId = queue.getOrNull(player.currentMediaItemIndex)?.description?.mediaId
        // Position and index are read before setMediaSource replaces the player's items.
        val position = player.currentPosition
        val oldIndex = player.currentMediaItemIndex
        queue = newQueue
        // This gives -1 when the current song is no longer in the new list or nothing was queued
        // before.
        val currentIndex = queue.indexOfFirst { it.description.mediaId == currentId }
        val pendingId = AppPrefs.pInstance!!["PREF_PENDING_MEDIA_ID", String::class.java]
        player.setMediaSource(queue.toMediaSource(dataSourceFactory))
        // A pending id wins over keeping the current song; when neither applies, the old index is
        // clamped to the new last index, so old index 7 in a queue of 5 seeks to index 4 from the
        // start.
        when {
            pendingId.isNotEmpty() -> {
                // A pending id that is not in the queue gives -1, which coerceAtLeast turns into
                // 0, the first song.
                player.seekTo(queue.indexOfFirst { it.description.mediaId == pendingId }.coerceAtLeast(0), 0)
                player.playWhenReady = true
                // Cleared after use, so a later rebuild does not jump back to this song.
                AppPrefs.pInstance!!.put("PREF_PENDING_MEDIA_ID", "")
            }
            // For example, if the current song moved from index 3 to index 5, playback continues
            // at index 5 from the same position.
            currentIndex >= 0 -> player.seekTo(currentIndex, position)
            else -> player.seekTo(oldIndex.coerceAtMost(queue.size - 1), 0)
        }
        // After setMediaSource the player must be prepared to load the new items; playWhenReady
        // keeps its earlier value unless a pending id set it.
        player.prepare()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification's buttons send media key events here.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Every client receives the same root id.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        BrowserRoot(ROOT_ID, null)

    /**
     * parentId is not read, so every request gets all songs of the source as playable items.
     */
    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) =
        result.sendResult(musicSource.map {
            MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }.toMutableList())

    /**
     * The lifecycle is moved to DESTROYED first, so the source observer and the loading coroutine
     * stop before the session and player are released.
     */
    override fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        mediaSession.isActive = false
        mediaSession.release()
        player.release()
        super.onDestroy()
    }

    /**
     * Shows the playback notification; the service is in the foreground while it plays.
     */
    private fun updateNotification() {
        // Nothing is shown or changed while the queue has no item at the player's index.
        val description = queue.getOrNull(player.currentMediaItemIndex)?.description ?: return
        // Counts as playing while the player wants to play and is neither idle nor ended, which
        // includes buffering.
        val playing = player.playWhenReady && player.playbackState != Player.STATE_IDLE &&
                player.playbackState != Player.STATE_ENDED
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(mediaAction(android.R.drawable.ic_media_previous, "Previous", KeyEvent.KEYCODE_MEDIA_PREVIOUS))
            .addAction(if (playing) mediaAction(android.R.drawable.ic_media_pause, "Pause", KeyEvent.KEYCODE_MEDIA_PAUSE)
                else mediaAction(android.R.drawable.ic_media_play, "Play", KeyEvent.KEYCODE_MEDIA_PLAY))
            .addAction(mediaAction(android.R.drawable.ic_media_next, "Next", KeyEvent.KEYCODE_MEDIA_NEXT))
            .setStyle(MediaStyle().setMediaSession(mediaSession.sessionToken).setShowActionsInCompactView(0, 1, 2))
            .build()
        // When playing, the service starts itself as a foreground service once, and
        // startForeground attaches the notification; otherwise it leaves the foreground with
        // DETACH, keeping the notification, and posts it again with the current button.
        if (playing) {
            if (!isForeground) {
                ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, MusicService::class.java))
                isForeground = true
            }
            startForeground(NOTIFICATION_ID, notification)
        } else {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            isForeground = false
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * The key code doubles as the request code, which keeps the three PendingIntents distinct,
     * since their intents differ only in extras; each intent reaches onStartCommand and from there
     * MediaButtonReceiver.
     */
    private fun mediaAction(icon: Int, title: String, keyCode: Int) = NotificationCompat.Action(icon, title,
        PendingIntent.getService(this, keyCode, Intent(Intent.ACTION_MEDIA_BUTTON, null, this, MusicService::class.java)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), PendingIntent.FLAG_IMMUTABLE))

    private inner class PlayerListener : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Only these events change what the notification shows: the play or pause state and
            // the current song.
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_MEDIA_ITEM_TRANSITION)) updateNotification()
        }

        // A song that cannot be played is skipped; playback stops after the last one.
        override fun onPlayerError(error: PlaybackException) {
            Toast.makeText(this@MusicService, error.errorCodeName, Toast.LENGTH_SHORT).show()
            if (player.hasNextMediaItem()) {
                player.seekToNextMediaItem()
                // An error leaves the player idle, so it has to be prepared again before the next
                // song can play.
                player.prepare()
            } else {
                player.stop()
            }
        }
    }

    private inner class PlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        /**
         * Declares which prepare commands the connector forwards here; search and URI prepare are
         * not listed, and their handlers do nothing.
         */
        override fun getSupportedPrepareActions(): Long = PlaybackStateCompat.ACTION_PREPARE or
                PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID

        override fun onPrepare(playWhenReady: Boolean) {
            player.playWhenReady = playWhenReady
            player.prepare()
        }

        // Plays the song with this id from the current queue.
        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            // An id that is not in the current queue is ignored, and the player stays where it
            // was.
            val index = queue.indexOfFirst { it.description.mediaId == mediaId }
            if (index < 0) return
            player.seekTo(index, 0)
            onPrepare(playWhenReady)
        }

        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) = Unit

        override fun onPrepareFromUri(uri: android.net.Uri, playWhenReady: Boolean, extras: Bundle?) = Unit

        /**
         * Returning false tells the connector that this preparer did not handle the custom
         * command.
         */
        override fun onCommand(player: Player, command: String, extras: Bundle?, cb: ResultReceiver?) = false
    }

    companion object {
        private const val ROOT_ID = "root"
        private const val CHANNEL_ID = "playback"
        private const val NOTIFICATION_ID = 0xb339
    }
}
