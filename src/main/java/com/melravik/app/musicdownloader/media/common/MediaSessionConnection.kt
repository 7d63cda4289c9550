package com.melravik.app.musicdownloader.media.common

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * An empty [PlaybackStateCompat] in [PlaybackStateCompat.STATE_NONE] with zero position and speed.
 */
@JvmField
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
        .build()

/**
 * Placeholder metadata with only an empty media ID and zero duration; getString on any other key
 * returns null.
 */
@JvmField
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()
