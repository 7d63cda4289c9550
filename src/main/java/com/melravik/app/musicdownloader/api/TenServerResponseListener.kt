/*
 * Turns the HTML reply of a TenServerApi search into TenSong objects and delivers them to the
 * caller's OnRequestListener.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Response
import com.melravik.app.musicdownloader.model.TenSong
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class TenServerResponseListener(val api: TenServerApi, val listener: OnRequestListener<List<TenSong>>) : Response.Listener<String> {

    override fun onResponse(response: String) {
        val listResult: ArrayList<TenSong> = ArrayList()
        val document: Document = Jsoup.parse(response)

        // The results are expected inside this element. If it is absent, div is null and no items
        // are added.
        val div = document.getElementById("xbody-left")

        div?.let {
            // Each list item inside that element becomes one TenSong.
            for (li in it.getElementsByTag("li")) {
                listResult.add(TenSong(li))
            }
        }

        // This is called even when nothing matched, so the caller sees an empty list rather than
        // an error.
        listener.onSuccess(listResult)
    }
}
