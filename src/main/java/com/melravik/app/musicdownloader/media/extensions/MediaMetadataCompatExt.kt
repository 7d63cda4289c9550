/*
 * Converts session metadata into playback and model objects. A list becomes one ExoPlayer
 * concatenated source whose items carry their description as tag. A single item becomes an ISong
 * view over its keys.
 */
package com.melravik.app.musicdownloader.media.extensions

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.util.Utils

/**
 * Extension method for building a [ConcatenatingMediaSource] from a list of [MediaMetadataCompat].
 */
fun List<MediaMetadataCompat>.toMediaSource(dataSourceFactory: DataSource.Factory): ConcatenatingMediaSource {
    val concatenatingMediaSource = ConcatenatingMediaSource()
    // Items are added in list order, so playlist window i matches list index i. An empty list
    // yields an empty source.
    forEach {
        val description = it.description
        // The tag's extras also carry the full metadata of the item
        description.extras?.putAll(Bundle(it.bundle))
        concatenatingMediaSource.addMediaSource(
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.Builder().setTag(description)
                .setUri(Utils.toUri(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))).build()))
    }
    return concatenatingMediaSource
}

/**
 * Wraps the metadata in an [ISong] that reads its fields on demand.
 */
fun MediaMetadataCompat.toISong(): ISong = object : ISong() {
    override val songArtist: String get() {
        return this@toISong.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE) ?: ""
    }

    override val songDownloadUrl: String get() {
        return Utils.toUri(this@toISong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).toString()
    }

    // getLong yields 0 when the key is missing. toInt keeps the millisecond value exact only below
    // Int.MAX_VALUE, about 24.8 days; for example, 215000 stays 215000.
    override val songDuration: Int get() {
        return (this@toISong.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)).toInt()
    }

    override val songId: Int get() {
        // A missing id becomes "0". An id that is not a plain decimal integer makes toInt throw
        // NumberFormatException; for example, "42" gives 42.
        val id: String = if (this@toISong.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            this@toISong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        else
            "0"
        return id.toInt()
    }

    // The download, offline and online URLs all come from the same media URI key, so the three
    // properties always return equal strings.
    override val songOfflineUrl: String get() {
        return Utils.toUri(this@toISong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).toString()
    }

    override val songOnlineUrl: String get() {
        return Utils.toUri(this@toISong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).toString()
    }

    override val songThumbUrl: String get() {
        return Utils.toUri(this@toISong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)).toString()
    }

    override val songTitle: String get() {
        return this@toISong.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
    }
}
