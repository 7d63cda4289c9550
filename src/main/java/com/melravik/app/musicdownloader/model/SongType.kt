package com.melravik.app.musicdownloader.model

/**
 * Every enum value represent a server
 */
enum class SongType {
    /**
     * Order matters if ordinals are stored or compared.
     */
    THIRDTH,
    SIXTH,
    SEVENTH,
    EIGHT,
    NINE,
    ELEVEN,
    YT,
    SC
}
