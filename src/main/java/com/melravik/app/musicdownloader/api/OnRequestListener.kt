/*
 * Callback pair used by the server clients: parsed results or Volley error.
 */
package com.melravik.app.musicdownloader.api

import com.android.volley.VolleyError

interface OnRequestListener<in T> {
    fun onError(error: VolleyError)
    fun onSuccess(response: T)
}
