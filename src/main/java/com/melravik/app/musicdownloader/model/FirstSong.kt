/*
 * Maps a record with an id, owner, title, artist, duration and album to ISong. The stream and
 * download URLs are separate mutable fields rather than parsed values.
 */
package com.melravik.app.musicdownloader.model

import com.google.gson.annotations.SerializedName

// 1st structure
data class FirstSong(
    private val id: Int = 0,
    @SerializedName("owner_id")
    val ownerId: Int = 0,
    private val title: String = "",
    private val artist: String = "",
    private val duration: Int = 0,
    private val album: Album? = null
) : ISong() {
    @Transient
    var streamUrl: String = ""

    @Transient
    var downloadUrl: String = ""

    override val songDownloadUrl: String get() = downloadUrl

    override val songOnlineUrl: String get() = streamUrl

    override val songTitle: String get() = title

    override val songArtist: String get() = artist

    override val songId: Int get() = id

    /**
     * Empty when there is no album or no photo_135 value.
     */
    override val songThumbUrl: String get() = album?.thumb?.photo_135 ?: ""

    override val songOfflineUrl: String get() = ""

    override val songDuration: Int get() = duration * 1000

}
