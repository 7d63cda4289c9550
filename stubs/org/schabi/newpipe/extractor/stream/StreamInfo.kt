// Stand-in for the NewPipe extractor library's StreamInfoItem, StreamInfo and AudioStream: only the members this app
// calls.
package org.schabi.newpipe.extractor.stream

import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.StreamingService

/** [duration] in seconds, -1 when unknown. */
class StreamInfoItem(serviceId: Int, url: String, name: String) : InfoItem(serviceId, url, name) {
    var uploaderName: String? = null
    var duration: Long = -1
}

/** [content] is the stream's URL, [averageBitrate] in kbit/s. */
class AudioStream(val content: String, val averageBitrate: Int)

class StreamInfo(serviceId: Int, url: String, name: String, val audioStreams: List<AudioStream>) :
    Info(serviceId, url, name) {
    companion object {
        /** Reads the stream [url] (its "v" parameter or last path segment is the id) from the stand-in site. */
        @JvmStatic
        fun getInfo(service: StreamingService, url: String): StreamInfo {
            val json = NewPipe.fetchJson(NewPipe.siteUrl(service.serviceId, "stream?v=" + NewPipe.idOf(url, "v")))
            val streams = json.getAsJsonArray("audioStreams").map {
                AudioStream(it.asJsonObject["url"].asString, it.asJsonObject["bitrate"].asInt)
            }
            return StreamInfo(service.serviceId, url, json["name"].asString, streams)
        }
    }
}
