/*
 * Wraps a NewPipe StreamInfoItem as an ISong, taking the title, uploader, duration, URL and
 * thumbnail from the item; its download and offline URLs are empty.
 */
package com.melravik.app.musicdownloader.model

import org.schabi.newpipe.extractor.stream.StreamInfoItem

class YtSong(val itemInfo:StreamInfoItem, val serviceId:Int):ISong() {
    override val songId: Int get() {
        // Equal URLs give equal ids, but distinct URLs can share a hash.
        return itemInfo.url.hashCode()
    }

    override val songArtist: String get() {
        return itemInfo.uploaderName?:""
    }

    override val songTitle: String get() {
        // Phrase removal ignores case and bracket removal does not, so "Song (Official Video)"
        // becomes "Song " with its trailing space kept.
        return itemInfo.name?.replace("official music video","",true)
            ?.replace("official video","",true)
            ?.replace("lyrics","",true)
            ?.replace("()","",false)
            ?.replace("[]","",false)?:""
    }

    override val songDuration: Int get() {
        val duration=itemInfo.duration
        // Converts seconds to milliseconds, and a zero or negative duration becomes 0.
        return if(duration>0)(duration.toInt()*1000) else 0
    }

    override val songOnlineUrl: String get() {
        return itemInfo.url?:""
    }

    override val songDownloadUrl: String get() {
        return ""
    }

    override val songOfflineUrl: String get() {
        return ""
    }

    override val songThumbUrl: String get() {
       return itemInfo.thumbnailUrl?:""
    }

}
