package com.melravik.app.musicdownloader.model

data class PlaylistDetail(
    val playlistId: Long,
    val songId: Int,
    val createdAt: Long = System.currentTimeMillis()
)
