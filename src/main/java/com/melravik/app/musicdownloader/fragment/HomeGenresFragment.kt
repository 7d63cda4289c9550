/*
 * Shows a fixed set of nine genre tiles in a three-column grid on the home screen, each tied to a
 * playlist URL. onViewCreated builds HomePlaylist entries in display order and hands them to the
 * inner HomeGenresAdapter, which binds each entry's title and icon into an item_genres row.
 * Tapping a tile passes that entry to HomeChartDetailFragment through Utils.navigateTo, and the
 * see-all label opens HomeGenresAllFragment. The adapter's item count is hard-coded, so it must
 * stay in step with the number of entries added here.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.util.Utils

class HomeGenresFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_genres, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an attached activity there is no context for the layout manager, drawables or
        // navigation, so setup is skipped and the view stays empty.
        val activity = activity ?: return

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Three columns with the nine entries below gives a 3 by 3 grid.
            layoutManager = GridLayoutManager(activity, 3)
            // The tile count never changes after setup, so the RecyclerView's own size does not
            // have to follow adapter changes.
            setHasFixedSize(true)
        }

        val adapter = HomeGenresAdapter().apply {
            // Entries are added in display order: position 0 is the top-left tile, and positions
            // fill the grid row by row, left to right.
            addData(HomeChartsFragment.HomePlaylist(
                    "POP",
                    R.drawable.ic_genres_pop,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn77aK7sAW2AT0oOzo5inWY8"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "ELECTRONIC",
                    R.drawable.ic_genres_electronic,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4rBU0RHnR6-b1_uE20CzRH"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "ROCK",
                    R.drawable.ic_genres_rock,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn5LOptOQixqnzXNGjNXAgYY"))
            addData(HomeChartsFragment.HomePlaylist(
                    "RAP",
                    R.drawable.ic_genres_rap,
                    0,
                    "https://www.youtube.com/playlist?list=PL3oW2tjiIxvTHZIat41q8Cvo1wfduJcHa"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "LATIN MUSIC",
                    R.drawable.ic_genres_latin_music,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn5O8siDeZuI_4hbk6JWtTX1"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "R&B",
                    R.drawable.ic_genres_rnb,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4AKuBp9doLeqmRqSeqrfl7"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "JAZZ",
                    R.drawable.ic_genres_jazz,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn7Wkr6Ll6ds1AhA42rT8uaU"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "DANCE & EDM",
                    R.drawable.ic_genres_edm,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4rBU0RHnR6-b1_uE20CzRH"
            ))
            addData(HomeChartsFragment.HomePlaylist(
                    "INDIE",
                    R.drawable.ic_genres_indie,
                    0,
                    "https://www.youtube.com/playlist?list=PL4fGSI1pDJn6pvq7NYDmts1HS8L7wGC-m"
            ))

            // The adapter is typed on Any, so the item at the clicked position is cast back to
            // HomePlaylist before being passed on.
            setOnItemClickListener { _, _, position ->
                val playlist = getItem(position) as HomeChartsFragment.HomePlaylist
                Utils.navigateTo(activity, HomeChartDetailFragment.newInstance(playlist))
            }
        }

        recyclerView.adapter = adapter
        // A HORIZONTAL decoration draws lines between columns and a VERTICAL one draws lines
        // between rows, so together, with one drawable, they outline the grid; the !! throws if
        // the drawable cannot be loaded.
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL).also {
            it.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_genres_vertical)!!)
        })
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL).also {
            it.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_genres_vertical)!!)
        })

        val tvSeeAll = view.findViewById<AppCompatTextView>(R.id.tv_see_all)
        tvSeeAll.setOnClickListener {
            Utils.navigateTo(activity, HomeGenresAllFragment())
        }
    }

    /**
     * Items are held as Any, so both convert and the click listener cast to HomePlaylist, and any
     * other type added would fail at that cast.
     */
    inner class HomeGenresAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_genres) {
        override fun convert(holder: BaseViewHolder, item: Any) {
            val data = item as HomeChartsFragment.HomePlaylist
            holder.setText(R.id.tv_title, data.title)
            holder.setImageResource(R.id.image_view, data.resIcon)
        }

        override fun getItemCount(): Int {
            // Always reports 9 rows regardless of the data held; this matches the nine addData
            // calls above, so adding or removing an entry means changing this number as well.
            return 9
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
