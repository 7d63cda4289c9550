package com.melravik.app.musicdownloader.model

import org.schabi.newpipe.extractor.stream.StreamInfoItem

class YtSong(val itemInfo:StreamInfoItem, val serviceId:Int):ISong() {
    override fun getSongId(): Int {
        // Id is the URL hash, so equal URLs share an id and distinct URLs may collide.
        return itemInfo.url.hashCode()
    }

    override fun getSongArtist(): String {
        return itemInfo.uploaderName?:""
    }

    override fun getSongTitle(): String {
        // Phrases are removed case-insensitively, then bracket pairs left empty by that are
        // dropped.
        return itemInfo.name?.replace("official music video","",true)
            ?.replace("official video","",true)
            ?.replace("lyrics","",true)
            ?.replace("()","",false)
            ?.replace("[]","",false)?:""
    }

    override fun getSongDuration(): Int {
        val duration=itemInfo.duration
        // Duration is in seconds; zero or negative (unknown) becomes 0 ms.
        return if(duration>0)(duration.toInt()*1000) else 0
    }

    override fun getSongOnlineUrl(): String {
        return itemInfo.url?:""
    }

    override fun getSongDownloadUrl(): String {
        return ""
    }

    override fun getSongOfflineUrl(): String {
        return ""
    }

    override fun getSongThumbUrl(): String {
       return itemInfo.thumbnailUrl?:""
    }

}
