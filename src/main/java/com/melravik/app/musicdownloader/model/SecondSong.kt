/*
 * Adapts a record with snake-case fields to ISong; listen_file serves as both the download and the
 * online URL, and the offline URL stays empty.
 */
package com.melravik.app.musicdownloader.model

class SecondSong(private val song_id: Int = 0,
                 private val song_name: String = "",
                 private val album_logo: String = "",
                 private val artist_name: String = "",
                 private val listen_file: String = "") : ISong() {
    /**
     * Set after construction and defaulting to 0; songDuration returns it unscaled, unlike the
     * adapters that multiply by 1000.
     */
    var duration: Int = 0

    override val songId: Int get() {
        return song_id
    }

    override val songTitle: String get() {
        return song_name
    }

    override val songArtist: String get() {
        return artist_name
    }

    override val songDuration: Int get() {
        return duration
    }

    override val songThumbUrl: String get() {
        return album_logo
    }

    override val songDownloadUrl: String get() {
        return listen_file
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songOnlineUrl: String get() {
        return listen_file
    }
}
