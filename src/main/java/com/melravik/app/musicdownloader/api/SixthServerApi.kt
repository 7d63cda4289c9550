package com.melravik.app.musicdownloader.api

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.SixthSong
import com.melravik.app.musicdownloader.util.Constants
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import java.net.URLEncoder

class SixthServerApi {

    var query = ""

    fun startRequest(listener: OnRequestListener<List<SixthSong>>, mTag: Any, i: Int) {
        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.cancelAll(mTag)
        val stringRequest: Request<*> = object : StringRequest(Request.Method.GET, App.application().sixthServerUrl.replace("{query}", URLEncoder.encode(query, "UTF-8")).replace("{page}", i.toString()), Response.Listener { response ->
            val songs: ArrayList<SixthSong> = ArrayList()
            val element: Element = Jsoup.parse(response)
            for (div in element.getElementsByClass("sn_search_single_song")) {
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
        stringRequest.tag = mTag

        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.add(stringRequest)
    }

}
