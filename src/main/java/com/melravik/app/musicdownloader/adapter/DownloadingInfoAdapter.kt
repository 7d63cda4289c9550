/*
 * Shows DownloadingInfo entries in item_downloading rows through a ListAdapter that diffs with
 * DownloadingInfoDiffCallback. Each bind sets the item on the binding, routes delete-button clicks
 * to the item's own clickedDelete, and sets the delete icon that the item supplies.
 */
package com.melravik.app.musicdownloader.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.ItemDownloadingBinding
import com.melravik.app.musicdownloader.model.DownloadingInfo

class DownloadingInfoAdapter :
    ListAdapter<DownloadingInfo, DownloadingInfoAdapter.ViewHolder>(DownloadingInfoDiffCallback()) {

    class ViewHolder(val binding: ItemDownloadingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val downloadingInfo = getItem(position)
        with(holder.binding) {
            info = downloadingInfo
            // The listener is rebuilt on every bind, so it captures the item now at this position.
            // Clicks on any view other than btn_delete do nothing.
            clickListener = View.OnClickListener {
                when (it.id) {
                    R.id.btn_delete -> {
                        downloadingInfo.clickedDelete()
                    }
                }
            }
            // The icon comes from the item, so it is refreshed each time the row is rebound.
            btnDelete.setImageDrawable(downloadingInfo.getAdapterItemDeleteIcon())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemDownloadingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
