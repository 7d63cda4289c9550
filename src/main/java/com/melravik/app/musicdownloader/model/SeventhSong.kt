/*
 * Adapts a record with id, title, artist and image fields to ISong; the download, offline and
 * online URLs all return empty strings.
 */
package com.melravik.app.musicdownloader.model

class SeventhSong(private val id: Int = 0,
                  private val title: String = "",
                  private val image_url: String = "",
                  private val artist_title: String = ""
) : ISong() {
    /**
     * Set after construction; songDuration multiplies it by 1000, so 180 gives 180000.
     */
    var duration: Int = 0

    override val songId: Int get() {
        return id
    }

    override val songTitle: String get() {
        return title
    }

    override val songArtist: String get() {
        return artist_title
    }

    override val songDuration: Int get() {
        return duration * 1000
    }

    override val songThumbUrl: String get() {
        return image_url
    }

    override val songDownloadUrl: String get() {
        return ""
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songOnlineUrl: String get() {
        return ""
    }
}
