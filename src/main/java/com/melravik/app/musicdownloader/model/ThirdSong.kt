/*
 * Adapts a song record with ids, album and song mids, singers, name and size into an ISong; its
 * online, download and offline URLs are all empty.
 */
package com.melravik.app.musicdownloader.model

import com.melravik.app.musicdownloader.App

class ThirdSong(private val songid:Int=0, private val albummid:String="", private val songmid:String="", private val singer:List<Singer>?, private val songname:String="", private val size128:Int=0) : ISong() {
    override val songDownloadUrl: String get() {
        return songOnlineUrl
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songId: Int get() {
        return songid
    }

    override val songArtist: String get() {
        // Uses the first singer's name, or an empty string when singer is null or empty.
        return if (!singer.isNullOrEmpty())singer[0].name else ""
    }

    override val songTitle: String get() {
        return songname
    }

    override val songOnlineUrl: String get() {
        return ""
    }

    override val songThumbUrl: String get() {
        // Fills the application's image URL template by replacing the {id} token with albummid.
        return App.application().getThirdServerImageUrl().replace(IMAGE_ID,albummid)
    }

    fun getSongmid(): String {
        return songmid
    }

    /**
     * Length in millisecond
     */
    override val songDuration: Int get() {
        // Integer division, for example size128 of 3200000 gives 200000.
        return size128/16
    }
}
