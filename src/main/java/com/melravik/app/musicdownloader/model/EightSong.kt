/*
 * Maps a song record to ISong, taking the id, title, artist and duration from its fields; it
 * supplies no thumbnail, stream, download or local URL.
 */
package com.melravik.app.musicdownloader.model

data class EightSong(
    private val audio_id: Int = 0,
    private val songname: String = "",
    private val singername: String = "",
    val hash: String = "",
    private val duration: Int = 0
) : ISong() {

    override val songTitle: String get() = songname

    override val songArtist: String get() = singername

    override val songId: Int get() = audio_id

    override val songThumbUrl: String get() = ""

    override val songOnlineUrl: String get() = ""

    override val songDownloadUrl: String get() = ""

    override val songOfflineUrl: String get() = ""

    /**
     * duration is in seconds; for example, 180 becomes 180000 ms.
     */
    override val songDuration: Int get() = duration * 1000

}
