package com.melravik.app.musicdownloader.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.melravik.app.musicdownloader.model.PlaylistDetail
import com.melravik.app.musicdownloader.model.PlaylistDetailSongs
import com.melravik.app.musicdownloader.model.Song

@Dao
abstract class PlaylistDao {

    /**
     * The playlist's entries in the order they were added, each with its song.
     */
    @Transaction
    @Query("SELECT * FROM PlaylistDetail WHERE playlistId = :playlistId ORDER BY createdAt")
    abstract fun findPlaylistDetailById(playlistId: Long): LiveData<List<PlaylistDetailSongs>>

    /**
     * REPLACE means a song with the same id overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSong(song: Song)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlaylistDetail(detail: PlaylistDetail)

    @Query("DELETE FROM PlaylistDetail WHERE playlistId = :playlistId")
    abstract fun clearPlaylist(playlistId: Long)

    @Query("DELETE FROM PlaylistDetail WHERE playlistId = :playlistId AND songId = :songId")
    abstract fun deleteSongFromPlaylist(playlistId: Long, songId: Int)

    @Query("DELETE FROM Song WHERE id = :songId")
    abstract fun deleteSongRow(songId: Int)

    @Query("DELETE FROM PlaylistDetail WHERE songId = :songId")
    abstract fun deleteSongFromPlaylists(songId: Int)

    /**
     * Stores the song (replacing one with the same id) and adds it to the playlist.
     */
    @Transaction
    open fun insertSongToPlaylist(playlistId: Long, song: Song) {
        insertSong(song)
        insertPlaylistDetail(PlaylistDetail(playlistId, song.id))
    }

    /**
     * Adds the songs in list order: each entry is stamped one millisecond after the one before.
     */
    @Transaction
    open fun insertSongsToPlaylist(playlistId: Long, songs: List<Song>) {
        val createdAt = System.currentTimeMillis()
        songs.forEachIndexed { index, song ->
            insertSong(song)
            // For example, three songs added at time T get createdAt T, T+1 and T+2. ORDER BY
            // createdAt then returns them in list order, even when they fall in one millisecond.
            insertPlaylistDetail(PlaylistDetail(playlistId, song.id, createdAt + index))
        }
    }

    /**
     * Clear and refill share one transaction, so observers never see the playlist empty midway. An
     * empty list leaves the playlist empty.
     */
    @Transaction
    open fun replacePlaylistSongs(playlistId: Long, songs: List<Song>) {
        clearPlaylist(playlistId)
        insertSongsToPlaylist(playlistId, songs)
    }

    /**
     * Removes the song and every playlist entry of it.
     */
    @Transaction
    open fun deleteSong(songId: Int) {
        // The entries are deleted first, so no PlaylistDetail is left pointing at the removed
        // song.
        deleteSongFromPlaylists(songId)
        deleteSongRow(songId)
    }
}
