/*
 * Maps a song record with a title, artist, cover and page URL to ISong; it has no download or
 * local URL.
 */
package com.melravik.app.musicdownloader.model

class ElevenSong(
    private val music_id: Int = 0,
    private val music_title: String = "",
    private val music_cover: String = "",
    private val music_title_url: String = "",
    private val music_artist: String = ""
) : ISong() {
    var duration: Int = 0
        private set

    override val songTitle: String get() = music_title

    override val songArtist: String get() = music_artist

    override val songId: Int get() = music_id

    /**
     * A cover containing no_cover.jpg counts as no thumbnail, so after download no tags are
     * written and the file is only scanned.
     */
    override val songThumbUrl: String get() = if (music_cover.contains("no_cover.jpg")) "" else music_cover

    override val songOnlineUrl: String get() = music_title_url

    override val songDownloadUrl: String get() = ""

    override val songOfflineUrl: String get() = ""

    /**
     * Seconds to milliseconds; duration is writable only inside the class and starts at 0.
     */
    override val songDuration: Int get() = duration * 1000

}
