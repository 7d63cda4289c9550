/*
 * Exposes the songs of the playlist whose id is read from the PREF_DOWNLOADED_ID preference. The
 * DAO returns a LiveData of detail rows, and switchMap turns each emission into a song list. That
 * list is written into a private MutableLiveData, which data then exposes.
 */
package com.melravik.app.musicdownloader.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melravik.app.musicdownloader.database.PlaylistDao
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.util.AppPrefs

class DownloadedFragmentViewModel(
    application: Application, playlistDao: PlaylistDao
) : AndroidViewModel(
    application
) {

    private val _data = MutableLiveData<List<Song>>()
    val data: LiveData<List<Song>>

    init {

        // falls back to playlist 2 when no valid id is stored
        val downloadedId =
            AppPrefs.getInstance()["PREF_DOWNLOADED_ID", Long::class.java].takeIf { it > 0 } ?: 2L

        val rawResult = playlistDao.findPlaylistDetailById(downloadedId)

        // switchMap subscribes to rawResult only while data has active observers. Each emission
        // takes the first song of every row and reverses the DAO's order: rows for A, B, C give
        // [C, B, A]. The same _data instance is returned every time, so observers stay on one
        // source.
        data = Transformations.switchMap(rawResult) { playlistDetailSongs ->
            _data.value = playlistDetailSongs.map { it.songs[0] }.reversed()
            return@switchMap _data
        }
    }

    /**
     * Ignores modelClass and always builds this ViewModel, passing the DAO that the default
     * factory cannot supply.
     */
    class Factory(val application: Application, val playlistDao: PlaylistDao) :
        ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DownloadedFragmentViewModel(application, playlistDao) as T
        }
    }
}
