/*
 * Room entity for the Song table that also acts as an ISong, with each ISong property reading one
 * constructor field; songDownloadUrl and songOnlineUrl both return onlinePath. Instances come
 * either from named arguments or from a Cursor, whose column layout depends on the TYPE_STORAGE or
 * TYPE_DATABASE flag.
 */
package com.melravik.app.musicdownloader.model

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "Song")
data class Song(
    @PrimaryKey val id: Int,
    val title: String="",
    val artist: String="",
    val thumb: String="",
    var onlinePath: String="",
    val offlinePath: String="",
    val duration: Int=0
) : ISong(), Serializable {
    override val songArtist: String get() {
        return artist
    }

    override val songDownloadUrl: String get() {
        return onlinePath
    }

    override val songDuration: Int get() {
        return duration
    }

    override val songId: Int get() {
        return id
    }

    override val songOfflineUrl: String get() {
        return offlinePath
    }

    override val songOnlineUrl: String get() {
        return onlinePath
    }

    override val songThumbUrl: String get() {
        return thumb
    }

    override val songTitle: String get() {
        return title
    }
    constructor(cursor: Cursor,type: Int=TYPE_STORAGE) : this(
        id = cursor.getInt(0),
        title = cursor.getString(1),
        artist = cursor.getString(2),
        thumb = if (type==TYPE_STORAGE)ContentUris.withAppendedId(
        Uri.parse("content://media/external/audio/albumart"),
        cursor.getInt(6).toLong()).toString() else cursor.getString(3),
        onlinePath = if (type==TYPE_STORAGE)"" else cursor.getString(4),
        offlinePath = if (type==TYPE_STORAGE) cursor.getString(3) else cursor.getString(5),
        duration = if (type==TYPE_STORAGE) cursor.getInt(5) else cursor.getInt(6)
    )
    companion object{
        const val TYPE_STORAGE=0
        const val TYPE_DATABASE=1
    }
}
