// Stand-in for the NewPipe extractor library's Downloader, Request and Response: only the members this app and the
// extractor stand-in use.
package org.schabi.newpipe.extractor.downloader

abstract class Downloader {
    /**
     * Sends no headers or localization, unlike NewPipe's get, which passes NewPipe's preferred
     * localization.
     */
    fun get(url: String): Response = execute(Request("GET", url))

    abstract fun execute(request: Request): Response
}

class Request(val httpMethod: String, val url: String)

class Response(val responseCode: Int, val responseBody: String)
