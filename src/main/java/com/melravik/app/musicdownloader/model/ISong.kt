/*
 * Defines the song contract that each source-specific record maps onto. It also converts songs
 * into Song, either for playback or as a downloaded local file.
 */
package com.melravik.app.musicdownloader.model

const val HTTP = "http"

abstract class ISong {

    abstract val songTitle: String

    abstract val songArtist: String

    abstract val songId: Int

    abstract val songThumbUrl: String

    // play from cloud
    abstract val songOnlineUrl: String

    abstract val songDownloadUrl: String

    // play locally
    abstract val songOfflineUrl: String

    // millisecond
    abstract val songDuration: Int

    /**
     * Any download URL beginning with http, including https, counts as downloadable.
     */
    fun downloadAvailable() = songDownloadUrl.startsWith(HTTP)

    /**
     * Equality is identity, while hashCode is shared by all instances of a class, which stays
     * consistent with it.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

}

/**
 * Builds the downloaded copy: the online URL is cleared and the given path becomes the offline
 * URL; downloadSuccess passes the saved file path.
 */
fun ISong.getOfflineSong(path: String) = Song(songId, songTitle, songArtist, songThumbUrl, "", path, songDuration)

fun ISong.toSong() = Song(songId, songTitle, songArtist, songThumbUrl, songOnlineUrl, songOfflineUrl, songDuration)
