/*
 * Holds the media session connection for a queue screen. The factory passes the application,
 * playlist DAO and connection into the constructor.
 */
package com.melravik.app.musicdownloader.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melravik.app.musicdownloader.database.PlaylistDao
import com.melravik.app.musicdownloader.media.common.MediaSessionConnection

class QueueFragmentViewModel(
    application: Application, playlistDao: PlaylistDao, val mediaSessionConnection: MediaSessionConnection
) : AndroidViewModel(application) {

    /**
     * Needed because the default AndroidViewModelFactory can only supply the Application. create
     * ignores modelClass and always returns this ViewModel type.
     */
    class Factory(
        val application: Application, val playlistDao: PlaylistDao,
        val mediaSessionConnection: MediaSessionConnection
    ) : ViewModelProvider.AndroidViewModelFactory(
        application
    ) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QueueFragmentViewModel(
                application, playlistDao, mediaSessionConnection
            ) as T
        }
    }

}
