package com.melravik.app.musicdownloader.model

/**
 * Only artist, title, duration and id are filled; every URL getter returns an empty string.
 */
data class NineSong(
    private val MUSICRID: String = "",
    private val NAME: String = "",
    private val ARTIST: String = "",
    private val DURATION: Int = 0
) : ISong() {
    override fun getSongArtist(): String {
        return ARTIST
    }

    override fun getSongDownloadUrl(): String {
        return ""
    }

    override fun getSongDuration(): Int {
        // DURATION is in seconds; multiplying by 1000 gives milliseconds, e.g. 245 becomes 245000.
        return DURATION * 1000
    }

    // The numeric id follows the "MUSIC_" prefix of the rid
    override fun getSongId(): Int {
        // Throws NumberFormatException if what remains after removing "MUSIC_" is not an integer,
        // e.g. "MUSIC_12a".
        return MUSICRID.replace("MUSIC_", "").toInt()
    }

    override fun getSongOfflineUrl(): String {
        return ""
    }

    override fun getSongOnlineUrl(): String {
        return ""
    }

    override fun getSongThumbUrl(): String {
        return ""
    }

    override fun getSongTitle(): String {
        return NAME
    }

}
