/*
 * Adapts a record with upper-case fields to ISong, passing name and artist through, scaling
 * duration to milliseconds and leaving every URL empty.
 */
package com.melravik.app.musicdownloader.model

data class NineSong(
    private val MUSICRID: String = "",
    private val NAME: String = "",
    private val ARTIST: String = "",
    private val DURATION: Int = 0
) : ISong() {
    override val songArtist: String get() {
        return ARTIST
    }

    override val songDownloadUrl: String get() {
        return ""
    }

    override val songDuration: Int get() {
        // Multiplied by 1000, so a DURATION of 215 becomes 215000.
        return DURATION * 1000
    }

    // The numeric id follows the "MUSIC_" prefix of the rid
    override val songId: Int get() {
        // "MUSIC_12345" gives 12345; a remainder that is not a whole number makes toInt throw
        // NumberFormatException.
        return MUSICRID.replace("MUSIC_", "").toInt()
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songOnlineUrl: String get() {
        return ""
    }

    override val songThumbUrl: String get() {
        return ""
    }

    override val songTitle: String get() {
        return NAME
    }

}
