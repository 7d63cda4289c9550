package com.melravik.app.musicdownloader.model

class PlaylistDetailSongs {
    /**
     * Must be assigned before reading, or access throws UninitializedPropertyAccessException.
     */
    lateinit var playlistDetail: PlaylistDetail

    var playlists: List<Playlist> = arrayListOf()

    var songs: List<Song> = arrayListOf()
}
