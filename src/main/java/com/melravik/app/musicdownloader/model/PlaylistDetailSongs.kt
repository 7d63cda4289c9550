/*
 * Room result class: each embedded join row brings the playlists whose id matches its playlistId
 * and the songs whose id matches its songId.
 */
package com.melravik.app.musicdownloader.model

import androidx.room.Embedded
import androidx.room.Relation

class PlaylistDetailSongs {
    @Embedded
    lateinit var playlistDetail: PlaylistDetail

    @Relation(parentColumn = "playlistId", entityColumn = "id")
    var playlists: List<Playlist> = arrayListOf()

    @Relation(parentColumn = "songId", entityColumn = "id")
    var songs: List<Song> = arrayListOf()
}
