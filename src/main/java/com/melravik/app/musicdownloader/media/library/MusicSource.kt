package com.melravik.app.musicdownloader.media.library

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

import androidx.lifecycle.LiveData

/**
 * Exposes its tracks as MediaMetadataCompat items, so callers can iterate the source directly.
 */
interface MusicSource : Iterable<MediaMetadataCompat> {

    /**
     * Begins loading the data for this music source.
     */
    suspend fun load()

    /**
     * Method which will perform a given action after this [MusicSource] is ready to be used.
     *
     * @param performAction A lambda expression to be called with a boolean parameter when
     * the source is ready. `true` indicates the source was successfully prepared, `false`
     * indicates an error occurred.
     */
    fun whenReady(performAction: (Boolean) -> Unit): Boolean

    /**
     * Returns the items that match the query, with the extras giving any further search hints.
     */
    fun search(query: String, extras: Bundle): List<MediaMetadataCompat>

    /**
     * Emits a value whenever the source's contents are replaced.
     */
    val musicSourceChanged: LiveData<Boolean>
}
