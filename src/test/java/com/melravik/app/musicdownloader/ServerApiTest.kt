/*
 * Checks that the search server API classes turn answers from the local test server into ISong
 * lists, and that they pass errors on to the listener. Each test starts AppHost first and then
 * makes its requests through ask. ask hands a listener to a request and runs AppHost.idle until
 * that listener has stored an answer. songs casts that answer to a song list, and fields flattens
 * one song so that a whole row can be compared at once. The second test also points each server's
 * "native-lib." URL property at an address that answers in another format, and then restores the
 * property from the server's settings.
 */
package com.melravik.app.musicdownloader

import com.android.volley.VolleyError
import com.melravik.app.musicdownloader.api.EightServerApi
import com.melravik.app.musicdownloader.api.ElevenServerApi
import com.melravik.app.musicdownloader.api.FirstServerApi
import com.melravik.app.musicdownloader.api.OnRequestListener
import com.melravik.app.musicdownloader.api.SecondServerApi
import com.melravik.app.musicdownloader.api.SeventhServerApi
import com.melravik.app.musicdownloader.api.SixthServerApi
import com.melravik.app.musicdownloader.api.TenServerApi
import com.melravik.app.musicdownloader.model.EightSong
import com.melravik.app.musicdownloader.model.ISong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    /**
     * Titles the server gives for the query "r", in order. The tests compare pages against slices
     * of this list, such as drop(4) for the last two songs.
     */
    private val matches = listOf("Morning Rain", "Copper Tide", "Velvet Harbor", "Glass Orchard", "Paper Lanterns", "Northern Static")

    /** Starts a request and waits for its answer: the songs, or the VolleyError. */
    private fun ask(start: (OnRequestListener<List<ISong>>) -> Unit): Any? {
        // Stays null until a callback runs, because both callbacks store a non-null value.
        var answer: Any? = null
        start(object : OnRequestListener<List<ISong>> {
            override fun onError(error: VolleyError) { answer = error }
            override fun onSuccess(response: List<ISong>) { answer = response }
        })
        var tries = 0
        // Idles 200 ms at a time for at most 150 rounds (tries 0 to 149), about 30 s in all. If no
        // answer comes, ask returns null, so the caller's cast or assertion fails instead of
        // hanging.
        while (answer == null && tries++ < 150) AppHost.idle(200)
        return answer
    }

    /**
     * Unchecked cast: a VolleyError or null answer makes the test fail with an exception here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun songs(answer: Any?) = answer as List<ISong>

    /**
     * Order is id, title, artist, duration in ms, stream URL, thumbnail URL, which is the order
     * the expected lists below use.
     */
    private fun ISong.fields() = listOf(songId, songTitle, songArtist, songDuration, songOnlineUrl, songThumbUrl)

    /** J13: the Second and Seventh servers' public calls hand the parsed songs, or a server error, to the listener. */
    @Test
    fun secondAndSeventhDeliverParsedSongsAndServerErrors() {
        AppHost.start()
        val url = AppHost.server!!.url
        // Page 2 of the Second server holds only the last two matches, starting with id 105.
        val second = songs(ask { SecondServerApi().apply { query = "r" }.startRequest(it, "second", 2) })
        assertEquals(listOf(105, "Paper Lanterns", "Iris Calloway", 2000, "$url/audio/clip_2s.mp3", "$url/thumb/105.png"), second[0].fields())
        assertEquals(matches.drop(4), second.map { it.songTitle })
        val seventh = songs(ask { SeventhServerApi().apply { query = "r" }.startRequest(it, "seventh", 1) })
        assertEquals(matches, seventh.map { it.songTitle })
        // The Seventh server leaves the stream URL of the second song empty but keeps its
        // thumbnail.
        assertEquals(listOf(102, "Copper Tide", "Felix Marr", 3000, "", "$url/thumb/102.png"), seventh[1].fields())
        // The Seventh server puts all six matches on page 1, so page 2 is empty.
        assertEquals(emptyList<ISong>(), ask { SeventhServerApi().apply { query = "r" }.startRequest(it, "seventh", 2) })
        // The next two requests, one to each server, must both come back as VolleyErrors whose
        // network response has status 500.
        AppHost.server!!.failNext(2)
        for (answer in listOf(ask { SecondServerApi().apply { query = "r" }.startRequest(it, "second", 1) },
                ask { SeventhServerApi().apply { query = "r" }.startRequest(it, "seventh", 1) })) {
            assertEquals(500, (answer as VolleyError).networkResponse.statusCode)
        }
    }

    /** Each search server's answer is parsed into songs; no match, or an answer in another site's format, gives none. */
    @Test
    fun eachServerParsesItsAnswerAndReadsEmptyOrMalformedAnswersAsNoSongs() {
        AppHost.start()
        val url = AppHost.server!!.url
        // the URL getter, an address on the stand-in that answers in another site's format, the request for a query
        val servers = listOf<Triple<String, String, (String, OnRequestListener<List<ISong>>) -> Unit>>(
            Triple("getBaseUrl", "$url/sixth/search?callback=", { q, l -> FirstServerApi().apply { query = q }.startRequest(l, "t", 0) }),
            Triple("getSixthServerUrl", "$url/eight/search?q={query}&page={page}", { q, l -> SixthServerApi().apply { query = q }.startRequest(l, "t", 1) }),
            Triple("getEightServerUrl", "$url/sixth/search?q={query}&page={page}", { q, l -> EightServerApi().apply { query = q }.startRequest(l, "t", 1) }),
            Triple("getElevenServerUrl", "$url/eight/search?q={query}&page={page}", { q, l -> ElevenServerApi().apply { query = q }.startRequest(l, "t", 1) }),
            Triple("getTenServerUrl", "$url/sixth/search?q={query}", { q, l -> TenServerApi().apply { query = q }.startRequest(l, "t", 1) }))
        // For each server: "zzz" must give no songs, a wrong-format answer must give no songs, and
        // a last "r" request with the restored URL collects the songs.
        val answers = servers.map { (getter, malformed, start) ->
            assertEquals(getter, emptyList<ISong>(), ask { start("zzz", it) })
            System.setProperty("native-lib.$getter", malformed)
            try {
                assertEquals(getter, emptyList<ISong>(), ask { start("r", it) })
            } finally {
                // The restore sits in finally so that a failed assertion does not leave the
                // property wrong for later servers or tests.
                System.setProperty("native-lib.$getter", AppHost.server!!.settings.getValue("native-lib.$getter"))
            }
            songs(ask { start("r", it) })
        }
        // Ten pages nothing; the others answer their first page of four
        assertEquals(listOf(4, 4, 4, 4, 6).map { matches.take(it) }, answers.map { list -> list.map { it.songTitle } })
        // drop(2) removes id and title from "Copper Tide" (index 1), leaving artist, duration,
        // stream URL and thumbnail. For example, Sixth reports duration 0 and Eight gives empty
        // URLs.
        val copperTide = answers.map { it[1].fields().drop(2) }
        assertEquals(listOf(
            listOf("Felix Marr", 3000, "$url/first/stream/1:102", "$url/thumb/102.png"),
            listOf("Felix Marr", 0, "$url/sixth/song/102", "$url/thumb/102.png"),
            listOf("Felix Marr", 3000, "", ""),
            listOf("Felix Marr", 3000, "$url/eleven/song/102", "$url/thumb/102.png"),
            listOf("Felix Marr", 3000, "$url/audio/clip_3s.mp3", "")), copperTide)
        // Only First, Eight and Eleven (indexes 0, 2, 3) are checked for id 102.
        assertEquals(listOf(102, 102, 102), listOf(0, 2, 3).map { answers[it][1].songId })
        assertEquals("$url/first/download/1:102", answers[0][1].songDownloadUrl)
        // The cast fails unless the Eight server's parser builds EightSong objects.
        assertTrue((answers[2][1] as EightSong).hash.isNotEmpty())
    }
}
