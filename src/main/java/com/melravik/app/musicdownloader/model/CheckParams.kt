/*
 * Holds a song type, id and link together as one immutable value.
 */
package com.melravik.app.musicdownloader.model

data class CheckParams(val type: SongType, val id: String, val link: String)
