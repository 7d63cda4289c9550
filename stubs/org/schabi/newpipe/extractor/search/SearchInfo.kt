// Stand-in for the NewPipe extractor library's SearchExtractor and SearchInfo: only the members this app calls.
package org.schabi.newpipe.extractor.search

import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.ListExtractor
import org.schabi.newpipe.extractor.ListLinkHandler
import org.schabi.newpipe.extractor.StreamingService

/** The stand-in site offers no suggestions, corrections or meta info. */
class SearchExtractor(service: StreamingService, handler: ListLinkHandler) : ListExtractor(service, handler) {
    val searchString: String = handler.id
    val searchSuggestion: String = ""
    val isCorrectedSearch: Boolean = false
    val metaInfo: List<Any> = emptyList()
}

class SearchInfo(serviceId: Int, handler: ListLinkHandler, val searchString: String) : Info(serviceId, handler.url, "Search") {
    var searchSuggestion: String? = null
    var isCorrectedSearch: Boolean = false
    var metaInfo: List<Any> = emptyList()
}
