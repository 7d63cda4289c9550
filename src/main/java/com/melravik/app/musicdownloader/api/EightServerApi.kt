/*
 * Searches a remote server for songs matching query and a page number, and hands the parsed
 * EightSong list to an OnRequestListener. startRequest cancels earlier requests with the same tag
 * and fills the {query} and {page} placeholders of eightServerUrl. It then queues a GET on the
 * shared NetworkSingleton queue. The data.info array of the reply is mapped element by element
 * with Gson. Set query before calling, since the URL is built from it at call time.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.EightSong
import com.melravik.app.musicdownloader.util.Constants
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class EightServerApi {

    /**
     * Search text, URL-encoded as UTF-8 when startRequest builds the URL; spaces become "+".
     */
    var query: String = ""

    fun startRequest(listener: OnRequestListener<List<EightSong>>, tag: Any?, page: Int) {

        val requestQueue = NetworkSingleton.getInstance(App.application().applicationContext).requestQueue
        // Cancel all previous match requests
        requestQueue.cancelAll(tag)

        // Build URL
        val url = App.application().eightServerUrl.replace("{query}", URLEncoder.encode(query, "UTF-8"))
            .replace("{page}", page.toString())

        // Request a string response from the provided URL.
        val queryRequest = object : StringRequest(
            Method.GET,
            url,
            Response.Listener { response ->

                val gson = Gson()

                val songList = mutableListOf<EightSong>()
                try {
                    val responseObject = JSONObject(response).getJSONObject("data")
                    val songsJsonArray = responseObject.getJSONArray("info")
                    for (i in 0 until songsJsonArray.length()) {
                        val songObject = songsJsonArray.getJSONObject(i)
                        val songModel = gson.fromJson(songObject.toString(), EightSong::class.java)
                        songList.add(songModel)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Runs in finally, so onSuccess fires even on malformed JSON, carrying the
                    // songs parsed before the error, possibly none; only Volley failures reach
                    // onError.
                    listener.onSuccess(songList)
                }

            },
            Response.ErrorListener { error -> listener.onError(error) }) {

            override fun getHeaders(): MutableMap<String, String> {

                val headerParams = HashMap<String, String>()
                // A User-Agent is picked at random from Constants.AGENTS each time Volley asks for
                // headers.
                headerParams["User-Agent"] = Constants.AGENTS.random()

                return headerParams
            }

        }
        queryRequest.retryPolicy = Constants.retryPolicy
        // The tag lets the next startRequest with the same tag cancel this request through
        // cancelAll.
        queryRequest.tag = tag
        requestQueue.add(queryRequest)

    }

}
