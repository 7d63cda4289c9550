/*
 * Queues a paged song search for another configured server. Header setup, HTML parsing and error
 * forwarding live in separate TenServer classes, each wired in here.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Request
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.model.TenSong
import com.melravik.app.musicdownloader.util.Constants
import java.net.URLEncoder

class TenServerApi {

    var query = ""

    fun startRequest(listener: OnRequestListener<List<TenSong>>, tag: Any, page: Int) {
        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.cancelAll(tag)
        // The query is URL-encoded and placed into {query}, and the page number goes into {page}.
        // The response and error listeners both report to the same OnRequestListener.
        val stringRequest: Request<*> = TenServerRequest(this, query, listener, Request.Method.GET, App.application().tenServerUrl.replace("{query}", URLEncoder.encode(query, "UTF-8")).replace("{page}", page.toString()), TenServerResponseListener(this, listener), TenServerErrorListener(this, listener))

        stringRequest.retryPolicy = Constants.retryPolicy
        stringRequest.tag = tag

        NetworkSingleton.getInstance(App.application().applicationContext).requestQueue.add(stringRequest)
    }

}
