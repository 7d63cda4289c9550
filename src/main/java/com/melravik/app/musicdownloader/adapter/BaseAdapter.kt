/*
 * Keeps a copy of the last submitted list in mData alongside the ListAdapter's own list. It also
 * drives an attached ErrorView, showing its empty error for an empty list and hiding it otherwise.
 */
package com.melravik.app.musicdownloader.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.view.ErrorView

abstract class BaseAdapter<T : Any, VH : RecyclerView.ViewHolder>(callback: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(callback){

    var emptyView: ErrorView? = null
    var mData: ArrayList<T> = ArrayList()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun submitList(list: MutableList<T>?) {
        super.submitList(list)
        mData.clear()
        list?.toCollection(mData)
        // A null list is not treated as empty here, so it hides the empty view instead of showing
        // the error.
        if(list?.isEmpty() == true) {
            emptyView?.showEmptyError()
        }else{
            emptyView?.visibility = View.GONE
        }
    }
}
