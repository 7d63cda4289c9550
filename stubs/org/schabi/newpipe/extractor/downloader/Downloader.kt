// Stand-in for the NewPipe extractor library's Downloader, Request and Response: only the members this app and the
// extractor stand-in use.
package org.schabi.newpipe.extractor.downloader

abstract class Downloader {
    fun get(url: String): Response = execute(Request("GET", url, emptyMap(), null))

    abstract fun execute(request: Request): Response
}

class Request(val httpMethod: String, val url: String, val headers: Map<String, List<String>>, val dataToSend: ByteArray?)

/** [latestUrl] is the address the answer came from after redirects. */
class Response(
    val responseCode: Int,
    val responseMessage: String,
    val responseHeaders: Map<String, List<String>>,
    val responseBody: String,
    val latestUrl: String
)
