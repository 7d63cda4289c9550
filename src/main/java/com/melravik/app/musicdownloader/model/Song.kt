package com.melravik.app.musicdownloader.model

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri

import java.io.Serializable

/**
 * onlinePath is the only var, so it can change after construction and alter equality and hashCode.
 */
data class Song(
    val id: Int,
    val title: String="",
    val artist: String="",
    val thumb: String="",
    var onlinePath: String="",
    val offlinePath: String="",
    val duration: Int=0
) : ISong(), Serializable {
    override fun getSongArtist(): String {
        return artist
    }

    override fun getSongDownloadUrl(): String {
        return onlinePath
    }

    override fun getSongDuration(): Int {
        return duration
    }

    override fun getSongId(): Int {
        return id
    }

    override fun getSongOfflineUrl(): String {
        return offlinePath
    }

    override fun getSongOnlineUrl(): String {
        return onlinePath
    }

    override fun getSongThumbUrl(): String {
        return thumb
    }

    override fun getSongTitle(): String {
        return title
    }
    /**
     * Column layout depends on type: storage rows carry the path at 3, duration at 5 and album id
     * at 6, while database rows shift these to 5, 6 and thumb at 3.
     */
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
