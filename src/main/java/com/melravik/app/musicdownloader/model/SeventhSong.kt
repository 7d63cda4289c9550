package com.melravik.app.musicdownloader.model

/**
 * Only id, title, artist, thumbnail and duration are filled; all URL getters return empty strings.
 */
class SeventhSong(private val id: Int = 0,
                  private val title: String = "",
                  private val image_url: String = "",
                  private val artist_title: String = ""
) : ISong() {
    var duration: Int = 0

    override fun getSongId(): Int {
        return id
    }

    override fun getSongTitle(): String {
        return title
    }

    override fun getSongArtist(): String {
        return artist_title
    }

    override fun getSongDuration(): Int {
        // duration is held in seconds and returned in milliseconds, e.g. 30 gives 30000.
        return duration * 1000
    }

    override fun getSongThumbUrl(): String {
        return image_url
    }

    override fun getSongDownloadUrl(): String {
        return ""
    }

    override fun getSongOfflineUrl(): String {
        return ""
    }

    override fun getSongOnlineUrl(): String {
        return ""
    }
}
