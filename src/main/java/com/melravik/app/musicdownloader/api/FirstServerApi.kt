/*
 * Posts a search (q, sort 0, page) as form fields to baseUrl with a random callback name appended.
 * The reply is wrapped in that callback, so the wrapper is stripped before JSON parsing. Each
 * result gets stream and download links built from its decoded ownerId and songId joined by a
 * colon. Headers carry the Origin, Referer and Cookie values configured in App, plus a random
 * User-Agent.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.ext.decodeInput
import com.melravik.app.musicdownloader.model.FirstSong
import com.melravik.app.musicdownloader.util.Constants
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

class FirstServerApi {

    var query: String = ""

    fun startRequest(listener: OnRequestListener<List<FirstSong>>, tag: Any?, page: Int) {

        val requestQueue = NetworkSingleton.getInstance(App.application().applicationContext).requestQueue
        // Cancel all previous match requests
        requestQueue.cancelAll(tag)

        // Build callback param
        val random = Random()
        // nextInt(900000000) gives 0..899999999, so each block has nine digits
        // (100000000..999999999) and the last has three (100..999), e.g. "jQuery" + 123456789 +
        // 987654321 + "_" + 555555555 + 123.
        val callbackParam = "jQuery" + (100000000 + random.nextInt(900000000)) +
                (100000000 + random.nextInt(900000000)) +
                "_" + (100000000 + random.nextInt(900000000)) + (100 + random.nextInt(900))

        // Build URL
        val url = App.application().baseUrl.plus(callbackParam)

        // Request a string response from the provided URL.
        val queryRequest = object : StringRequest(
            Method.POST,
            url,
            Response.Listener { response ->

                val jsonResponse = response.replace(");", "")
                    .replace(callbackParam + "(", "")

                val gson = Gson()

                val songList = mutableListOf<FirstSong>()
                try {
                    // jsonResponse is the reply with the "callbackParam(" prefix and ");" removed,
                    // leaving a plain JSON object.
                    val responseObject = JSONObject(jsonResponse)
                    val songsJsonArray = responseObject.getJSONArray("response")
                    // Starts at index 1, so element 0 of the response array never becomes a song;
                    // an array of length 1 yields an empty list.
                    for (i in 1 until songsJsonArray.length()) {
                        val songObject = songsJsonArray.getJSONObject(i)
                        val songModel = gson.fromJson(
                            songObject.toString(),
                            FirstSong::class.java
                        )
                        // For decoded values 12 and 34 the key is "12:34", appended below to the
                        // streamUrl and downloadUrl prefixes.
                        val songKey = songModel.ownerId.decodeInput() + ":" +
                                songModel.songId.decodeInput()
                        songModel.streamUrl = App.application().streamUrl + songKey
                        songModel.downloadUrl = App.application().downloadUrl + songKey
                        songList.add(songModel)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Called in finally, so a JSON error still reports success with the songs
                    // parsed so far.
                    listener.onSuccess(songList)
                }

            },
            Response.ErrorListener { error -> listener.onError(error) }) {

            override fun getHeaders(): MutableMap<String, String> {

                val headerParams = HashMap<String, String>()
                headerParams["Origin"] = App.application().originHeader
                headerParams["Referer"] = App.application().referrerHeader
                headerParams["Accept"] =
                    "text/javascript, application/javascript, application/ecmascript, application/x-ecmascript, */*; q=0.01"
                headerParams["Accept-Language"] =
                    "en-US;q=0.9,en;q=0.8,fr-FR;q=0.7,fr;q=0.6,zh-CN;q=0.5,zh;q=0.4,it;q=0.3"
                headerParams["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                headerParams["User-Agent"] = Constants.AGENTS.random()
                headerParams["Cookie"] = App.application().cookieHeader

                return headerParams
            }

            // Volley form-encodes these as the POST body when it builds the request, so query is
            // read at that point, not when startRequest was called.
            override fun getParams(): MutableMap<String, String> {

                val bodyParams = HashMap<String, String>()
                bodyParams["q"] = query
                bodyParams["sort"] = "0"
                bodyParams["page"] = page.toString()

                return bodyParams

            }
        }
        queryRequest.retryPolicy = Constants.retryPolicy
        queryRequest.tag = tag
        requestQueue.add(queryRequest)

    }

}
