/*
 * Requests one page of song search results from another configured server and passes the results
 * to an OnRequestListener. The method cancels earlier requests with the same tag, builds the URL
 * from the query and an item offset, and queues a GET. Each element of the reply's top-level data
 * array is mapped to a SeventhSong with Gson.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.SeventhSong
import com.melravik.app.musicdownloader.util.Constants
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class SeventhServerApi {

    var query = ""

    fun startRequest(listener: OnRequestListener<List<SeventhSong>>, tag: Any, page: Int) {
        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.cancelAll(tag)
        // The server pages by offset, assuming 20 items per page. Page 1 gives offset 0 and page 3
        // gives (3 - 1) * 20 = 40.
        val stringRequest: Request<*> = object : StringRequest(Request.Method.GET, App.application().seventhServerUrl.replace("{query}", URLEncoder.encode(query, "UTF-8")).replace("{offset}", ((page - 1) * 20).toString()), Response.Listener { response ->
            val gson = Gson()
            val songs: ArrayList<SeventhSong> = ArrayList()

            try {
                // The data array sits directly under the root object, not nested as in the other
                // JSON server.
                val jsonArray = JSONObject(response).getJSONArray("data")
                for (i in 0 until jsonArray.length()) {
                    songs.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SeventhSong::class.java))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // On a JSONException the listener still gets the songs parsed so far, possibly an
                // empty list, instead of an error.
                listener.onSuccess(songs)
            }
        }, Response.ErrorListener { error -> listener.onError(error) }) {
            override fun getHeaders(): Map<String, String> {
                val map = HashMap<String, String>()

                map["User-Agent"] = Constants.AGENTS.random()

                return map
            }
        }

        stringRequest.retryPolicy = Constants.retryPolicy
        stringRequest.tag = tag

        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.add(stringRequest)
    }

}
