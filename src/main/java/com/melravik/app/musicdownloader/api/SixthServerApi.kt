/*
 * Fetches one page of an HTML search result from a configured server and turns it into a list of
 * SixthSong. Earlier requests with the same tag are cancelled before the GET is queued. The reply
 * is parsed with Jsoup, and each matching element becomes a SixthSong.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.SixthSong
import com.melravik.app.musicdownloader.util.Constants
import org.jsoup.Jsoup
import java.net.URLEncoder

class SixthServerApi {

    var query = ""

    fun startRequest(listener: OnRequestListener<List<SixthSong>>, tag: Any, page: Int) {
        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.cancelAll(tag)
        val stringRequest: Request<*> = object : StringRequest(Request.Method.GET, App.application().sixthServerUrl.replace("{query}", URLEncoder.encode(query, "UTF-8")).replace("{page}", page.toString()), Response.Listener { response ->
            val songs: ArrayList<SixthSong> = ArrayList()
            // The reply is parsed as HTML, not JSON, so no JSONException handling applies here.
            val document = Jsoup.parse(response)
            // Each element with this class is one search result. If nothing matches, the listener
            // receives an empty list.
            for (div in document.getElementsByClass("sn_search_single_song")) {
                songs.add(SixthSong(div))
            }
            listener.onSuccess(songs)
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
