/*
 * Runs paged song searches through SixthServerApi and feeds the results into the inherited adapter
 * and its load-more module. search stores the query on the api, resets paging, and either replaces
 * the list or shows an empty or server error view. loadMore then requests later pages of that same
 * query and appends them. Both methods share the page counter and pass queryTag with every
 * request.
 */
package com.melravik.app.musicdownloader.fragment

import android.view.View
import android.widget.ProgressBar
import com.android.volley.VolleyError
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.api.OnRequestListener
import com.melravik.app.musicdownloader.api.SixthServerApi
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.view.ErrorView

class SixthServerFragment: BaseSearchServerFragment() {
    private val queryTag = "SixthServerFragment"
    private val api = SixthServerApi()
    private var page = 1
    override fun getQueryTag(): String = queryTag
    override fun loadMore() {
        // The page number advances before the request, so the first loadMore asks for page 2; a
        // failed request steps it back, so a retry asks for the same page.
        page += 1
        api.startRequest(object : OnRequestListener<List<ISong>> {
            override fun onSuccess(listData: List<ISong>) {
                // An empty page is taken as the end of results; otherwise the footer is reset
                // before the new items are appended.
                if (listData.isEmpty())
                    adapter.loadMoreModule.loadMoreEnd(true)
                else {
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.addData(listData.toMutableList())
                }
            }

            override fun onError(error: VolleyError) {
                adapter.loadMoreModule.loadMoreFail()
                page--
                error.printStackTrace()
            }
        }, queryTag, page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun search(query: String) {
        // A new search starts again from page 1.
        page = 1
        // loadMore reuses the query stored here, so its pages only match once search has run.
        api.query = query
        api.startRequest(object : OnRequestListener<List<ISong>> {
            override fun onSuccess(listData: List<ISong>) {
                // The view may be null if the response arrives after the view is destroyed; the
                // safe calls then skip the UI update.
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                if (listData.isEmpty())
                    view?.findViewById<ErrorView>(R.id.error_view)?.showEmptyError()
                else {
                    // setNewInstance replaces the whole list, dropping rows from any earlier
                    // query.
                    adapter.setNewInstance(listData.toMutableList())
                }
            }

            override fun onError(error: VolleyError) {
                error.printStackTrace()
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                view?.findViewById<ErrorView>(R.id.error_view)?.showServerError()
            }
        }, queryTag, page)
    }
}
