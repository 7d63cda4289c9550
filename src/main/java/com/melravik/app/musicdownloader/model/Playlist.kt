/*
 * Room entity for a named playlist, flagged as system or queue, timestamped when the object is
 * constructed.
 */
package com.melravik.app.musicdownloader.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity
data class Playlist(
    val name: String,
    val isSystem: Boolean = false,
    val isQueue: Boolean = false,
    val albumId: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
) : Serializable {
    /**
     * Left at 0, the id is generated by Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
