/*
 * Scrapes one jsoup element into a song: title and singer come from their CSS classes, and the
 * stream URL and thumbnail come from the first link and its image. Each instance draws a random
 * id, so parsing one element twice gives two ids.
 */
package com.melravik.app.musicdownloader.model

import kotlin.random.Random

import org.jsoup.nodes.Element

class SixthSong(songElement: Element) : ISong() {
    private var id: Int = getRandomId()
    var length: Int = 0
    private var title: String
    private var artist: String
    private var thumb: String
    private var streamUrl: String

    init {
        // Each [0] index throws IndexOutOfBoundsException if the element lacks that class or tag.
        title = songElement.getElementsByClass("title_song")[0].text()
        artist = songElement.getElementsByClass("singer_song")[0].text()
        streamUrl = songElement.getElementsByTag("a")[0].attr("href")
        thumb = songElement.getElementsByTag("a")[0].getElementsByTag("img")[0].attr("data-src")
        if (thumb.contains("song/None")) {
            thumb = ""
        }
    }

    // Nine random digits from 1 to 8, read as one number
    private fun getRandomId(): Int {
        // With nine digits from 1 to 8, the largest result is 888888888, below Int.MAX_VALUE, so
        // toInt cannot overflow.
        return (1..9).map { Random.nextInt(1, 9) }.joinToString("").toInt()
    }

    override val songId: Int get() {
        return id
    }

    override val songTitle: String get() {
        return title
    }

    override val songArtist: String get() {
        return artist
    }

    override val songDuration: Int get() {
        return length * 1000
    }

    override val songThumbUrl: String get() {
        return thumb
    }

    override val songDownloadUrl: String get() {
        return streamUrl
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songOnlineUrl: String get() {
        return streamUrl
    }
}
