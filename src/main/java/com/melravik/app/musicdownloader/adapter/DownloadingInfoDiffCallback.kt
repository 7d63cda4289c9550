/*
 * Tells DiffUtil that entries match by id but their contents never count as equal, so each matched
 * row is rebound on every submitted list.
 */
package com.melravik.app.musicdownloader.adapter

import androidx.recyclerview.widget.DiffUtil
import com.melravik.app.musicdownloader.model.DownloadingInfo

class DownloadingInfoDiffCallback : DiffUtil.ItemCallback<DownloadingInfo>() {

    override fun areItemsTheSame(oldItem: DownloadingInfo, newItem: DownloadingInfo): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DownloadingInfo, newItem: DownloadingInfo): Boolean {
        return false
    }


}
