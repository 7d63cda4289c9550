// Stand-in for the NewPipe extractor library's PlaylistExtractor and PlaylistInfo: only the members this app calls.
package org.schabi.newpipe.extractor.playlist

import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.ListExtractor
import org.schabi.newpipe.extractor.ListLinkHandler
import org.schabi.newpipe.extractor.StreamingService
import org.schabi.newpipe.extractor.utils.ExtractorHelper

class PlaylistExtractor(service: StreamingService, handler: ListLinkHandler) : ListExtractor(service, handler) {
    val name: String get() = json["name"].asString
}

class PlaylistInfo(serviceId: Int, url: String, name: String) : Info(serviceId, url, name) {
    companion object {
        /** The playlist of an [extractor] whose first page was fetched. */
        @JvmStatic
        fun getInfo(extractor: PlaylistExtractor) =
            PlaylistInfo(extractor.service.serviceId, extractor.linkHandler.url, extractor.name).apply {
                originalUrl = extractor.linkHandler.originalUrl
                val page = ExtractorHelper.getItemsPageOrLogError(this, extractor)
                relatedItems = page.itemsList
                nextPage = page.nextPage
            }
    }
}
