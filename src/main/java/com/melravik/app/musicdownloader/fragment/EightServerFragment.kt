/*
 * Searches one remote song source through EightServerApi and pages through its results with the
 * adapter from BaseSearchServerFragment. search stores the query on the api and loads page 1, then
 * either replaces the list or shows an empty or server error. loadMore reuses that stored query
 * for the following pages and appends them. Both requests carry getQueryTag() as their tag.
 */
package com.melravik.app.musicdownloader.fragment

import android.view.View
import android.widget.ProgressBar
import com.android.volley.VolleyError
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.api.EightServerApi
import com.melravik.app.musicdownloader.api.OnRequestListener
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.view.ErrorView

class EightServerFragment : BaseSearchServerFragment() {

    private val api = EightServerApi()
    /**
     * Last page asked for; pages here count from 1, so after a search the first loadMore asks for
     * page 2.
     */
    private var page = 1

    /**
     * A new search starts again from page 1.
     */
    override fun search(query: String) {
        page = 1
        api.query = query
        api.startRequest(object : OnRequestListener<List<ISong>> {
            override fun onSuccess(listData: List<ISong>) {
                // view is null once the fragment's view is gone, so a late reply then changes
                // nothing on screen.
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                if (listData.isEmpty()) {
                    view?.findViewById<ErrorView>(R.id.error_view)
                        ?.showEmptyError()
                } else {
                    adapter.setNewInstance(listData.toMutableList())
                }
            }

            override fun onError(error: VolleyError) {
                error.printStackTrace()
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                view?.findViewById<ErrorView>(R.id.error_view)
                    ?.showServerError()
            }

        }, getQueryTag(), page)
    }

    override fun loadMore() {
        // The page goes up before the request; a failed load steps it back, so retrying asks for
        // the same page.
        page++
        api.startRequest(object : OnRequestListener<List<ISong>> {
            override fun onSuccess(listData: List<ISong>) {
                if (listData.isEmpty()) {
                    // An empty page marks the end of the results for the adapter's load-more
                    // state.
                    adapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.addData(listData.toMutableList())
                }

            }

            override fun onError(error: VolleyError) {
                adapter.loadMoreModule.loadMoreFail()
                // Example: page 2 fails, page falls back to 1, and the next loadMore asks for 2
                // again.
                page--
                error.printStackTrace()
            }

        }, getQueryTag(), page)
    }

    override fun getQueryTag(): String {
        return "EightServerFragment"
    }

}
