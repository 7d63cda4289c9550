/*
 * Room database holding songs, playlists and the entries that join them, with one shared instance
 * per process. getInstance builds it lazily with double-checked locking on the volatile field. The
 * creation callback writes the two system playlists into the new file before the built instance is
 * handed to any caller.
 */
package com.melravik.app.musicdownloader.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.melravik.app.musicdownloader.model.Playlist
import com.melravik.app.musicdownloader.model.PlaylistDetail
import com.melravik.app.musicdownloader.model.Song

/**
 * exportSchema is false, so no schema file is written, and version 1 declares no migrations.
 */
@Database(entities = [Song::class, Playlist::class, PlaylistDetail::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getPlaylistDao(): PlaylistDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One database for the process. Creating it also creates the system playlists: 1 is the
         * queue and 2 the downloaded songs.
         */
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both missed the first
            // check from each building a database.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "music.db")
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // onCreate runs only when the database file is first created, so these
                        // rows are not inserted again on later opens; their ids are given
                        // explicitly rather than generated.
                        val sql = "INSERT INTO Playlist (id, name, isSystem, isQueue, albumId, createdAt) VALUES (?, ?, ?, ?, ?, ?)"
                        db.execSQL(sql, arrayOf<Any?>(1, "Queue", 1, 1, 0, System.currentTimeMillis()))
                        db.execSQL(sql, arrayOf<Any?>(2, "Downloaded", 1, 0, 0, System.currentTimeMillis()))
                    }
                })
                .build().also { instance = it }
        }
    }
}
