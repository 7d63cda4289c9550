// Stand-in for the BaseRecyclerViewAdapterHelper library's LoadMoreModule and BaseLoadMoreModule: only the members
// this app calls. It shows no footer row: binding the last row asks for more while idle; after a failure, binding
// the last row again (scrolling back to it) retries.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/** An adapter that implements this gets a working [BaseQuickAdapter.loadMoreModule]. */
interface LoadMoreModule

class BaseLoadMoreModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) {
    private enum class Status { Complete, Loading, Fail, End }

    private var status = Status.Complete
    private var onLoadMoreListener: OnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    /** Called when a row is bound: the last row asks the listener for more, posted out of the layout pass. */
    fun autoLoadMore(position: Int) {
        val listener = onLoadMoreListener ?: return
        if (status == Status.Loading || status == Status.End || position < baseQuickAdapter.itemCount - 1) return
        status = Status.Loading
        baseQuickAdapter.recyclerViewOrNull?.post { listener.onLoadMore() } ?: listener.onLoadMore()
    }

    fun loadMoreComplete() {
        status = Status.Complete
    }

    /** No more pages; [gone] would hide the library's end footer, which this stand-in does not draw. */
    fun loadMoreEnd(gone: Boolean = false) {
        status = Status.End
    }

    fun loadMoreFail() {
        status = Status.Fail
    }

    /** A new list starts paging afresh. */
    fun reset() {
        status = Status.Complete
    }
}
