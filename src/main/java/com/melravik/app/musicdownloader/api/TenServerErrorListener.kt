/*
 * Passes Volley errors from a TenServerApi search straight to the caller's OnRequestListener.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.Response
import com.android.volley.VolleyError
import com.melravik.app.musicdownloader.model.TenSong

class TenServerErrorListener(val api: TenServerApi, val listener: OnRequestListener<List<TenSong>>) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        listener.onError(error)
    }
}
