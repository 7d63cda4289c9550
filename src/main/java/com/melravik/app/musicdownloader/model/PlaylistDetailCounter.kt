/*
 * Pairs a playlist with its detail rows; set playlist before reading it.
 */
package com.melravik.app.musicdownloader.model

import java.io.Serializable

class PlaylistDetailCounter : Serializable {
    lateinit var playlist: Playlist

    var playlistDetail: List<PlaylistDetail> = arrayListOf()
}
