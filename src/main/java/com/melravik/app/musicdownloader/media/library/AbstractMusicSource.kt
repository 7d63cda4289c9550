/*
 * Gives music sources a readiness state that deferred actions wait on, and a title search built on
 * the source's own filtering.
 */
package com.melravik.app.musicdownloader.media.library

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

/**
 * Values of state: the first two make whenReady defer its action, and the last two end the wait.
 */
const val STATE_CREATED = 1
const val STATE_INITIALIZING = 2
const val STATE_INITIALIZED = 3
const val STATE_ERROR = 4

/**
 * Holds the source's [state]; actions given to [whenReady] before the source is ready run once the
 * state becomes [STATE_INITIALIZED] (true) or [STATE_ERROR] (false).
 */
abstract class AbstractMusicSource : MusicSource {
    private val onReadyListeners = mutableListOf<(Boolean) -> Unit>()

    var state: Int = STATE_CREATED
        set(value) {
            field = value
            if (value == STATE_INITIALIZED || value == STATE_ERROR) {
                onReadyListeners.forEach { it(value == STATE_INITIALIZED) }
                // Cleared so that a later ready or error state does not run the same actions a
                // second time.
                onReadyListeners.clear()
            }
        }

    /**
     * Returns true when the action ran at once, and false when it was queued.
     */
    override fun whenReady(performAction: (Boolean) -> Unit): Boolean =
        if (state == STATE_CREATED || state == STATE_INITIALIZING) {
            onReadyListeners += performAction
            false
        } else {
            performAction(state == STATE_INITIALIZED)
            true
        }

    /**
     * Matches a title containing the query, ignoring case; a song without a title never matches,
     * and extras are not read.
     */
    override fun search(query: String, extras: Bundle): List<MediaMetadataCompat> =
        filter { it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.contains(query, true) == true }
}
