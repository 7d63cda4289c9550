/*
 * Builds an ISong from one parsed HTML element. The init block reads title, artist and an m:ss
 * duration from fixed class names, and takes the stream URL from the first anchor's data-url
 * attribute. It throws if any of these elements is absent. The id is random, so parsing the same
 * element twice gives different ids.
 */
package com.melravik.app.musicdownloader.model

import kotlin.random.Random

import org.jsoup.nodes.Element

class TenSong(songElement: Element) : ISong() {
    var title=""
    var artist=""
    var streamUrl=""
    var length=0
    var id=getRandomId()

    // Nine random digits from 1 to 8 joined into one number
    private fun getRandomId():Int{
        // Only the digits 1 to 8 are used, so the result lies between 111111111 and 888888888 and
        // fits in an Int.
        return IntArray(9){ Random.nextInt(1, 9) }.joinToString("").toInt()
    }
    init {
        title=songElement.getElementsByClass("playlist-name-title")[0].text()
        artist=songElement.getElementsByClass("playlist-name-artist")[0].text()
        streamUrl=songElement.getElementsByTag("a")[0].attr("data-url")
        songElement.getElementsByClass("playlist-duration")[0].text().apply{
            //format "10:20"
            val extracted=split(":")
            val minute=extracted[0]
            val sec=extracted[1]
            // Example: "10:20" gives 10*60+20 = 620 seconds, which songDuration reports as 620000.
            this@TenSong.length=(minute.toInt()*60)+sec.toInt()
        }
    }

    override val songId: Int get() {
        return id
    }

    override val songArtist: String get() {
        return artist
    }

    override val songTitle: String get() {
        return title
    }

    /**
     * Length in millisecond
     */
    override val songDuration: Int get() {
        return length*1000
    }

    override val songOnlineUrl: String get() {
        return streamUrl
    }

    override val songDownloadUrl: String get() {
        return streamUrl
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songThumbUrl: String get() {
        return ""
    }

}
