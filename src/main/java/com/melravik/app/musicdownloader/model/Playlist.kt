package com.melravik.app.musicdownloader.model

import java.io.Serializable

data class Playlist(
    val name: String,
    val isSystem: Boolean = false,
    val isQueue: Boolean = false,
    val albumId: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
) : Serializable {
    /**
     * Mutable and outside the constructor, so equals and hashCode ignore it.
     */
    var id: Int = 0
}
