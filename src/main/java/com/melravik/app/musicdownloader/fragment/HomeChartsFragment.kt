/*
 * Shows a horizontally scrolling row of two fixed chart cards, each with a title, an image and a
 * song count. Tapping a card opens HomeChartDetailFragment for that card's HomePlaylist.
 * HomePlaylist is Serializable so that it can be passed in the detail fragment's argument bundle.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.util.Utils

import java.io.Serializable

class HomeChartsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_charts, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val activity = activity ?: return

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // The cards scroll sideways, which is why the divider decoration below is horizontal
            // too.
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = HomeChartsAdapter().apply {
                // The title, image and count are fixed here. The URL is the playlist that the
                // detail screen fetches when this card is opened.
                addData(HomePlaylist("Today Top 50",
                        R.drawable.bg_top_billboard, 50,
                        "https://www.youtube.com/playlist?list=PLxhnpe8pN3TmqD2EuqUN-BWHCd9NHk9fk"))
                addData(HomePlaylist("Weekly Top 100",
                        R.drawable.bg_top_itunes, 100,
                        "https://www.youtube.com/playlist?list=PLD7SPvDoEddZUrho5ynsBfaI7nqhaNN5c"))
                // The tapped item is cast back to HomePlaylist and passed to newInstance, which
                // stores it in the new fragment's arguments.
                setOnItemClickListener { _, _, position ->
                    Utils.navigateTo(activity, HomeChartDetailFragment.newInstance(getItem(position) as HomePlaylist))
                }
            }
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL).also { dividerDecoration ->
                dividerDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_genres_vertical)!!)
            })
        }
    }

    inner class HomeChartsAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_charts) {
        override fun convert(holder: BaseViewHolder, item: Any) {
            // The adapter holds items typed Any, so each item is cast here, and only HomePlaylist
            // items can be bound.
            item as HomePlaylist
            // count is used both to pick the plural form and as its format argument, so the first
            // card shows its text built from 50.
            holder.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_count, holder.itemView.resources.getQuantityString(R.plurals.plurals_songs, item.count, item.count))
                    .setImageResource(R.id.ivImage, item.resIcon)
        }
    }

    /**
     * The fields hold only a string, ints and a drawable resource id, which makes the object
     * straightforward to serialize into a Bundle.
     */
    class HomePlaylist(val title: String, @DrawableRes val resIcon: Int, val count: Int, val url: String) : Serializable

}
