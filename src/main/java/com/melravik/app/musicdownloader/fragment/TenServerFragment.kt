/*
 * Runs a one-page song search against a server whose URL template comes from the application
 * object, sending it as a Volley GET through the shared request queue. Before adding the new
 * request, search cancels any request that carries the same tag, so only the latest query can fill
 * the list. The listener hides the loading bar and then either fills the adapter or shows the
 * empty or server error view. loadMore ends paging at once.
 */
package com.melravik.app.musicdownloader.fragment

import android.view.View
import android.widget.ProgressBar
import com.android.volley.Request
import com.android.volley.VolleyError
import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.api.NetworkSingleton
import com.melravik.app.musicdownloader.api.OnRequestListener
import com.melravik.app.musicdownloader.api.TenServerApi
import com.melravik.app.musicdownloader.api.TenServerErrorListener
import com.melravik.app.musicdownloader.api.TenServerRequest
import com.melravik.app.musicdownloader.api.TenServerResponseListener
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.util.Constants
import com.melravik.app.musicdownloader.view.ErrorView
import java.net.URLEncoder

class TenServerFragment : BaseSearchServerFragment() {
    private val api = TenServerApi()
    private var page: Int = 1

    override fun loadMore() {
        // Passing true ends loading with the footer hidden, so the list never asks for a second
        // page.
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun search(query: String) {
        api.query = query
        val onRequestListener = object : OnRequestListener<List<ISong>> {
            override fun onError(error: VolleyError) {
                error.printStackTrace()
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                view?.findViewById<ErrorView>(R.id.error_view)?.showServerError()
            }

            override fun onSuccess(data: List<ISong>) {
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                if (data.isEmpty()) {
                    view?.findViewById<ErrorView>(R.id.error_view)?.showEmptyError()
                } else {
                    adapter.setNewInstance(data.toMutableList())
                }
            }

        }

        // Pending requests from an earlier query are cancelled by tag first, so their response
        // cannot arrive late and replace this one.
        NetworkSingleton.getInstance(App.application().applicationContext)
            .requestQueue
            .cancelAll(getQueryTag())

        // The query is URL-encoded as UTF-8 before it fills the {query} placeholder; for example
        // "a b" becomes "a+b".
        val url = App.application().tenServerUrl.replace(
            "{query}", URLEncoder.encode(
                api.query, "UTF-8"
            )
        )
        val request = TenServerRequest(
            api, url, onRequestListener,
            Request.Method.GET,
            url,
            TenServerResponseListener(api, onRequestListener),
            TenServerErrorListener(api, onRequestListener)
        )

        request.retryPolicy = Constants.retryPolicy
        // The tag must equal getQueryTag() so that the cancelAll at the start of the next search
        // finds this request.
        request.tag = getQueryTag()

        NetworkSingleton.getInstance(App.application().applicationContext)
            .requestQueue
            .add(
                request
            )
    }

    override fun getQueryTag(): String {
        return TenServerFragment::class.java.simpleName
    }

}
