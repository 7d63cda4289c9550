package com.melravik.app.musicdownloader.util

import java.net.HttpURLConnection
import java.net.URL
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.downloader.Response

/**
 * NewPipe's page fetcher over HttpURLConnection; one instance serves the whole app.
 */
class DownloaderImpl private constructor() : Downloader() {

    companion object {
        private const val USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64; rv:109.0) Gecko/20100101 Firefox/115.0"

        /**
         * Set once by init and then returned for the rest of the process.
         */
        private var instance: DownloaderImpl? = null

        /**
         * Returns the one instance, made on the first call; [builder] is not used, callers pass null.
         */
        @JvmStatic
        fun init(builder: Any?): DownloaderImpl = instance ?: DownloaderImpl().also { instance = it }
    }

    override fun execute(request: Request): Response {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        connection.requestMethod = request.httpMethod
        connection.setRequestProperty("User-Agent", USER_AGENT)
        // Reading responseCode sends the request and waits for the answer.
        val code = connection.responseCode
        // Error answers carry their body in the error stream
        val body = (if (code >= 400) connection.errorStream else connection.inputStream)
            ?.bufferedReader()?.use { it.readText() } ?: ""
        // An absent stream gives an empty body rather than null.
        return Response(code, body)
    }
}
