/*
 * Supplies the headers for TenServerApi searches. Everything else about the request comes from
 * StringRequest, using the URL and listeners passed in.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melravik.app.musicdownloader.model.TenSong
import com.melravik.app.musicdownloader.util.Constants

// Search request that sends a randomly chosen User-Agent.
class TenServerRequest(api: TenServerApi, query: String, listener: OnRequestListener<List<TenSong>>, method: Int, url: String, responseListener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, responseListener, errorListener) {

    /**
     * A new map is built on each call, with a User-Agent picked at random from Constants.AGENTS.
     */
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        headers["User-Agent"] = Constants.AGENTS.random()

        return headers
    }
}
