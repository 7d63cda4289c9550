package com.melravik.app.musicdownloader.model

import com.melravik.app.musicdownloader.App

class ThirdSong(private val songid:Int=0, private val albummid:String="", private val songmid:String="", private val singer:List<Singer>?, private val songname:String="", private val size128:Int=0) : ISong() {
    override fun getSongDownloadUrl(): String {
        return getSongOnlineUrl()
    }

    override fun getSongOfflineUrl(): String {
        return ""
    }

    override fun getSongId(): Int {
        return songid
    }

    override fun getSongArtist(): String {
        // Only the first singer is shown; null or empty list gives an empty artist.
        return if (!singer.isNullOrEmpty())singer[0].getName() else ""
    }

    override fun getSongTitle(): String {
        return songname
    }

    override fun getSongOnlineUrl(): String {
        return ""
    }

    override fun getSongThumbUrl(): String {
        // The template's "{id}" placeholder is replaced with the album mid to form the image URL.
        return App.application().getThirdServerImageUrl().replace(IMAGE_ID,albummid)
    }

    fun getSongmid(): String {
        return songmid
    }

    /**
     * Length in millisecond
     */
    override fun getSongDuration(): Int {
        // Duration is derived from size128 divided by 16, e.g. 16000 gives 1000.
        return size128/16
    }
}
