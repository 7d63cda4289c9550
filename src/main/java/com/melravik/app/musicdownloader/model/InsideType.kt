/*
 * Two kinds of request: playing a song, or downloading it.
 */
package com.melravik.app.musicdownloader.model

enum class InsideType {
    PLAY,
    DOWNLOAD
}
