/*
 * Maps a record with one audio URL to ISong, using that URL both to stream and to download; the
 * artist is always Unknown and no thumbnail is given.
 */
package com.melravik.app.musicdownloader.model

// 5th structure
class FifthSong(
    private val id: Int = 0,
    private val title: String = "",
    private val high_quality_url: String = "",
    private val length: Int = 0
) : ISong() {

    override val songArtist: String get() = "Unknown"

    /**
     * length is in seconds; for example, 240 gives 240000 ms.
     */
    override val songDuration: Int get() = length * 1000

    override val songId: Int get() = id

    override val songOnlineUrl: String get() = high_quality_url

    override val songDownloadUrl: String get() = high_quality_url

    override val songTitle: String get() = title

    override val songOfflineUrl: String get() = ""

    override val songThumbUrl: String get() = ""

}
