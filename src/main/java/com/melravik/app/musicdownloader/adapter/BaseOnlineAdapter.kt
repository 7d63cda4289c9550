/*
 * Binds ISong items into item_song rows through data binding, in a quick adapter with load-more
 * support. The download and play-next buttons are registered for child clicks, and each carries
 * its row's song under R.id.tag_position so a click handler can read it.
 */
package com.melravik.app.musicdownloader.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.databinding.ItemSongBinding
import com.melravik.app.musicdownloader.model.ISong

class BaseOnlineAdapter :
    BaseQuickAdapter<ISong, BaseDataBindingHolder<ItemSongBinding>>(R.layout.item_song), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.btn_download, R.id.btn_play_next)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemSongBinding>, item: ISong) {
        val binding = holder.dataBinding
        binding?.song = item
        // Applying the binding at once keeps a recycled row from briefly showing the previous
        // song.
        binding?.executePendingBindings()
        holder.getView<View>(R.id.btn_download).setTag(R.id.tag_position, item)
        holder.getView<View>(R.id.btn_play_next).setTag(R.id.tag_position, item)
    }
}
