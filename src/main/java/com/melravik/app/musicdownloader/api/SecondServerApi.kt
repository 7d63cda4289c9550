/*
 * Searches a remote server for songs one page at a time and hands the parsed list to an
 * OnRequestListener. startRequest first cancels any queued request with the same tag, then fills
 * the page and URL-encoded query into the configured URL template and queues a Volley GET on the
 * shared NetworkSingleton queue. The JSON reply's data.songs array is turned into SecondSong
 * objects with Gson, and Volley errors go to onError.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.SecondSong
import com.melravik.app.musicdownloader.util.Constants
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class SecondServerApi {

    /**
     * Read only when startRequest builds the URL, so set it before each call. Changing it
     * afterwards does not alter a request already queued.
     */
    var query = ""

    fun startRequest(listener: OnRequestListener<List<SecondSong>>, tag: Any, page: Int) {
        // Cancelling by tag lets a new page or query replace an older request still in flight, so
        // stale results from the older request are not delivered.
        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.cancelAll(tag)
        // For page 2 and query "a b", {page} becomes "2" and {query} becomes "a+b", because
        // URLEncoder encodes a space as a plus sign.
        val stringRequest: Request<*> = object : StringRequest(Request.Method.GET, App.application().secondServerUrl.replace("{page}", page.toString()).replace("{query}", URLEncoder.encode(query, "UTF-8")), Response.Listener { response ->
            val gson = Gson()
            val songs: ArrayList<SecondSong> = ArrayList()

            try {
                val jsonObject = JSONObject(response)
                val jsonArray = jsonObject.getJSONObject("data").getJSONArray("songs")
                for (i in 0 until jsonArray.length()) {
                    songs.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SecondSong::class.java))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // Because this sits in finally, onSuccess runs even on malformed JSON. It receives
                // whatever songs were added before the failure, which may be none.
                listener.onSuccess(songs)
            }
        }, Response.ErrorListener { error -> listener.onError(error) }) {
            // A fresh map is built on each call, so the User-Agent can differ each time Volley
            // asks for headers.
            override fun getHeaders(): Map<String, String> {
                val map = HashMap<String, String>()

                map["Referer"] = App.application().secondServerReferrerHeader
                map["Accept"] = "text/javascript, application/javascript, application/ecmascript, application/x-ecmascript, */*; q=0.01"
                map["Accept-Language"] = "en-US;q=0.9,en;q=0.8,fr-FR;q=0.7,fr;q=0.6,zh-CN;q=0.5,zh;q=0.4,it;q=0.3"
                map["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                map["User-Agent"] = Constants.AGENTS.random()

                return map
            }
        }

        stringRequest.retryPolicy = Constants.retryPolicy
        // The tag is what a later cancelAll(tag) matches against.
        stringRequest.tag = tag

        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.add(stringRequest)
    }

}
