package com.melravik.app.musicdownloader.model

/**
 * Property names match the source field names, so they are kept as they stand.
 */
class SecondSong(private val song_id: Int = 0,
                 private val song_name: String = "",
                 private val album_logo: String = "",
                 private val artist_name: String = "",
                 private val listen_file: String = "") : ISong() {
    var duration: Int = 0

    override fun getSongId(): Int {
        return song_id
    }

    override fun getSongTitle(): String {
        return song_name
    }

    override fun getSongArtist(): String {
        return artist_name
    }

    override fun getSongDuration(): Int {
        // Returned as stored, with no seconds-to-milliseconds scaling unlike SeventhSong and
        // NineSong.
        return duration
    }

    override fun getSongThumbUrl(): String {
        return album_logo
    }

    override fun getSongDownloadUrl(): String {
        // The same listen_file value serves as both the download and the online URL.
        return listen_file
    }

    override fun getSongOfflineUrl(): String {
        return ""
    }

    override fun getSongOnlineUrl(): String {
        return listen_file
    }
}
