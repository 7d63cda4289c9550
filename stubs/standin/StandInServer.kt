// Stand-in for the outside services the app talks to: the music sites its *ServerApi classes ask, the video and sound
// sites behind NewPipe, and their audio files and thumbnails. One local HTTP server answers them all from the catalog
// (classpath /standin/catalog.json and /standin/audio/*.mp3) and the request; on start it points the native-lib
// settings ("native-lib.<getterName>") and "newpipe.baseUrl" at itself.
package standin

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class StandInServer private constructor(private val server: HttpServer) {

    /** A catalog song: [duration] in seconds, [thumb] a path on this server, [audio] a file under /audio/. */
    class Song(val id: Int, val title: String, val artist: String, val duration: Int, val thumb: String, val audio: String)

    companion object {
        /** Songs per page of a site that pages (Seventh pages by its offset, in steps of 20). */
        const val PAGE_SIZE = 4
        private const val OWNER_ID = 1

        /** Starts a server on a free port and sets the settings to its address. */
        @JvmStatic
        fun start(): StandInServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            return StandInServer(server).apply {
                server.createContext("/") { exchange -> exchange.use { handle(it) } }
                server.start()
                settings.forEach { (name, value) -> System.setProperty(name, value) }
            }
        }
    }

    val url = "http://" + InetAddress.getLoopbackAddress().hostAddress + ":" + server.address.port

    /** The system properties this server answers for: App's getters (through native-lib) and NewPipe's site. */
    val settings = mapOf(
        "native-lib.getBaseUrl" to "$url/first/search?callback=",
        "native-lib.getStreamUrl" to "$url/first/stream/",
        "native-lib.getDownloadUrl" to "$url/first/download/",
        "native-lib.getOriginHeader" to url,
        "native-lib.getReferrerHeader" to "$url/",
        "native-lib.getCookieHeader" to "standin=1",
        "native-lib.getSecondServerUrl" to "$url/second/search?q={query}&page={page}",
        "native-lib.getSecondServerReferrerHeader" to "$url/",
        "native-lib.getThirdServerSongInfoUrl" to "$url/third/detail",
        "native-lib.getThirdServerImageUrl" to "$url/thumb/{id}.png",
        "native-lib.getSixthServerUrl" to "$url/sixth/search?q={query}&page={page}",
        "native-lib.getSeventhServerUrl" to "$url/seventh/search?q={query}&offset={offset}",
        "native-lib.getSeventhServerDetailUrl" to "$url/seventh/detail",
        "native-lib.getEightServerUrl" to "$url/eight/search?q={query}&page={page}",
        "native-lib.getEightServerDetailUrl" to "$url/eight/detail",
        "native-lib.getNineServerDetailUrl" to "$url/nine/detail",
        "native-lib.getTenServerUrl" to "$url/ten/search?q={query}",
        "native-lib.getElevenServerUrl" to "$url/eleven/search?q={query}&page={page}",
        "native-lib.getElevenServerDetailUrl" to "$url/eleven/detail",
        "native-lib.getCN" to "",
        "native-lib.getPortCN" to "",
        "native-lib.getUser_2" to "",
        "native-lib.getPass" to "",
        "newpipe.baseUrl" to url
    )

    private val songs: List<Song> = javaClass.getResourceAsStream("/standin/catalog.json")!!.reader().use {
        GsonBuilder().create().fromJson(it, Array<Song>::class.java).toList()
    }
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val failures = AtomicInteger()

    /** The next [n] requests answer HTTP 500. */
    fun failNext(n: Int) = failures.set(n)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val params = params(exchange.requestURI.rawQuery) + params(exchange.requestBody.reader().readText())
        val query = params["q"].orEmpty()
        val found = search(query)
        val page = params["page"]?.toIntOrNull() ?: 1
        val song = params["id"]?.toIntOrNull()?.let { id -> songs.find { it.id == id } }
        if (failures.getAndUpdate { maxOf(it - 1, 0) } > 0) return send(exchange, 500, "text/plain", "failure asked for")
        when {
            // First: JSONP; the count, then the songs of the zero-based page; its ids lead to /first/stream/<owner>:<id>
            path == "/first/search" -> send(exchange, 200, "application/javascript", params["callback"] + "(" + gson.toJson(
                mapOf("response" to listOf<Any>(found.size) + found.paged(page + 1).map {
                    mapOf("id" to it.id, "owner_id" to OWNER_ID, "title" to it.title, "artist" to it.artist,
                        "duration" to it.duration, "album" to mapOf("thumb" to mapOf("photo_135" to url + it.thumb)))
                })) + ");")
            path.startsWith("/first/stream/") || path.startsWith("/first/download/") -> {
                val (owner, id) = path.substringAfterLast('/').split(':') + ""
                audio(exchange, songs.find { owner == "$OWNER_ID" && "${it.id}" == id })
            }
            // Second: duration in milliseconds, as SecondSong hands it on unscaled
            path == "/second/search" -> json(exchange, mapOf("data" to mapOf("songs" to found.paged(page).map {
                mapOf("song_id" to it.id, "song_name" to it.title, "album_logo" to url + it.thumb,
                    "artist_name" to it.artist, "listen_file" to audioUrl(it), "duration" to it.duration * 1000)
            })))
            path == "/seventh/search" -> json(exchange, mapOf("data" to
                found.drop(params["offset"]?.toIntOrNull() ?: 0).take(20).map {
                    mapOf("id" to it.id, "title" to it.title, "image_url" to url + it.thumb,
                        "artist_title" to it.artist, "duration" to it.duration)
                }))
            path == "/sixth/search" -> html(exchange, found.paged(page).joinToString("") {
                "<div class=\"sn_search_single_song\"><a href=\"$url/sixth/song/${it.id}\"><img data-src=\"${url + it.thumb}\"></a>" +
                    "<div class=\"title_song\">${it.title}</div><div class=\"singer_song\">${it.artist}</div></div>"
            })
            // Ten pages nothing: every match, the audio address in data-url, the length as m:ss
            path == "/ten/search" -> html(exchange, "<div id=\"xbody-left\"><ul>" + found.joinToString("") {
                "<li><a href=\"#\" data-url=\"${audioUrl(it)}\"></a><span class=\"playlist-name-title\">${it.title}</span>" +
                    "<span class=\"playlist-name-artist\">${it.artist}</span>" +
                    "<span class=\"playlist-duration\">${it.duration / 60}:${"%02d".format(it.duration % 60)}</span></li>"
            } + "</ul></div>")
            path == "/eight/search" -> json(exchange, mapOf("data" to mapOf("info" to found.paged(page).map {
                mapOf("audio_id" to it.id, "songname" to it.title, "singername" to it.artist, "hash" to hash(it),
                    "duration" to it.duration)
            })))
            path == "/eleven/search" -> json(exchange, mapOf("data" to mapOf("music" to mapOf("data" to found.paged(page).map {
                mapOf("music_id" to it.id, "music_title" to it.title, "music_cover" to url + it.thumb,
                    "music_title_url" to "$url/eleven/song/${it.id}", "music_artist" to it.artist, "duration" to it.duration)
            }))))
            // A song page (Sixth's links, Eleven's title links) holds the audio element
            path.matches(Regex("/\\w+/song/\\d+")) -> songs.find { "${it.id}" == path.substringAfterLast('/') }
                ?.let { html(exchange, "<h1>${it.title}</h1><audio src=\"${audioUrl(it)}\"></audio>") }
                ?: send(exchange, 404, "text/plain", "no such song")
            // The detail of a song by its id, for the check flow; Eight's needs the hash its search gave for that id
            path.matches(Regex("/\\w+/detail")) -> song?.takeIf { path != "/eight/detail" || params["hash"] == hash(it) }?.let { json(exchange, mapOf("data" to mapOf("url" to audioUrl(it)))) }
                ?: send(exchange, 404, "text/plain", "no such song")
            path.matches(Regex("/video/\\d+/search")) -> video(exchange, path, found, page, "search?q=" + URLEncoder.encode(query, "UTF-8"), null)
            // Any list id is a playlist of every song, in an order the id decides
            path.matches(Regex("/video/\\d+/playlist")) -> params["list"].orEmpty().let { list ->
                video(exchange, path, songs.sortedBy { "${it.id}:$list".hashCode() }, page, "playlist?list=" + URLEncoder.encode(list, "UTF-8"), "Playlist $list")
            }
            path.matches(Regex("/video/\\d+/stream")) -> songs.find { "${it.id}" == params["v"] }?.let {
                json(exchange, mapOf("name" to it.title, "audioStreams" to listOf(mapOf("url" to audioUrl(it), "bitrate" to 128))))
            } ?: send(exchange, 404, "text/plain", "no such stream")
            path.startsWith("/audio/") -> audio(exchange, songs.find { it.audio == path.substringAfterLast('/') })
            path.startsWith("/thumb/") -> send(exchange, 200, "image/png", png(path.substringAfterLast('/').hashCode()))
            else -> send(exchange, 404, "text/plain", "no such page")
        }
    }

    /** Songs whose title or artist holds every word of [query], ignoring case; no words match nothing. */
    private fun search(query: String): List<Song> {
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return songs.filter { song -> words.isNotEmpty() && words.all { "${song.title} ${song.artist}".lowercase().contains(it) } }
    }

    /** The one-based page [page] (First asks zero-based, so it passes page + 1). */
    private fun List<Song>.paged(page: Int) = drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE)

    private fun audioUrl(song: Song) = "$url/audio/${song.audio}"

    private fun hash(song: Song) = "%08x".format("${song.id}:${song.title}".hashCode())

    /** A list of the video site for service of [path]: its items and the next page's address (null on the last). */
    private fun video(exchange: HttpExchange, path: String, list: List<Song>, page: Int, address: String, name: String?) {
        val service = path.split('/')[2]
        json(exchange, mapOf("name" to name, "items" to list.paged(page).map {
            mapOf("name" to it.title, "url" to "$url/video/$service/stream?v=${it.id}", "thumbnailUrl" to url + it.thumb,
                "uploaderName" to it.artist, "duration" to it.duration)
        }, "nextPage" to if (page * PAGE_SIZE < list.size) "$url/video/$service/$address&page=${page + 1}" else null))
    }

    private fun params(text: String?) = text.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun json(exchange: HttpExchange, body: Any) = send(exchange, 200, "application/json", gson.toJson(body))

    private fun html(exchange: HttpExchange, body: String) =
        send(exchange, 200, "text/html; charset=utf-8", "<html><body>$body</body></html>")

    private fun audio(exchange: HttpExchange, song: Song?) {
        val bytes = song?.let { javaClass.getResourceAsStream("/standin/audio/${it.audio}")?.use { it.readBytes() } }
        if (bytes == null) send(exchange, 404, "text/plain", "no such audio") else send(exchange, 200, "audio/mpeg", bytes)
    }

    /** An 8×8 PNG in a colour [seed] picks. */
    private fun png(seed: Int) = ByteArrayOutputStream().also { out ->
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, seed)
        ImageIO.write(image, "png", out)
    }.toByteArray()

    private fun send(exchange: HttpExchange, code: Int, type: String, body: String) =
        send(exchange, code, type, body.toByteArray())

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }
}
