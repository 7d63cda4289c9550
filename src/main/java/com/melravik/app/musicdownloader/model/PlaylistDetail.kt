/*
 * Room join row linking one playlist to one song; the composite key allows each pair only once.
 */
package com.melravik.app.musicdownloader.model

import androidx.room.Entity

@Entity(primaryKeys = ["playlistId", "songId"])
data class PlaylistDetail(
    val playlistId: Long,
    val songId: Int,
    val createdAt: Long = System.currentTimeMillis()
)
