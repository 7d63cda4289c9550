package com.melravik.app.musicdownloader.database

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.melravik.app.musicdownloader.model.Song

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The music files of the MediaStore. They are queried in the given scope off the main thread:
 * on startQuery, and while observed, on becoming active and on every change of the store, once
 * the storage permission is granted.
 */
class SongsLiveData(private val context: Context, private val scope: CoroutineScope) :
    MutableLiveData<List<Song>>() {

    /**
     * Changes arrive on the main looper. Each one starts a new query, possibly while an earlier
     * query is still running.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            if (isPermissionGranted()) startQuery()
        }
    }

    fun startQuery() {
        // postValue is used because the query runs on IO. When queries overlap, whichever finishes
        // last sets the value.
        scope.launch(Dispatchers.IO) { postValue(query()) }
    }

    override fun onActive() {
        // The observer is registered even without the permission. true also reports changes under
        // descendant URIs of the audio table.
        context.contentResolver.registerContentObserver(URI, true, observer)
        if (isPermissionGranted()) startQuery()
    }

    override fun onInactive() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Without the grant no query runs, and the value stays as it was.
     */
    private fun isPermissionGranted() = ContextCompat.checkSelfPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED

    // Columns in the order Song(cursor, TYPE_STORAGE) reads them: path at 3, duration at 5 and
    // album id at 6.
    @Suppress("DEPRECATION")
    private fun query(): List<Song> = context.contentResolver.query(
        URI,
        arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
        ),
        "${MediaStore.Audio.Media.IS_MUSIC} != ?",
        arrayOf("0"),
        MediaStore.Audio.Media.TITLE
    )?.use { cursor ->
        val songs = ArrayList<Song>()
        // A null cursor gives an empty list, and use closes the cursor even if a Song constructor
        // throws.
        while (cursor.moveToNext()) songs.add(Song(cursor, Song.TYPE_STORAGE))
        songs
    } ?: emptyList()

    companion object {
        private val URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }
}
