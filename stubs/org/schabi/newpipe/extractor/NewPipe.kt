// Stand-in for the NewPipe extractor library (NewPipe, StreamingService, Page, InfoItem, Info, ListExtractor and the
// link handlers): only the members this app calls. It reads the stand-in video site, whose address is the system
// property "newpipe.baseUrl", through the Downloader given to init, and parses the JSON that site serves.
package org.schabi.newpipe.extractor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization
import org.schabi.newpipe.extractor.playlist.PlaylistExtractor
import org.schabi.newpipe.extractor.search.SearchExtractor
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import java.io.IOException
import java.net.URI
import java.net.URLEncoder

object NewPipe {
    lateinit var downloader: Downloader
        private set

    @JvmStatic
    fun init(downloader: Downloader, localization: Localization, contentCountry: ContentCountry) {
        // In this stub the localization and content country are ignored, unlike NewPipe's init,
        // which keeps them as the preferred ones.
        this.downloader = downloader
    }

    /** 0 is the video site, 1 the sound site; both are served by the stand-in video site. */
    @JvmStatic
    fun getService(serviceId: Int) = StreamingService(serviceId)

    /** The address of [path] for service [serviceId] on the stand-in video site. */
    internal fun siteUrl(serviceId: Int, path: String) =
        System.getProperty("newpipe.baseUrl") + "/video/$serviceId/$path"

    /** The query parameter [name] of [url], or else its last path segment (as site links carry their ids). */
    internal fun idOf(url: String, name: String): String {
        val uri = URI(url)
        return uri.rawQuery?.split('&')?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')
            ?: uri.rawPath.substringAfterLast('/')
    }

    /** Fetches [url] through the downloader; an answer other than 200 fails. */
    internal fun fetchJson(url: String): JsonObject {
        val response = downloader.get(url)
        if (response.responseCode != 200) throw IOException("HTTP ${response.responseCode} for $url")
        return JsonParser.parseString(response.responseBody).asJsonObject
    }
}

class StreamingService(val serviceId: Int) {
    val searchQHFactory = SearchQueryHandlerFactory(serviceId)
    val playlistLHFactory = ListLinkHandlerFactory(serviceId)

    fun getSearchExtractor(handler: ListLinkHandler) = SearchExtractor(this, handler)

    fun getPlaylistExtractor(handler: ListLinkHandler) = PlaylistExtractor(this, handler)
}

/** [originalUrl] as given, [url] on the stand-in site, [id] the list id or the search query. */
open class ListLinkHandler(val originalUrl: String, val url: String, val id: String)

class SearchQueryHandlerFactory(private val serviceId: Int) {
    fun fromQuery(query: String?, contentFilter: List<String>, sortFilter: String): ListLinkHandler {
        val url = NewPipe.siteUrl(serviceId, "search?q=" + URLEncoder.encode(query.orEmpty(), "UTF-8"))
        return ListLinkHandler(url, url, query.orEmpty())
    }
}

/** A playlist link of any site is read by its "list" parameter (or last path segment) on the stand-in site. */
class ListLinkHandlerFactory(private val serviceId: Int) {
    fun fromUrl(url: String?): ListLinkHandler {
        val id = NewPipe.idOf(url!!, "list")
        return ListLinkHandler(url, NewPipe.siteUrl(serviceId, "playlist?list=$id"), id)
    }
}

/** A page of a list, addressed by its [url] on the stand-in site. */
class Page(val url: String) {
    companion object {
        @JvmStatic
        fun isValid(page: Page?) = page != null && page.url.isNotEmpty()
    }
}

open class InfoItem(val serviceId: Int, val url: String, val name: String) {
    var thumbnailUrl: String? = null
}

abstract class Info(val serviceId: Int, val url: String, val name: String) {
    var originalUrl: String = url
    val errors: MutableList<Throwable> = ArrayList()
    var relatedItems: List<InfoItem> = emptyList()
    var nextPage: Page? = null
}

/** A list on the stand-in site: a JSON object with "items" and "nextPage" (null on the last page). */
abstract class ListExtractor(val service: StreamingService, val linkHandler: ListLinkHandler) {
    protected lateinit var json: JsonObject

    fun fetchPage() {
        json = NewPipe.fetchJson(linkHandler.url)
    }

    val initialPage: InfoItemsPage<InfoItem> get() = pageOf(json)

    fun getPage(page: Page?): InfoItemsPage<InfoItem> = pageOf(NewPipe.fetchJson(page!!.url))

    private fun pageOf(json: JsonObject) = InfoItemsPage<InfoItem>(
        json.getAsJsonArray("items").map { element ->
            val item = element.asJsonObject
            StreamInfoItem(service.serviceId, item["url"].asString, item["name"].asString).apply {
                thumbnailUrl = item["thumbnailUrl"].asString
                uploaderName = item["uploaderName"].asString
                duration = item["duration"].asLong
            }
        },
        json["nextPage"]?.takeUnless { it.isJsonNull }?.let { Page(it.asString) })

    class InfoItemsPage<T>(val itemsList: List<T>, val nextPage: Page?)
}
