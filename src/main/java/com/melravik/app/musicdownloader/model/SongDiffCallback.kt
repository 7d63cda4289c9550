/*
 * Lets DiffUtil match ISong items by songId, then compare their contents with equals.
 */
package com.melravik.app.musicdownloader.model

import androidx.recyclerview.widget.DiffUtil

class SongDiffCallback:DiffUtil.ItemCallback<ISong>(){
    override fun areItemsTheSame(oldItem: ISong, newItem: ISong) = oldItem.songId==newItem.songId
    override fun areContentsTheSame(oldItem: ISong, newItem: ISong) = oldItem == newItem
}
