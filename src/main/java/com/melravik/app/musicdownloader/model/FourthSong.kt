/*
 * Maps a record with separate stream and download URLs plus a cover image to ISong.
 */
package com.melravik.app.musicdownloader.model

// 4th structure
class FourthSong(
    private val id: Int = 0,
    private val name: String = "",
    private val image: String = "",
    private val artist_name: String = "",
    private val audio: String = "",
    private val audiodownload: String = ""
) : ISong() {
    /**
     * Writable only inside the class and starts at 0, so songDuration stays 0 unless this is set;
     * the value is in seconds.
     */
    var duration: Int = 0
        private set

    override val songTitle: String get() = name

    override val songArtist: String get() = artist_name

    override val songId: Int get() = id

    override val songThumbUrl: String get() = image

    override val songOnlineUrl: String get() = audio

    override val songDownloadUrl: String get() = audiodownload

    override val songOfflineUrl: String get() = ""

    override val songDuration: Int get() = duration * 1000

}
