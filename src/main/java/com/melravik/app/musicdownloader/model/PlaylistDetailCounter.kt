package com.melravik.app.musicdownloader.model

import androidx.room.Embedded
import androidx.room.Relation

import java.io.Serializable

class PlaylistDetailCounter : Serializable {
    /**
     * Must be assigned before reading, or access throws UninitializedPropertyAccessException.
     */
    @Embedded
    lateinit var playlist: Playlist

    @Relation(parentColumn = "id", entityColumn = "playlistId")
    var playlistDetail: List<PlaylistDetail> = arrayListOf()
}
